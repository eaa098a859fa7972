/*
 * Shows one user's discount cards as a pull-to-refresh list that pages through results with a
 * server cursor. Every load goes through updateData, whose callback clears the list when fromno
 * was "-1", appends the new rows, stores the returned cursor and sets isFinish. Pull-down,
 * onRestart and onResume on an empty list start loads. Pull-up continues from the stored cursor
 * unless the last response marked the end. Tapping a row opens its share detail.
 */
package com.evdevik.EvdeVik.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.card.MyMemberCardAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.card.CardData;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.detail.NearbyDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyMemberCardActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{

	private PullToRefreshListView lvMyCardList;
	private RelativeLayout noMessage;
	private BaseActivity context;
	private MyMemberCardAdapter adapter;
	/**
	 * Handed to the adapter at construction and only changed in place (clear, addAll) before
	 * notifyDataSetChanged, so the adapter and onItemClick read the same rows.
	 */
	private List<CardBean> dataList = new ArrayList<CardBean>();
	private boolean flagSearch = false;
	private CardManager cardManager;
	private CountActionManager countManager;
	private int pageIndex;
	
	/**
	 * Paging cursor: "-1" asks for the first page and makes the next response replace the list;
	 * after each success it holds the value the server returned for the following request.
	 */
	private String fromno = "-1";
	private String key = "";
	private boolean isFinish;
	private String userid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_my_membercard);
    	context = this;
    	cardManager = CardManager.getInstance(context);
    	countManager = CountActionManager.getInstance(context);
    	userid = getIntent().getStringExtra("userid");
    	initView();
    }
    private void initView(){
    	setActionBarTitle("我的折扣卡");
    	lvMyCardList = (PullToRefreshListView) findViewById(R.id.lv_mycard_list);
    	noMessage=(RelativeLayout)findViewById(R.id.no_message);
    	adapter = new MyMemberCardAdapter(context, dataList);
    	adapter.setType( adapter.SELF_LIST);
    	
    	lvMyCardList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting the cursor makes updateData fetch the first page and its callback drop
				// the old rows.
				fromno="-1";
				updateData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
				// A reset cursor means no page is loaded yet, so an end-of-list flag left from
				// earlier must not block this request.
				if("-1".equals(fromno)){
					isFinish=false;
				}
				if(isFinish){
					// At the end of the list no request is sent; the toast and onRefreshComplete
					// run 500 ms later to close the pull gesture.
					refreshView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							showToast("没有更多");
							refreshView.onRefreshComplete();
						}
					}, 500);
				}else{
					updateData();
				}
			}
		});
    	lvMyCardList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told whether the list is moving; on idle it is also notified so
				// visible rows are drawn again in the idle state.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 当屏幕停止滚动时为0；当屏幕滚动且用户 使用的触碰或手指还在屏幕上时为1;由于用户的操作，屏幕产生惯性滑动时为2
					adapter.setScrollState(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.setScrollState(false);
					adapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.setScrollState(true);
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		lvMyCardList.setAdapter(adapter);
		lvMyCardList.setMode(PullToRefreshBase.Mode.BOTH);
		lvMyCardList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	adapter.notifyDataSetChanged();
    	// Only an empty list triggers a load here.
    	if(adapter.getCount()==0){
    		loading();
        	updateData();
    	}
    }
    
    @Override
    protected void onRestart() {
    	// Each return from the stopped state reloads from the first page, replacing the rows on
    	// success.
    	fromno = "-1";
    	loading();
    	updateData();
    	super.onRestart();
    }
    
	private void updateData() {
		showLoading();
		CardManager.OnCardManagerResultListener listener = new CardManager.OnCardManagerResultListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onCardManagerResult(CardData data, String errMsg) {
				if (data != null) {
					// ckresult "2" marks the last page. isFinish then blocks pull-up requests
					// until a later response reports that more pages exist.
					isFinish = data.getCkresult().equals("2");
					if("-1".equals(fromno)){
						dataList.clear();
					}
					dataList.addAll(data.getDatalist());
					fromno = data.getFromno();
					adapter.notifyDataSetChanged();
					loadingOk();
					// The empty view appears only when nothing at all is loaded, and is hidden
					// once rows are present.
					if(data.getDatalist().size()==0&& adapter.getCount()==0){
						noMessage.setVisibility(View.VISIBLE);
					}else{
						noMessage.setVisibility(View.GONE);
					}
				}else {
					// A failure during a pull gesture only ends the gesture; other failures show
					// the failed-load state.
					if(!lvMyCardList.isRefreshing()){
						loadfail();
					}
				}
				// Runs on success and failure alike, so the spinner and any pull gesture are
				// always closed.
				cancelLoading();
				lvMyCardList.onRefreshComplete();
			}
		};
		cardManager.getCardInfoList(userid, getAccount().getToken(), fromno, pageIndex==0 ? 1 : 2, 3, listener);
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, NearbyDetailActivity.class);
    			// Position 0 is the pull-to-refresh header, so row n of dataList arrives as
    			// position n+1; tapping the first card gives position 1 and dataList.get(0).
    			intent.putExtra("shareId", dataList.get(position - 1).getShareid());
    			startActivity(intent);
	}
}
