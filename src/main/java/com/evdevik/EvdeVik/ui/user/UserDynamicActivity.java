/*
 * Shows one user's posts in a pull-to-refresh list, fetched page by page from DynamicManager for
 * the user_id passed in the intent. The fromno cursor and the isFinish flag carry paging state
 * between requests. "-1" asks for the first page, and each result stores the cursor for the next
 * page. Pull-down and onRestart reset both values. onResume loads the first page when the adapter
 * is empty, pull-up appends the next page, and tapping a row opens DynamicDetailActivity with that
 * post's bean.
 */
package com.evdevik.EvdeVik.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.dynamic.DynamicAdapter;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.detail.DynamicDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 用户动态
 */
public class UserDynamicActivity extends ActionBarActivity {

	private PullToRefreshListView lvDynamic;

	private DynamicAdapter mAdapter;

	private List<DynamicBean> dynamicList = new ArrayList<DynamicBean>();

	/**
	 * Paging cursor sent with each request: "-1" starts from the first page, otherwise it holds
	 * the value returned with the previous page.
	 */
	private String fromno = "-1";

	private DynamicManager manager;

	/**
	 * Set once the server reports the last page; after that, pull-up only shows a toast and sends
	 * no request.
	 */
	private boolean isFinish;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_dynamic);
		manager = DynamicManager.getInstance(this);
		userid = this.getIntent().getStringExtra("user_id");
		lvDynamic = (PullToRefreshListView) findViewById(R.id.users_pull_refresh_list);

		noMessage = (RelativeLayout) findViewById(R.id.no_message);
		tvMessage = (TextView) findViewById(R.id.tv_guide_message);
		if (getAccount().getSex().equals("0")) {
			tvMessage.setText("你的如花美照，你的美丽秘籍，与星友一起分享吧！");
		} else {
			tvMessage.setText("星后坐拥80%的优质美女，还不快去与她们互动？");
		}

		// BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
		// page.
		lvDynamic.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DynamicAdapter(this, dynamicList);
		mAdapter.setType(2);
		lvDynamic.setAdapter(mAdapter);
		lvDynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The cursor and flag must be reset before getDynamicData runs, or the request
				// would continue from the old page instead of the first.
				fromno = "-1";
				isFinish = false;
				dynamicList.clear();
				mAdapter.notifyDataSetChanged();
				getDynamicData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				if (isFinish) {
					// The short delay lets the pull-up animation show before onRefreshComplete
					// closes the footer.
					refreshView.postDelayed(new Runnable() {

						@Override
						public void run() {
							showToast("没有更多");
							refreshView.onRefreshComplete();
						}
					}, 500);
				} else {
					getDynamicData();
				}
			}
		});

		lvDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserDynamicActivity.this, DynamicDetailActivity.class);
				intent.putExtra("flag", 0);

				// 列表带下拉头，位置需减一
				intent.putExtra("data", (Serializable) dynamicList.get(position - 1));
				UserDynamicActivity.this.startActivity(intent);
			}
		});
		setActionBarTitle("美记");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
		// Only an empty adapter triggers a load, so returning to the activity keeps the pages
		// already shown.
		if (mAdapter.getCount() == 0) {
			dynamicList.clear();
			loading();
			getDynamicData();
		}
	}

	@Override
	protected void onRestart() {
		// Clearing the paging state and list here lets the onResume that follows start again from
		// the first page.
		fromno = "-1";
		isFinish = false;
		dynamicList.clear();
		super.onRestart();
	}

	private RelativeLayout noMessage;
	private TextView tvMessage;

	private void getDynamicData() {
		manager.getDynamicListByUser(userid, getAccount().getToken(), fromno, 3, new DynamicManager.OnDynamicResultListener() {

			@Override
			public void onDynamicResult(DynamicData data, String errorMsg) {
				if (data != null) {
					// A ckresult of "2" marks the last page, and isFinish stays set until a pull-down reload.
					if ("2".equals(data.getCkresult())) {
						isFinish = true;
					}
					// The cursor is stored even on the last page; a pull-down later replaces it
					// with "-1".
					fromno = data.getFromno();

					dynamicList.addAll(data.getDatalist());
					mAdapter.notifyDataSetChanged();
					loadingOk();
					if (mAdapter.getCount() == 0 && dynamicList.size() == 0) {
						noMessage.setVisibility(View.VISIBLE);
					} else {
						noMessage.setVisibility(View.GONE);
					}
				} else {
					// On failure the cursor and list stay as they were, so the next pull retries
					// the same page.
					loadfail();
				}
				// Runs after both success and failure, so the refresh header or footer is always
				// dismissed.
				lvDynamic.onRefreshComplete();
			}
		});
	}
}
