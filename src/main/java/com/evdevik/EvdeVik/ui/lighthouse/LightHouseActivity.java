/*
 * Shows a paged, pull-to-refresh list of exposure entries, either the public list or the user's
 * own, chosen by the "flag" intent extra. updateData asks ExposureManager for one page starting at
 * the cursor fromno, and its callback appends the page to dataList, which backs the adapter. A
 * fromno of "-1" requests the first page and makes the callback clear the list first. onResume
 * loads only when the list is empty, and onRestart empties it beforehand, so a return to this
 * screen reloads from the first page.
 */
package com.evdevik.EvdeVik.ui.lighthouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.lighthouse.LighthouseListAdapter;
import com.evdevik.EvdeVik.entity.exposure.ExposureBean;
import com.evdevik.EvdeVik.entity.exposure.ExposureData;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.exposure.ExposureManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.detail.LightHouseDetailActivity;
import com.evdevik.EvdeVik.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class LightHouseActivity extends ActionBarActivity implements
		View.OnClickListener {
	private BaseActivity context;
	private PullToRefreshListView mLighthouse;
	private Button mBack, mSearch;
	private RelativeLayout mNoMsg;
	private List<ExposureBean> dataList = new ArrayList<ExposureBean>();
	/**
	 * Paging cursor: "-1" asks for the first page; otherwise it holds the fromno that the last
	 * response returned.
	 */
	private String fromno = "-1";
	private ExposureManager exposuremanager;
	private ExposureBean bean;
	private LighthouseListAdapter adapter;
	/**
	 * Set when a response's ckresult is "1", meaning there is no further page; a pull-up then only
	 * shows a toast.
	 */
	private boolean isFinish;
	private CountActionManager countManager;
	private String sharetype = "";
	private ImageView mRightBtn;
	private TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lighthouse);
		context = this;
		exposuremanager = ExposureManager.getInstance(context);
		countManager = CountActionManager.getInstance(context);
		sharetype = this.getIntent().getStringExtra("flag");
		initView();
	}

	private void initView() {
		setActionBarRightBtn(R.drawable.home_search);
		mRightBtn = (ImageView) findViewById(R.id.action_bar_rightBtn);
		tvMessage = (TextView) findViewById(R.id.tv_guide_message);
		// Flag "2" is the user's own list, with the search button hidden. Flag "1" is the public
		// list, with search enabled.
		if (sharetype.equals("2")) {
			setActionBarTitle("我的曝光");
			mRightBtn.setVisibility(View.GONE);
			tvMessage.setText("您还没有发布过曝光信息，快去发布吧！");
		} else if (sharetype.equals("1")) {
			setActionBarTitle("曝光");
			mRightBtn.setOnClickListener(this);
			tvMessage.setText("没有找到相关结果");
		}
		mLighthouse = (PullToRefreshListView) findViewById(R.id.lv_lighthouse);
		mNoMsg = (RelativeLayout) findViewById(R.id.no_message);
		adapter = new LighthouseListAdapter(context, dataList);
		mLighthouse.setAdapter(adapter);
		mLighthouse.setMode(PullToRefreshBase.Mode.BOTH);
		mLighthouse
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase refreshView) {
						fromno = "-1";
						updateData();

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// After a pull-down the cursor is back at "-1", so an end-of-list flag
						// left over from before must not block the next page.
						if ("-1".equals(fromno)) {
							isFinish = false;
						}
						if (isFinish) {
							final PullToRefreshBase refresh = refreshView;
							// Even with no more pages, the pull refresh is still ended, after 500
							// ms, so the indicator stops.
							refreshView.postDelayed(new Runnable() {
								@Override
								public void run() {
									showToast("没有更多");
									refresh.onRefreshComplete();
								}
							}, 500);
						} else {
							updateData();
						}

					}

				});
		mLighthouse
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The pull-to-refresh header row shifts positions by one, so position 1
						// maps to dataList index 0.
						bean = dataList.get(position - 1);
						Intent intent = new Intent(LightHouseActivity.this,
								LightHouseDetailActivity.class);
						intent.putExtra("expid", bean.getExpid());
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter.getCount() == 0) {
			loading();
			updateData();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		// Emptying the list and the cursor here lets the following onResume see a count of 0 and
		// reload from the first page.
		fromno = "-1";
		dataList.clear();
		super.onRestart();
	}

	private void updateData() {
		ExposureManager.OnExposureManagerResultListener listener = new ExposureManager.OnExposureManagerResultListener() {
			@Override
			public void onExposureManagerResult(ExposureData data, String errMsg) {
				if (data != null) {
					isFinish = data.getCkresult().equals("1");
					if ("-1".equals(fromno)) {
						dataList.clear();
					}
					dataList.addAll(data.getDatalist());
					fromno = data.getFromno();
					adapter.notifyDataSetChanged();
					loadingOk();
					// The empty view is hidden first, then shown again only when both this page
					// and the whole list are empty.
					mNoMsg.setVisibility(View.GONE);
					if (data.getDatalist().size() == 0) {
						if (adapter.getCount() == 0) {
							mNoMsg.setVisibility(View.VISIBLE);
						}
					}
					loadingOk();
				} else {
					// During a pull refresh, a failure only ends the pull indicator and does not
					// show the failure view.
					if (!mLighthouse.isRefreshing()) {
						loadfail();
					}
				}
				mLighthouse.onRefreshComplete();
			}
		};
		exposuremanager.getExposureList(getAccount().getUserId(), getAccount()
				.getToken(), fromno, sharetype.equals("1") ? "1" : "2", listener);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_rightBtn:
			Intent intent_search = new Intent();
			intent_search.putExtra("tag", 3);
			intent_search.setClass(context, SearchActivity.class);
			startActivity(intent_search);
			break;
		default:
			break;
		}
	}

}
