/*
 * Fragment version of the tag-filtered feed. Tags come from GetInterestManager when the view is
 * created, and the fragment itself is the tag listener, so onTagSelected restarts paging for the
 * chosen tid. Pages come from DynamicManager through getDynamicData, which uses the fromno cursor
 * and the isFinish flag to decide whether a pull-up may ask for more. The feed is loaded only when
 * the fragment becomes visible or reloads, and only if the list is empty or MainActivity's flag is
 * 1; the flag is then set back to 0.
 */
package com.evdevik.EvdeVik.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.dynamic.DynamicAdapter;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.entity.interest.InterestTagData;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.model.login.GetInterestManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.ui.detail.DetailActivity;
import com.evdevik.EvdeVik.widget.TagListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment implements View.OnClickListener,
		TagListView.OnTagSelectedListener {
	private TagListView lvTag;
	private List<InterestEntity> tags = new ArrayList<InterestEntity>();
	private List<DynamicBean> datas = new ArrayList<DynamicBean>();
	private PullToRefreshListView lvDynamic;
	private DynamicManager manager;
	private DynamicAdapter mAdapter;
	private BaseActivity context;
	private int tagId;
	/**
	 * Set when a response has ckresult "2". While it is true, a pull-up sends no request.
	 */
	private boolean isFinish;
	private Button tvSearch;
	/**
	 * Paging cursor. "-1" means the first page, and each response replaces it with the server's
	 * next value.
	 */
	private String fromno = "-1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host must be a BaseActivity, or this cast throws a ClassCastException.
		context = (BaseActivity) this.getActivity();
		manager = DynamicManager.getInstance(context);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_dynamic, container, false);
		initView(v);
		getInterestTagData();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rows are redrawn from the current datas on each resume, without a new request.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
    	// Loads when MainActivity's flag asks for it or nothing has been loaded yet. Clearing the
    	// flag afterwards means a later visit with a filled list does not reload.
    	if(MainActivity.getFlag() == 1 || mAdapter.getCount() == 0) {
    		loading();
    		getDynamicData();
    		MainActivity.setFlag(0);
    	}
	}
	
	@Override
	protected void reloading() {
    	if(MainActivity.getFlag() == 1 || mAdapter.getCount() == 0) {
    		loading();
    		getDynamicData();
    		MainActivity.setFlag(0);
    	}
	}
	
	private void initView(View v) {
		v.findViewById(R.id.bt_modify_tag).setOnClickListener(this);
		lvTag = (TagListView) v.findViewById(R.id.tag_listview);
		lvDynamic = (PullToRefreshListView) v.findViewById(R.id.lv_dynamic);
		lvDynamic.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DynamicAdapter(context, datas);
		lvDynamic.setAdapter(mAdapter);
		lvDynamic
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// This fragment's response handler never clears datas, so a pull-down empties the
				// list here before asking for the first page.
				fromno = "-1";
				isFinish = false;
				datas.clear();
				mAdapter.notifyDataSetChanged();
				getDynamicData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A "-1" cursor means no page has arrived since the last reset, so any stale
				// isFinish is cleared and the first page is requested.
				if(("-1").equals(fromno)) {
					isFinish = false;
				}
				if (isFinish) {
					// When the feed is finished, no request is sent. The toast and
					// onRefreshComplete run 500 ms later on the list view's queue.
					refreshView.postDelayed(new Runnable(){

						@Override
						public void run() {
							showToast("没有更多");
							refreshView.onRefreshComplete();
						}
					}, 500);
					return;
				}
				getDynamicData();
			}

		});
		lvDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,
						DetailActivity.class);
				intent.putExtra("flag", 0);
				intent.putExtra("data", (Serializable) datas.get(arg2 - 1));
				startActivity(intent);
			}
		});
	}

	private void getDynamicData() {
		// showLoading and cancelLoading bracket every request, whichever branch the response
		// takes.
		showLoading();
		manager.getDynamicListByTag(getAccount().getUserId(), getAccount()
				.getToken(), fromno, tagId, new DynamicManager.OnDynamicResultListener() {

					@Override
					public void onDynamicResult(DynamicData data, String errorMsg) {
						loadingOk();
						if (data != null) {
							if(data.getCkresult().equals("2")) {
								isFinish = true;
							}
							// The returned cursor is used by the next pull-up. Items are always
							// appended here, so callers that want a fresh list empty datas first.
							fromno = data.getFromno();
							datas.addAll(data.getDatalist());
							mAdapter.notifyDataSetChanged();
						} else {
							if (!lvDynamic.isRefreshing())
								loadfail();
						}
						cancelLoading();
						lvDynamic.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Fetches the tag bar content once per view creation. On failure it only shows the message and
	 * leaves feed loading to the visibility logic.
	 */
	private void getInterestTagData() {
		GetInterestManager manager = new GetInterestManager(context);
		manager.registerInfo(getAccount().getUserId(),
				getAccount().getToken(),
				new GetInterestManager.OnGetInterstTagResultListener() {

					@Override
					public void onInterestResult(boolean isSuccess,
							String msg, Object obj) {
						if (isSuccess && (obj != null)) {
							InterestTagData data = (InterestTagData) obj;
							tags.clear();
							tags.addAll(data.getUsertastelist());
							InterestEntity entiry = new InterestEntity();
							entiry.setTaste("全部");
							tags.add(0, entiry);
							// The fragment itself receives the selection callbacks through
							// onTagSelected.
							lvTag.setTags(tags, DynamicFragment.this);
							lvTag.setPosition(0);
						} else {
							showToast(msg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_modify_tag:
			intent = new Intent(context, TagSelectActivity.class);
			// The request is started on the host activity, so request code 1 goes to that
			// activity's onActivityResult.
			context.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				@SuppressWarnings("unchecked")
				List<InterestEntity> list = (List<InterestEntity>) data
						.getSerializableExtra("interest_tag");
				if (list != null) {
					// Replaces the tag bar with the returned list as it is. No leading entry is
					// added here.
					tags.clear();
					tags.addAll(list);
					lvTag.setTags(tags, DynamicFragment.this);
					lvTag.setPosition(0);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onTagSelected(int position) {
		// position indexes tags, so after getInterestTagData position 0 is the locally added
		// entry. The cursor and isFinish are reset before the request so that paging starts over.
		tagId = tags.get(position).getTid();
		fromno = "-1";
		isFinish = false;
		datas.removeAll(datas);
		getDynamicData();
	}
}
