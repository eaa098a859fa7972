/*
 * Lists one user's dynamic posts in a pull-to-refresh list paged by the fromno cursor from
 * DynamicManager. The first page loads when the fragment becomes visible with an empty adapter, on
 * pull-down and in reloading(); pull-up fetches the next page until an empty page marks the end. A
 * response replaces the rows when fromno was "-1" and appends otherwise, and an empty-state view
 * appears when nothing is listed. Tapping a post records a browse count and then opens the detail
 * screen.
 */
package com.evdevik.EvdeVik.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.dynamic.DynamicAdapter;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicData;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.dynamic.DynamicManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.detail.DynamicDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicListFragment extends BaseFragment{

	private PullToRefreshListView listView;
	private DynamicAdapter adapter;
	private List<DynamicBean> dataList = new ArrayList<DynamicBean>();
	/**
	 * "-1" requests the first page; afterwards it holds the cursor returned with each successful
	 * page.
	 */
	private String fromno = "-1";
	private RelativeLayout noMessage;
	private int range;
	private DynamicManager dynamicMnager;
	private String userid ;
	/**
	 * True after a page comes back empty.
	 */
	private boolean isFinish;
	private CountActionManager countManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dynamicMnager = DynamicManager.getInstance(getActivity());
		countManager = CountActionManager.getInstance(getActivity());
	}
	
	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		// Fetches only when nothing is listed yet, so revisiting the fragment keeps its rows.
		if(adapter.getCount() == 0){
			loading();
			getDynamicData();
		}
	}
	
	private void getDynamicData() {
		dynamicMnager.getDynamicListByUser(userid, getAccount().getToken(), fromno, range, new DynamicManager.OnDynamicResultListener() {
			@Override
			public void onDynamicResult(DynamicData data,
					String errorMsg) {
				if(data != null){
					// Checked before fromno is overwritten below: a page-one response, for example
					// after pull-down, replaces the old rows instead of appending to them.
					if(fromno.equals("-1")){
						dataList.clear();
					}
					fromno = data.getFromno();
					// An empty page ends paging; the next pull-up then only shows "no more".
					isFinish = data.getDatalist().size() == 0;
					// The empty-state view shows only when this page is empty and the adapter
					// reports no rows; an empty page after earlier rows keeps it hidden.
					if (data.getDatalist().size() == 0 && adapter.getCount() == 0) {
						noMessage.setVisibility(View.VISIBLE);
					}else{
						noMessage.setVisibility(View.GONE);
					}
					dataList.addAll(data.getDatalist());
					adapter.notifyDataSetChanged();
					loadingOk();
				}else{
					// A failed pull keeps the current rows; only a load that is not a pull gesture
					// calls loadfail().
					if(!listView.isRefreshing()){
						loadfail();
					}
				}  
				// Ends the pull animation on success and failure alike.
				listView.onRefreshComplete();
				
			}
		});
	}
	private void countBrowse(final DynamicBean bean){
		
		if(!isLoading()){
			showLoading();
			// The detail screen is opened with flag 0 after a successful count.
			countManager.countAction(CountActionManager.COUNT_TYPE_BROWSE,
					CountActionManager.ACTION_TYPE_BROWSE_DETAIL, this.getAccount()
							.getUserId(), bean.getShareid(),CountActionManager.TARGET_TYPE_DYNAMIC , new CountActionManager.OnCountActionResultListener() {

						@Override
						public void onCountActionResult(boolean isSucces,
								String errorMsg, Object obj) {
							DynamicListFragment.this.cancelLoading();
							if (isSucces) {
								// The callback object is the new view count as a String, stored on
								// the bean before the detail screen opens.
								String count = (String) obj;
								bean.setViewcount(count);
								gotoCardDetailActivity(bean);
							}  else {
								showToast("网路环境差!");
							}
						}
					});
           
		}
	}
	
	
	private void gotoCardDetailActivity(DynamicBean bean) {
		Intent intent;
		intent = new Intent(getActivity(), DynamicDetailActivity.class);
		intent.putExtra("flag", 0);
		intent.putExtra("data", bean);
		startActivity(intent);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		userid =getArguments().getString("user_id");
		range = getArguments().getInt("range");
		View view = inflater.inflate(R.layout.fragment_dynamic, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_dynamic);
		noMessage = (RelativeLayout)view.findViewById(R.id.no_message);
		adapter = new DynamicAdapter((BaseActivity) getActivity(), dataList);
		adapter.setType(2);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Rows are not cleared here; the callback clears them when the page-one response
				// arrives, so the old list stays visible until then.
				fromno = "-1";
				getDynamicData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
				if("-1".equals(fromno)){
					isFinish = false;
				}
				// A page is fetched only while isFinish is false. Otherwise "no more" is shown and
				// the pull stops after 500 ms.
				if(isFinish){
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							DynamicListFragment.this.showToast("没有更多");
							refreshView.onRefreshComplete();
						}
					}, 500);
				}else{
					getDynamicData();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 - 1 skips the pull-to-refresh header row.
				DynamicBean bean = dataList.get(arg2 - 1);
				countBrowse(bean);
			}
		});
		return view;
	}

	@Override
	protected void reloading() {
		// Restarts from page one with the loading indicator; the response replaces any existing
		// rows.
		fromno = "-1";
		loading();
		getDynamicData();
	}
}
