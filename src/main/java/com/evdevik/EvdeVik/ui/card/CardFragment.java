/*
 * Paged card list in a pull-to-refresh list, used as a plain feed or, when the fragment has
 * arguments, as search results for the "key" argument. updateData asks CardManager for a page
 * starting at the cursor fromno. Its callback appends the page, stores the next cursor and the end
 * flag, and drives BaseFragment's loading, ok and fail states. Pull-down resets fromno to "-1" so
 * the next result replaces the list; pull-up continues from the stored cursor. Tapping a row
 * counts a browse first, then opens DetailActivity with the new view count.
 */
package com.evdevik.EvdeVik.ui.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.card.AllCardAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.card.CardData;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.detail.DetailActivity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CardFragment extends BaseFragment {

	private static final String TAG = "CardFragment";
	private PullToRefreshListView lvCard;
	private AllCardAdapter adapter;
	private ImageView lvNoData;
	
	private View noDataView;
	private List<CardBean> dataList = new ArrayList<CardBean>();
	/**from参数*/
	private String fromno = "-1";
	/**第一次进入标志*/
	private boolean isFirstTimeEnter = true;
	private CardManager cardManager;
	/**
	 * True when the last result's ckresult was "2". While it is true, pull-up shows a toast and
	 * sends no request.
	 */
	private boolean isFinish;
	private CountActionManager countManager;
	/**
	 * The code here leaves it at 0, so the feed request passes 1 and DetailActivity gets flag 1.
	 */
	private int pageIndex;
	/**
	 * 判断是否有详情页搜索列表进入 */
	private String key = "";
	/**
	 * Set in initView when arguments exist. It switches updateData to the keyword search and makes
	 * every visit consider a reload.
	 */
	private boolean flagSearch = false;
	private boolean isPullDownRefresh = false;
	private BaseActivity context;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cast to BaseActivity, so the host activity must be one.
		context = (BaseActivity) getActivity();
		cardManager = CardManager.getInstance(context);
		countManager = CountActionManager.getInstance(context);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void reloading() {
		if(adapter.getCount() == 0||flagSearch){//只有在未加载到数据时和详情进入才重新加载
			updateData(true, true);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}
	
	@Override
	public void onFragmentVisiable() {
		
		adapter.notifyDataSetChanged();//刷新适配器
		if(adapter.getCount() == 0||flagSearch){//只有在未加载到数据时和详情进入才重新加载
			SharePreferenceUtil.setPraiseChange(getActivity(), false);
			// With isRefesh false, a search reloads only if the "key" argument changed; the feed
			// always reloads.
			updateData(false, true);
		}
	}

	/**
	 * In search mode these three overrides also toggle noDataView: hidden while loading and after
	 * success, shown on failure.
	 */
	@Override
	protected void loading() {
		super.loading();
		if(flagSearch){
			noDataView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void loadingOk() {
		super.loadingOk();
		if(flagSearch){
			noDataView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void loadfail() {
		super.loadfail();
		if(flagSearch){
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 网络获取数据 */
	private void updateData(final boolean isRefesh,boolean isLoading) {
		CardManager.OnCardManagerResultListener onCardManagerResultListener = new CardManager.OnCardManagerResultListener() {
			
			@Override
			public void onCardManagerResult(CardData cardData, String errorMsg) {
				if (cardData != null) {
					if (cardData.getCkresult().equals("2")) {
						isFinish = true;
					} else {
						isFinish = false;
					}
					// A "-1" cursor means this page was asked for as the first, so it replaces the
					// list. Otherwise it is appended, e.g. a pull-up with cursor "20" adds the new
					// items after the old ones.
					if ("-1".equals(fromno)) {
						dataList.clear();
					}
					dataList.addAll(cardData.getDatalist());
					fromno = cardData.getFromno();
					adapter.notifyDataSetChanged();
					loadingOk();
					// The empty view shows only when this page and the whole list are both empty.
					// An empty later page keeps the earlier items on screen.
					if(cardData.getDatalist().size()==0&&adapter.getCount()==0){
						noDataView.setVisibility(View.VISIBLE);
					}
				} else if(!lvCard.isRefreshing()) {
					loadfail();
				}
				lvCard.onRefreshComplete();
			}
		};
		if(flagSearch){
			// In search mode a request goes out only if the "key" argument differs from the last
			// one used, or a refresh is forced. key is updated first, so a repeat visit with the
			// same key sends nothing.
			if(!key.equals(getArguments().getString("key", ""))||isRefesh){
				key = getArguments().getString("key", "");
				if(isLoading){
					loading();
				}
				cardManager.getCardInfoList(getAccount().getUserId(), getArguments().getString("key"), fromno, getAccount().getToken(), onCardManagerResultListener);
			}
		}else{
			if(isLoading){
				loading();
			}
			// Feed request: the fourth argument is 1 when pageIndex is 0 and 2 otherwise.
			cardManager.getCardInfoList(getAccount().getUserId(), getAccount().getToken(), fromno, pageIndex==0?1:2, 1, onCardManagerResultListener);
		}
	}

	@Override
	public void refresh() {
		// Keeps the current cursor, unlike pull-down, which resets fromno to "-1" first.
		updateData(true, true);
	}

	@Override
	public void reset() {
		super.reset();
		// With the cursor reset, the next result replaces dataList.
		fromno = "-1";
	}
	
	private void countBrowse(final CardBean bean){
		// Ignored while the loading overlay is showing, so repeated taps send only one count
		// request.
		if(!isLoading()){
			//显示回旋
			showLoading();
			countManager.countAction(CountActionManager.COUNT_TYPE_BROWSE, CountActionManager.ACTION_TYPE_BROWSE_DETAIL, getAccount().getUserId(), bean.getShareid(), 1,
					new CountActionManager.OnCountActionResultListener() {
				
				@Override
				public void onCountActionResult(boolean isSucces, String errorMsg, Object result) {
					cancelLoading();
					if(isSucces){
						// On success the result is the new view count as a String. It is stored on
						// the bean before DetailActivity receives the bean.
						String count = (String) result;
						bean.setViewcount(count);
						gotoCardDetailActivity(bean);
					}else{
						showToast("网路环境差!");
					}
				}
			});
		}
	}
	
	private void gotoCardDetailActivity(CardBean bean){
		Intent intent = new Intent(getActivity(),DetailActivity.class);
		intent.putExtra("flag", pageIndex == 0 ? 1 : 2);
		intent.putExtra("data",bean);
		getActivity().startActivity(intent);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_card, container,false);
		lvNoData = (ImageView) contentView.findViewById(R.id.iv_no_data);
		lvCard = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_card);
		
		adapter = new AllCardAdapter((BaseActivity) getActivity(),dataList,false);
		noDataView = contentView.findViewById(R.id.no_message);
		lvCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				fromno = "-1";
				updateData(true, false);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
				// A reset cursor means the list restarts, so an old end flag is cleared before the
				// check.
				if ("-1".equals(fromno)) {
					isFinish = false;
				}
				if (isFinish) {
					// No request is made; the toast and onRefreshComplete run 500 ms later.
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
		lvCard.setMode(PullToRefreshBase.Mode.BOTH);
		lvCard.setAdapter(adapter);
		lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are offset by one for the pull-to-refresh header row, e.g. tapping
				// position 1 opens dataList.get(0).
				CardBean bean = dataList.get(arg2-1);
				countBrowse(bean);
			}
		});
		// Any arguments at all, not only a "key", put the fragment in search mode.
		if(getArguments()!=null)
			flagSearch = true;
		return contentView;
	}
}
