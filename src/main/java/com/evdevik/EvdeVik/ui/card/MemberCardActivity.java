/*
 * Shows the signed-in user's member cards in a pull-to-refresh grid, paged by a server cursor held
 * in fromno. onResume loads the first page while the adapter is empty; pull-down restarts from the
 * first page; pull-up asks for the next page unless the last one was already reached. Every reply
 * goes through the listener built in updateData, which clears or appends rows, stores the next
 * cursor and refreshes the adapter. Tapping a card first records a browse count and opens
 * NearbyDetailActivity only if that call succeeds.
 */
package com.evdevik.EvdeVik.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.card.AllMemberCardAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.card.CardData;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.detail.NearbyDetailActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class MemberCardActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{

	private PullToRefreshGridView gvMcard;
	private AllMemberCardAdapter adapter;
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
	 */
	private List<CardBean> dataList = new ArrayList<CardBean>();
	private CardManager cardManager;

	/**
	 * Never assigned, so it stays 0 and both (pageIndex==0) expressions below pass 1.
	 */
	private int pageIndex;
	
	private RelativeLayout noMessage;
	private boolean flagSearch = false;
	private CountActionManager countManager;
	private BaseActivity context;
	
	/** 是否已经加载完最后一页标志 */
	private boolean isFinish;
	/** 下一页标*/
	private String fromno = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_menbercard);
		// The activity itself serves as the context for the managers, adapter and detail intent.
		context = this;
		
		cardManager = CardManager.getInstance(context);
		countManager = CountActionManager.getInstance(context);
		initView();
	}
	
	private void initView(){
		setActionBarTitle("会员卡信息");
		gvMcard = (PullToRefreshGridView) findViewById(R.id.gv_mcard);
		noMessage = (RelativeLayout) findViewById(R.id.no_mmessage);
		
		adapter = new AllMemberCardAdapter(context, dataList);
		
		gvMcard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// "-1" marks the first page. The result callback clears the list while fromno
				// is still "-1", so that reply replaces rows instead of appending.
				fromno = "-1";
				// Lets a later pull-up fetch again after the list restarts.
				isFinish = false;
				updateData(true,false);
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase refreshView) {
				// A cursor back at "-1" means paging restarted, so an earlier last-page flag no
				// longer applies.
				if("-1".equals(fromno)) isFinish = false;
				// After the last page, no request is sent; the toast and onRefreshComplete run 500
				// ms later, ending the pull-up indicator the library started.
				if(isFinish){
					refreshView.postDelayed(new Runnable() {

						@Override
						public void run() {
							showToast("没有更多");
							refreshView.onRefreshComplete();
						}
					}, 500);
					return;
				}
				updateData(true,false);
			}
		});
		gvMcard.setAdapter(adapter);
		// Mode.BOTH enables pulling from both ends, which drives the two callbacks above.
		gvMcard.setMode(PullToRefreshBase.Mode.BOTH);
		gvMcard.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 判断是否第一次加载
		if (adapter.getCount() == 0) {
			loading();
			SharePreferenceUtil.setPraiseChange(this, false);
			// isLoading is true, so updateData calls loading() once more after the call above.
			updateData(false,true);
			return;
		}
	}
	
	

	private void updateData(boolean isRefesh,boolean isLoading) {
		
		// Paired with cancelLoading at the end of the callback, which runs on both success and
		// failure.
		showLoading();
		
		CardManager.OnCardManagerResultListener listener = new CardManager.OnCardManagerResultListener() {
			
			@Override
			public void onCardManagerResult(CardData data, String errMsg) {
				if(data != null){
					if(data.getCkresult().equals("2")){
						//已经加载完最后一页了
						isFinish = true;
					}
					// Clears only for a first-page reply, and before fromno is overwritten by the
					// new cursor.
					if("-1".equals(fromno))dataList.clear();
					dataList.addAll(data.getDatalist());
					// The server's cursor is sent as fromno on the next pull-up.
					fromno = data.getFromno();
					adapter.notifyDataSetChanged();
					loadingOk();
					// The empty-state view is shown only when both the reply and the whole list
					// are empty.
					if (data.getDatalist().size() == 0 && adapter.getCount() == 0) {
						noMessage.setVisibility(View.VISIBLE);
					}
				}else{
					// During a pull the old rows stay on screen; only a non-pull load shows the
					// failure state.
					if (!gvMcard.isRefreshing()) {
						loadfail();
					}
				}
				cancelLoading();
				gvMcard.onRefreshComplete();
			}
		};
		
		if(isLoading){
			loading();
		}
		// Request for user id and token starting at cursor fromno.
		cardManager.getCardInfoList(getAccount().getUserId(), getAccount().getToken(), fromno, (pageIndex==0)?1:2, 3, listener);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		final CardBean bean = dataList.get(position);
		
		countBrowse(bean);
	}


	private void countBrowse(final CardBean bean) {
		showLoading();
		// (pageIndex==0)?1:1 is always 1.
		countManager.countAction(CountActionManager.COUNT_TYPE_BROWSE, CountActionManager.ACTION_TYPE_BROWSE_DETAIL, getAccount().getUserId(), bean.getShareid(), (pageIndex==0)?1:1, new CountActionManager.OnCountActionResultListener() {

			@Override
			public void onCountActionResult(boolean isSucces, String errorMsg,
					Object obj) {
				cancelLoading();
				if (isSucces) {
					// The count call returns the new view count as a String; it is stored on the
					// bean before opening the detail screen.
					String count = (String) obj;
					bean.setViewcount(count);
					gotoCardDetailActivity(bean);
				}else {
					// On failure the detail screen is not opened.
					showToast("网路环境差!");
				}
			}
		});
	}

	private void gotoCardDetailActivity(CardBean bean) {
		Intent intent = new Intent(context, NearbyDetailActivity.class);
		// The detail screen receives only the share id.
		intent.putExtra("shareId", bean.getShareid());
		context.startActivity(intent);
	}
}
