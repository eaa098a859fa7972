/*
 * Fragment form of the member-card grid that also acts as a search result list when created with
 * arguments. Loading starts when the fragment becomes visible, on reloading() and on refresh(),
 * all through updateData, whose listener clears or appends rows by the fromno cursor. In search
 * mode a request goes out only when the "key" argument differs from the last key used or a refresh
 * is forced, and a changed key restarts at the first page. A scroll listener tells the adapter
 * whether the grid is moving. Tapping a card records a browse count and then opens
 * NearbyDetailActivity.
 */
package com.evdevik.EvdeVik.ui.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.card.AllMemberCardAdapter;
import com.evdevik.EvdeVik.dialog.PromptDialog;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.card.CardData;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.detail.NearbyDetailActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡
 */
@SuppressLint("NewApi")
public class MemberCardFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private PullToRefreshGridView gvMcard;
	private AllMemberCardAdapter adapter;
	private List<CardBean> dataList = new ArrayList<CardBean>();
	private CardManager cardManager;

	private int pageIndex;
	
	private RelativeLayout noMessage;
	private boolean flagSearch = false;
	private CountActionManager countManager;
	private BaseActivity context;
	
	/** 是否已经加载完最后一页标志 */
	private boolean isFinish;
	/** 下一页标*/
	private String fromno = "-1";
	/**
	 * Last search key sent. Starting at "" makes the first search with a non-empty key send a
	 * request.
	 */
	private String key = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getActivity() must be a BaseActivity, or this cast throws. The managers are created
		// here, before any view exists.
		context = (BaseActivity) getActivity();
		cardManager = CardManager.getInstance(context);
		countManager = CountActionManager.getInstance(context);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menbercard, container, false);
		gvMcard = (PullToRefreshGridView) v.findViewById(R.id.gv_mcard);
		noMessage = (RelativeLayout) v.findViewById(R.id.no_mmessage);
		
		adapter = new AllMemberCardAdapter(context,dataList);
		
		gvMcard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Resets the cursor so the reply replaces the rows instead of appending.
				fromno = "-1";
				updateData(true,false);
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase refreshView) {
				// isFinish is not read here, so each pull-up sends a request.
				if("-1".equals(fromno)) isFinish = false;
				updateData(true,false);
			}
		});
		// Flings and touch scrolls set the adapter's scroll state to true; on idle it is set to
		// false and the adapter is notified, so rows bound while moving are bound again.
		gvMcard.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					adapter.setScrollState(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.setScrollState(false);
					adapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.setScrollState(true);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		gvMcard.setAdapter(adapter);
		gvMcard.setMode(PullToRefreshBase.Mode.BOTH);
		gvMcard.setOnItemClickListener(this);
		
		// Any arguments bundle, even one without "key", puts the fragment in search mode.
		if (getArguments() != null) {
			flagSearch = true;
		}
		return v;
	}
	
	@Override
	public void onFragmentVisiable() {
		super.onFragmentVisiable();
		
		if (SharePreferenceUtil.getGuideIndex(context, 0)) {
			new PromptDialog(context, R.drawable.guide_1).show();
			SharePreferenceUtil.saveGuideIndex(context, 0, true);
		}
		
		// 判断是否第一次加载
		if (adapter.getCount() == 0 || flagSearch) {
			loading();
			SharePreferenceUtil.setPraiseChange(getActivity(), false);
			updateData(false,true);
			return;
		}
	}

	@Override
	protected void reloading() {
		if (adapter.getCount() == 0 || flagSearch) {
			// isRefesh is true, so in search mode a request is sent even with an unchanged key.
			updateData(true,true);
		}
	}

	@Override
	protected void loading() {
		super.loading();
		// In search mode the empty view is hidden while loading and on success; loadfail shows it
		// again.
		if (flagSearch) {
			noMessage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadingOk() {
		super.loadingOk();
		if (flagSearch) {
			noMessage.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void loadfail() {
		super.loadfail();
		if (flagSearch) {
			noMessage.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateData(boolean isRefesh,boolean isLoading) {
		
		// Same handling as the activity's listener, but without cancelLoading.
		CardManager.OnCardManagerResultListener listener = new CardManager.OnCardManagerResultListener() {
			
			@Override
			public void onCardManagerResult(CardData data, String errMsg) {
				if(data != null){
					if(data.getCkresult().equals("2")){
						//已经加载完最后一页了
						isFinish = true;
					}
					if("-1".equals(fromno))dataList.clear();
					dataList.addAll(data.getDatalist());
					fromno = data.getFromno();
					adapter.notifyDataSetChanged();
					loadingOk();
					if (data.getDatalist().size() == 0 && adapter.getCount() == 0) {
						noMessage.setVisibility(View.VISIBLE);
					}
				}else{
					if (!gvMcard.isRefreshing()) {
						loadfail();
					}
				}
				gvMcard.onRefreshComplete();
			}
		};
		
		if (flagSearch) {
			// Example: key "" and argument "tea" differ, so fromno becomes "-1", key becomes "tea"
			// and a request is sent; a later visible event with "tea" and isRefesh false sends
			// nothing.
			if (!key.equals(getArguments().getString("key", "")) || isRefesh) {
				// The cursor is reset only when the key changes; a forced refresh with the same
				// key keeps the current fromno.
				if (!key.equals(getArguments().getString("key", ""))) fromno = "-1";
				key = getArguments().getString("key", "");
				if(isLoading){
					loading();
				}
				// Search request: the key is the second argument and the token the fourth, and
				// here the key is read without a default value.
				cardManager.getCardInfoList(getAccount().getUserId(), getArguments().getString("key"), fromno, getAccount().getToken(), listener);
			}
		}else {
			if(isLoading){
				loading();
			}
			// Non-search request, like the activity's but with 1 as the last argument.
			cardManager.getCardInfoList(getAccount().getUserId(), getAccount().getToken(), fromno, (pageIndex==0)?1:2, 1, listener);
		}
	}
	
	@Override
	public void refresh() {
		// Does not reset fromno itself; reset() is what returns paging to the first page.
		updateData(true,true);
	}

	@Override
	public void reset() {
		super.reset();
		// With the cursor at "-1", the next reply clears the list before adding rows.
		fromno = "-1";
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
