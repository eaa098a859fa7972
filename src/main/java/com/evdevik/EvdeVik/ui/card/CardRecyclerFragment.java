/*
 * Loads cards into a RecyclerView, by user or by store as the "flag" argument says, for the
 * UserData passed as "data". onFragmentVisiable sends the first request and keeps doing so on each
 * visit until one succeeds. Later pages come from the adapter's load-more callback, continuing
 * from the cursor currentfromno. requestData's callback clears the list while the cursor is "-1",
 * appends the page and tells the adapter whether more exists. A failure goes to the full-page fail
 * state on first load or to the adapter's footer during load-more.
 */
package com.evdevik.EvdeVik.ui.card;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseRecyclerViewAdapter;
import com.evdevik.EvdeVik.adapter.DividerItemDecoration;
import com.evdevik.EvdeVik.adapter.card.CardRecyclerAdapter;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.card.CardData;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.card.CardManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CardRecyclerFragment extends BaseFragment {

	/**
	 * Values of the "flag" argument. With no arguments flag stays 0, and requestData sends
	 * nothing.
	 */
	public static final int FLAG_BY_USER = 2;
	public static final int FLAG_BY_STORE = 1;
	
	private int type;
	private RecyclerView recyclerView;
	private CardRecyclerAdapter projectAdapter;
	private List<CardBean> beanList = new ArrayList<CardBean>();
	private CardManager cardManager;
	private int pageIndex;
	private UserData transBean;
	/**
	 * Becomes true after the first successful response. From then on, showing the fragment only
	 * refreshes the adapter.
	 */
	private boolean isLoadingOk = false;
	/** 按用户还是按门店加载*/
	private int flag;
	/**
	 * Tells the failure path whether the request came from load-more. It is reset after every
	 * response.
	 */
	private boolean isLoadingMore = false;
	private String currentfromno = "-1";
	
	public void setType(int type) {
		this.type = type;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cardManager = CardManager.getInstance(getContext());
		if(getArguments()!=null){
			transBean = (UserData) getArguments().getSerializable("data");
			flag = getArguments().getInt("flag", CardRecyclerFragment.FLAG_BY_USER);
		}
		// After this transBean is never null, so requestData can read its ids.
		if(transBean==null){
			transBean = new UserData();
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic_recycler,null);
		recyclerView = (RecyclerView) view.findViewById(R.id.works_grid);
		LinearLayoutManager layout = new LinearLayoutManager(getActivity());
		projectAdapter = new CardRecyclerAdapter((BaseActivity) getActivity(),beanList);
		recyclerView.setAdapter(projectAdapter);
		recyclerView.setLayoutManager(layout);
		recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
				1));
		projectAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if(!isLoading()){
					showLoading();
					// The overlay is cancelled on both outcomes; only failure shows a toast.
					cardManager.countBrowse(beanList.get(position), new BaseManager.OnBrowseResponse() {
						@Override
						public void onResult(boolean isSuccess) {
							if(!isSuccess){
								showToast("访问失败");
							}
							cancelLoading();
						}
					});
				}
			}
		});
		projectAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadingMoreListener() {
			@Override
			public void loadMore() {
				isLoadingMore = true;
				requestData();
			}
		});
		return view;
	}
	
	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		if (!isLoadingOk) {
			loading();
			requestData();
		}else{
			projectAdapter.notifyDataSetChanged();
		}
	}
	
	private void requestData() {
		CardManager.OnCardManagerResultListener onCardManagerResultListener = new CardManager.OnCardManagerResultListener() {
			
			@Override
			public void onCardManagerResult(CardData cardData,
					String errorMsg) {
				if (cardData != null) {
					loadingOk();
					isLoadingOk = true;
					// A "-1" cursor marks the first page, so old items are dropped before the new
					// ones are added.
					if("-1".equals(currentfromno)){
						beanList.clear();
					}
					// A missing or empty page tells the adapter there is no more. Otherwise the
					// items are appended and the list redrawn.
					if(cardData.getDatalist() == null || cardData.getDatalist().size() == 0){
						projectAdapter.loadNoMore();
					}else{
						projectAdapter.loadOk();
						beanList.addAll(cardData.getDatalist());
						projectAdapter.notifyDataSetChanged();
					}
					// An empty cursor from the server is replaced by the fixed value "10086",
					// which the next request sends as fromno. A non-empty cursor is kept as is.
					if(!"".equals(cardData.getFromno())){
						currentfromno = cardData.getFromno();
					}else{
						currentfromno = "10086";
					}
				} else {
					if(!isLoadingMore){
						loadfail();
					}else{
						projectAdapter.loadFail();
					}
				}
				isLoadingMore = false;
			}
		};
		
		// FLAG_BY_USER queries by the user's id and token; FLAG_BY_STORE queries by the shop id
		// with no token.
		if(flag==FLAG_BY_USER){
			cardManager.getCardInfoOld(transBean.getUserid(), getAccount().getToken(), currentfromno, 1, 3,onCardManagerResultListener);
		}else if(flag==FLAG_BY_STORE){
			cardManager.getUserByCard(transBean.getShopid(), currentfromno, onCardManagerResultListener);
		}
	}
	@Override
	protected void reloading() {
		// Retries with the current cursor, so a failed first page is asked for again from "-1".
		requestData();
	}
}
