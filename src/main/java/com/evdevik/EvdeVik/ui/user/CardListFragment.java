/*
 * Shows one user's cards in a pull-to-refresh list that pages through CardManager results with the
 * fromno cursor, loading the first page when the fragment becomes visible. The arguments user_id,
 * range and flag choose what is fetched, and flag 3 also changes the adapter and how a card's type
 * is reported. Tapping a card first records a browse count; only on success does the detail screen
 * open with the updated view count.
 */
package com.evdevik.EvdeVik.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

import java.util.ArrayList;
import java.util.List;

public class CardListFragment extends BaseFragment{

	private PullToRefreshListView listView;
	private AllCardAdapter adapter;
	private List<CardBean> dataList = new ArrayList<CardBean>();
	private int range;
	private int flag;
	private CardManager cardManager;
	/**
	 * "-1" until a page arrives, then the cursor the server returned for the next page.
	 */
	private String fromno = "-1";
	private String userid ;
	/**
	 * Set once a response carries ckresult "2"; pull-up then shows "no more" instead of
	 * requesting.
	 */
	private boolean isFinish;
	private CountActionManager countManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		countManager = CountActionManager.getInstance(getActivity());
		cardManager =  CardManager.getInstance(getActivity());
		
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		userid = getArguments().getString("user_id");
		range = getArguments().getInt("range");
		flag = getArguments().getInt("flag");
		View view = inflater.inflate(R.layout.fragment_dynamic, null);
		adapter = new AllCardAdapter((BaseActivity) getActivity(), dataList,flag == 3);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_dynamic);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts over: the cursor and end flag are reset and the rows cleared
				// before page one is requested, so the response is appended to an empty list.
				fromno = "-1";
				isFinish = false;
				dataList.clear();
				adapter.notifyDataSetChanged();
				getCardData();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
				// A cursor of "-1" means nothing has loaded since the last reset, so a stale end
				// flag is cleared.
				if("-1".equals(fromno)){
					isFinish = false;
				}
				if(isFinish){
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							CardListFragment.this.showToast("没有更多");
							refreshView.onRefreshComplete();
						}
					}, 500);
				}else{
					getCardData();
				}
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// position - 1 skips the pull-to-refresh header row.
				CardBean bean = dataList.get(position - 1);
				countBrowse(bean);
			}
			
		});
		
		return view;
	}

	@Override
	protected void reloading() {
	}
	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		// Loads only while no page has arrived, so returning to the fragment does not duplicate
		// rows.
		if(fromno.equals("-1")){
			getCardData();
		}
	}
	
	private void getCardData() {
		loading();
		
		cardManager.getCardInfoList(userid, getAccount().getToken(), fromno, flag, range, new CardManager.OnCardManagerResultListener() {


			@Override
			public void onCardManagerResult(CardData data, String errMsg) {
				CardListFragment.this.loadingOk();
				// A null result leaves rows and cursor unchanged, so the next pull repeats the
				// same request.
				if(data != null){
					if("2".equals(data.getCkresult())){
						isFinish = true;
					}
					dataList.addAll(data.getDatalist());
					fromno = data.getFromno();
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
			} 
		
		});
	}
	
	private void countBrowse(final CardBean bean){
		
		if(!isLoading()){
			showLoading();
			// With flag 3 the target type is the card's own sharetype, which must be numeric text
			// for Integer.parseInt; otherwise flag itself is sent.
			countManager.countAction(CountActionManager.COUNT_TYPE_BROWSE,
					CountActionManager.ACTION_TYPE_BROWSE_DETAIL, this.getAccount()
							.getUserId(), bean.getShareid(),flag == 3 ? Integer.parseInt(bean.getSharetype()):flag  , new CountActionManager.OnCountActionResultListener() {

						@Override
						public void onCountActionResult(boolean isSucces,
								String errorMsg, Object obj) {
							CardListFragment.this.cancelLoading();
							if (isSucces) {
								// On success the callback object is the new view count as a
								// String, stored on the bean before it goes to the detail screen.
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
	
	private void gotoCardDetailActivity(CardBean bean) {
		Intent intent;
		intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("flag", DetailActivity.FLAG_SHARE_CARD);
		intent.putExtra("data", bean);
		startActivity(intent);
	}
}
