/*
 * Shows a paged, pull-to-refresh exposure list inside a fragment, either as a keyword search or as
 * the list type given by the "sharetype" argument. updateData sends the request, and its callback
 * shares the paging state with the list: fromno "-1" asks for the first page and clears dataList,
 * later pages are appended, and ckresult "1" marks the end. onFragmentVisiable switches search
 * mode on, and the loading overrides then also drive the no-result view. Each onResume resets the
 * cursor and reloads.
 */
package com.evdevik.EvdeVik.ui.lighthouse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.detail.LightHouseDetailActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LightHouseFragment extends BaseFragment {
	private BaseActivity context;
	private PullToRefreshListView mLighthouse;
	private RelativeLayout mTitleBar;
	private RelativeLayout mNoMsg;
	private List<ExposureBean> dataList = new ArrayList<ExposureBean>();
	private String fromno = "-1";
	private ExposureManager exposuremanager;
	private ExposureBean bean;
	private LighthouseListAdapter adapter;
	private boolean isFinish;
	private View contentView;
	private CountActionManager countManager;
	private String sharetype = "1";
	private boolean flagSearch = false;
	private boolean isRefesh = true;
	/**
	 * The search key last sent. A search is repeated only when the "key" argument differs from it
	 * or a refresh is forced.
	 */
	private String key = "";
	private TextView tvMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = (BaseActivity) getActivity();
		exposuremanager = ExposureManager.getInstance(context);
		countManager = CountActionManager.getInstance(context);
		// Arguments must be set before onCreate, since they are read here without a null check.
		sharetype = this.getArguments().getString("sharetype");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.activity_lighthouse, container,
				false);
		mLighthouse = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_lighthouse);
		tvMessage = (TextView) contentView
				.findViewById(R.id.tv_guide_message);
		if ("3".equals(sharetype)) {
			tvMessage.setText("多去点赞星友的曝光吧，星友也会回赞你的。");
		} 
		mNoMsg = (RelativeLayout) contentView.findViewById((R.id.no_message));
		adapter = new LighthouseListAdapter(context, dataList);

		// Sharetype "3" gives adapter type 2; every other sharetype gives type 1.
		if ("3".equals(sharetype))
			adapter.setType(2);
		else
			adapter.setType(1);
		mLighthouse.setAdapter(adapter);
		mLighthouse.setMode(PullToRefreshBase.Mode.BOTH);
		mLighthouse
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase refreshView) {
						fromno = "-1";
						updateData(true, false);

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						if ("-1".equals(fromno)) {
							isFinish = false;
						}
						if (isFinish) {
							final PullToRefreshBase refresh = refreshView;
							refreshView.postDelayed(new Runnable() {
								@Override
								public void run() {
									showToast("没有更多");
									refresh.onRefreshComplete();
								}
							}, 500);
						} else {
							updateData(true, false);
						}

					}

				});
		mLighthouse
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						bean = dataList.get(position - 1);
						Intent intent = new Intent(context,
								LightHouseDetailActivity.class);
						intent.putExtra("expid", bean.getExpid());
						startActivity(intent);
					}
				});
		return contentView;

	}

	@Override
	protected void loading() {
		super.loading();
		// In search mode the no-result view is hidden while loading and on success, and shown on
		// failure. Outside search mode, only updateData's empty check shows it.
		if (flagSearch) {
			mNoMsg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadingOk() {
		super.loadingOk();
		if (flagSearch) {
			mNoMsg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadfail() {
		super.loadfail();
		if (flagSearch) {
			mNoMsg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void reloading() {
		// Retries when there is nothing to show, or always in search mode, with the loading
		// indicator shown.
		if (adapter.getCount() == 0 || flagSearch) {
			updateData(true, true);
		}
	}

	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		// onCreate already requires arguments, so in effect every sharetype except "3" switches
		// search mode on here.
		if (this.getArguments() != null) {
			flagSearch = true;
		}
		if ("3".equals(sharetype)) {
			flagSearch = false;
		}
		// Loads without the indicator when the list is empty, or in search mode, where the key may
		// have changed.
		if (adapter.getCount() == 0 || flagSearch) {
			updateData(false, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts from the first page, and the callback then replaces dataList.
		fromno = "-1";
		updateData(true, true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		// Keeps the current cursor, so it fetches from fromno as it stands unless reset or a
		// pull-down has set it to "-1".
		updateData(true, true);
	}

	@Override
	public void reset() {
		super.reset();
		fromno = "-1";
	}

	/**
	 * isRefesh forces a search even when the key is unchanged, and isLoading decides whether the
	 * loading indicator is shown first. Outside search mode only isLoading has any effect.
	 */
	private void updateData(boolean isRefesh, boolean isLoading) {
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
					// loadingOk runs before the empty check, so in search mode it hides the
					// no-result view and the check below can show it again.
					loadingOk();
					if (data.getDatalist().size() == 0) {
						if (adapter.getCount() == 0) {
							mNoMsg.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (!mLighthouse.isRefreshing())
						loadfail();
				}
				// Both outcomes dismiss the loading indicator and end any pull refresh.
				cancelLoading();
				mLighthouse.onRefreshComplete();
			}
		};
		if (flagSearch) {
			if (!key.equals(this.getArguments().getString("key", "")) || isRefesh) {
				if (isLoading)
					loading();
				key = this.getArguments().getString("key", "");
				adapter.setKey(key);
				exposuremanager.getLightInfoList(getAccount().getUserId(), key,
						fromno, getAccount().getToken(), listener);
			}
		} else {
			if (isLoading)
				loading();
			exposuremanager.getExposureList(getAccount().getUserId(), getAccount()
					.getToken(), fromno, sharetype, listener);
		}

	}
}
