/*
 * Shows a tag-filtered feed of DynamicBean items in a pull-to-refresh list, with a tag bar above
 * it. onCreate fetches the user's interest tags first. getInterestTagData fills tags with an extra
 * leading entry, and choosing a tag stores its tid, resets the fromno cursor and calls
 * getDynamicData, which pages through DynamicManager. datas is the adapter's own list, so each
 * change to it is followed by notifyDataSetChanged. The tag editor returns a new list through
 * onActivityResult, which rebuilds the tag bar with the same reset-and-reload steps.
 */
package com.evdevik.EvdeVik.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.dynamic.DynamicAdapter;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.entity.interest.InterestTagData;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.model.login.GetInterestManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.detail.DynamicDetailActivity;
import com.evdevik.EvdeVik.ui.search.SearchActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.TagListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends ActionBarActivity implements
		View.OnClickListener {
	private TagListView lvTag;
	/**
	 * Tags shown in the bar. After getInterestTagData, index 0 holds the locally built entry, so
	 * positions here are one ahead of the server list.
	 */
	private List<InterestEntity> tags = new ArrayList<InterestEntity>();
	/**
	 * The adapter's backing list. It is changed in place so that the adapter keeps seeing the same
	 * instance.
	 */
	private List<DynamicBean> datas = new ArrayList<DynamicBean>();
	private PullToRefreshListView lvDynamic;
	private DynamicManager manager;
	private DynamicAdapter mAdapter;
	private Intent intent;
	private InterestTagData interestTagData;
	private int tagId;
	private String dataIndex = "-1";
	private boolean isFinish;
	private ImageView mRightBtn;
	private Button mBack;
	/**
	 * Paging cursor sent with each request. "-1" asks for the first page, and each successful
	 * response replaces it with the server's fromno for the next page.
	 */
	private String fromno = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		manager = DynamicManager.getInstance(this);
		initView();
		getInterestTagData();
		// The guide image is shown when the stored flag for index 2 reads true, and the flag is
		// then saved as true.
		if (SharePreferenceUtil.getGuideIndex(this, 2)) {
			new PromptDialog(DynamicActivity.this, R.drawable.guide_3).show();
			SharePreferenceUtil.saveGuideIndex(DynamicActivity.this, 2, true);
		}
	}

	private void initView() {
		setActionBarTitle("美记");
		setActionBarRightBtn(R.drawable.home_search);
		mRightBtn = (ImageView) findViewById(R.id.action_bar_rightBtn);
		mRightBtn.setOnClickListener(this);
		findViewById(R.id.bt_modify_tag).setOnClickListener(this);
		lvTag = (TagListView) findViewById(R.id.tag_listview);
		lvDynamic = (PullToRefreshListView) findViewById(R.id.lv_dynamic);
		lvDynamic.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DynamicAdapter(this, datas);
		mAdapter.setType(2);
		lvDynamic.setAdapter(mAdapter);
		lvDynamic
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Putting the cursor back to "-1" makes the response handler clear datas
						// before adding, so a pull-down replaces the list instead of extending it.
						dataIndex = "-1";
						fromno = "-1";
						getDynamicData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// A pull-up keeps the current cursor, so the next page is appended to the
						// items already shown.
						getDynamicData();
					}

				});
		lvDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(DynamicActivity.this,
						DynamicDetailActivity.class);
				intent.putExtra("flag", 0);
				// list positions are shifted by the pull-to-refresh header
				intent.putExtra("data", (Serializable) datas.get(arg2 - 1));
				startActivity(intent);
			}
		});
	}

	private void getDynamicData() {
		manager.getDynamicListByTag(getAccount().getUserId(), getAccount()
				.getToken(), fromno, tagId,
				new DynamicManager.OnDynamicResultListener() {

					@Override
					public void onDynamicResult(DynamicData data, String errorMsg) {
						if (data != null) {
							// A ckresult of "2" sets isFinish.
							if (data.getCkresult().equals("2")) {
								isFinish = true;
							}
							// fromno is checked before it is overwritten below. A response to a
							// "-1" request clears the old items first; a response to a later
							// cursor keeps them and appends.
							if(("-1").equals(fromno)) {
								datas.clear();
							}
							fromno = data.getFromno();
							datas.addAll(data.getDatalist());
							mAdapter.notifyDataSetChanged();
							loadingOk();
						} else {
							// A failed request shows the failure view only when no pull gesture is
							// active. A failed pull just closes its indicator on the next line.
							if (!lvDynamic.isRefreshing())
								loadfail();
						}
						// This runs on both branches, so the pull header or footer is always
						// closed.
						lvDynamic.onRefreshComplete();
					}
				});
	}

	/**
	 * Loads the user's interest tags, keeps the raw result for the tag editor, and builds the tag
	 * bar. On failure it shows the message and the failure view instead.
	 */
	private void getInterestTagData() {
		loading();
		GetInterestManager manager = new GetInterestManager(this);
		manager.registerInfo(getAccount().getUserId(), getAccount().getToken(),
				new GetInterestManager.OnGetInterstTagResultListener() {

					@Override
					public void onInterestResult(boolean isSuccess,
							String msg, Object obj) {
						if (isSuccess && (obj != null)) {
							InterestTagData data = (InterestTagData) obj;
							DynamicActivity.this.interestTagData = data;
							tags.clear();
							tags.addAll(data.getUsertastelist());
							// An entry that has only a taste label and no tid is put at index 0 as
							// the first choice in the bar.
							InterestEntity entiry = new InterestEntity();
							entiry.setTaste("全部");
							tags.add(0, entiry);
							lvTag.setTags(tags, new TagListView.OnTagSelectedListener() {

								@Override
								public void onTagSelected(int position) {
									// Switching tags restarts paging: the cursor goes back to "-1"
									// and the old items are dropped before the new request.
									tagId = tags.get(position).getTid();
									fromno = "-1";
									datas.removeAll(datas);
									getDynamicData();
								}
							});
							lvTag.setPosition(0);
						} else {
							showToast(msg);
							loadfail();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_modify_tag:
			intent = new Intent(this, TagSelectActivity.class);
			// The editor receives the server tag data without the leading entry. Its result comes
			// back as request code 1.
			intent.putExtra("tags", interestTagData);
			startActivityForResult(intent, 1);
			break;
		case R.id.action_bar_rightBtn:
			intent = new Intent();
			intent.putExtra("tag", 2);
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				@SuppressWarnings("unchecked")
				List<InterestEntity> list = (List<InterestEntity>) data
						.getSerializableExtra("interest_tag");
				if (list != null) {
					tags.clear();
					tags.addAll(list);
					// The stored tag data is synced to the new list, then its first element is
					// removed. This keeps it one shorter than tags, matching getInterestTagData,
					// where the extra entry sits at index 0 of tags only.
					if (interestTagData != null && interestTagData.getUsertastelist() != null) {
						interestTagData.getUsertastelist().clear();
						interestTagData.getUsertastelist().addAll(tags);
						if (interestTagData.getUsertastelist().size() > 0) {
							interestTagData.getUsertastelist().remove(0);
						}
					}
					// The listener is rebuilt with the same steps as in getInterestTagData: store
					// the tid, reset the cursor, empty datas, then request.
					lvTag.setTags(tags, new TagListView.OnTagSelectedListener() {

						@Override
						public void onTagSelected(int position) {
							tagId = tags.get(position).getTid();
							dataIndex = "-1";
							datas.removeAll(datas);
							fromno = "-1";
							getDynamicData();
						}
					});
					lvTag.setPosition(0);
				}
				break;

			default:
				break;
			}
		}
	}
}
