/*
 * Lists users in a pull-to-refresh list, either as a keyword search when the fragment has
 * arguments or as a nearby list otherwise, and opens a user's detail after a browse action is
 * recorded. Pull gestures, reloading, refresh and onFragmentVisiable all go through updateData,
 * which sends a request to UserManager with the paging cursor fromno. The answer comes back to
 * onResponesResult, which appends or replaces rows according to refreshstate and stores the next
 * cursor. The search key is read from the argument bundle under "key".
 */
package com.evdevik.EvdeVik.ui.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.artist.ArtistSearchAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ArtistSearchFragment extends BaseFragment implements
		UserManager.OnDataResponseListener {
	
	/** 手艺人fragment类型 */
	public final static int ARTIST_TYPE = 1;
	private PullToRefreshListView refreshListView;
	private ArtistSearchAdapter mAdapter;
	private View view;
	private BaseActivity context;
	/**
	 * Paging cursor. "-1" requests the first page. It is reset by pull-down, reset() and a new key, and
	 * replaced by the value each response returns.
	 */
	private String fromno = "-1";
	/**
	 * Set by the pull listeners and read in onResponesResult: STATE_REFRESH_UP appends the
	 * response to the list, and any other value replaces it. It returns to STATE_NORMAL after
	 * every response.
	 */
	private int refreshstate = STATE_NORMAL;
	private List<UserData> itemsUserData;
	/** 正常状态 **/
	public final static int STATE_NORMAL = 0;
	/** 上拉状态 **/
	public final static int STATE_REFRESH_UP = 1;
	/** 下拉状态 **/
	public final static int STATE_REFRESH_DOWN = 2;

	private UserManager mm;
	/**
	 * Last key sent to the search; updateData compares it with the argument "key" to notice a new
	 * search.
	 */
	private String key = "";

	private View noDataView;
	/**
	 * True whenever getArguments() is non-null in initView, so updateData can read the arguments
	 * without a null check. It also gates every change to noDataView.
	 */
	private boolean flagSearch = false;
	private int tagColor;
	private int type;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = (BaseActivity)getActivity();
		mm=UserManager.getInstance(context);
		
		if(getArguments()!=null){
			flagSearch=true;
			tagColor = getArguments().getInt("tagColor");
		}
		view = inflater.inflate(R.layout.fragment_near_user_list, container, false);
		noDataView = view.findViewById(R.id.no_message);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.users_pull_refresh_list);
		itemsUserData = new ArrayList<UserData>();
		mAdapter = new ArtistSearchAdapter(context,itemsUserData,ARTIST_TYPE);
		mAdapter.setTagColor(tagColor);
		refreshListView.setAdapter(mAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts again from the first page, and because refreshstate becomes
				// STATE_REFRESH_DOWN the response replaces the rows.
				fromno = "-1";
				updateData(true, false);
				refreshstate = STATE_REFRESH_DOWN;
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps the cursor from the last response, so the next page is fetched and
				// appended.
				updateData(true,false);
				refreshstate = STATE_REFRESH_UP;
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one turns the list position into an index of itemsUserData, assuming
				// one row above the data; the first data row arrives as position 1 and maps to
				// index 0.
				position = position - 1;
				UserData bean = itemsUserData.get(position);
				countBrowse(bean);
			}
		});
		return view;
	}
	@Override
	public void reset() {
		super.reset();
		fromno = "-1";
	}
	@Override
	protected void loading() {
		super.loading();
		if(flagSearch)
			noDataView.setVisibility(View.GONE);
	}
	
	@Override
	protected void loadingOk() {
		super.loadingOk();
		if(flagSearch)
			noDataView.setVisibility(View.GONE);
	}
	@Override
	protected void loadfail() {
		super.loadfail();
		if(flagSearch)
			noDataView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void reloading() {
		// In search mode this always refetches; otherwise it refetches only while nothing has been
		// loaded.
		if (itemsUserData.size() == 0 || flagSearch) {
			updateData(true, true);
		}

	}
	
	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		// Passes isRefesh false, so in search mode no request is sent unless the argument key
		// differs from the stored one. For example, with "a" stored, an argument of "a" sends
		// nothing, while "b" resets the cursor and searches.
		if (itemsUserData.size() == 0 || flagSearch) {
			updateData(false, true);
		}
	}
	@Override
	public void refresh() {
		updateData(true, true);
	}

	public void updateData(boolean isRefesh, boolean isLoading) {
		if(flagSearch){
			if ((!key.equals(getArguments().getString("key", ""))) ||
					isRefesh) {
				// The comparison must run before the key is overwritten on the next line;
				// otherwise a new search would keep the old paging cursor.
				if (!key.equals(getArguments().getString("key", ""))) fromno = "-1";
				key=getArguments().getString("key", "");
				mAdapter.setKey(key);
				if(isLoading){
					loading();
				}
				mm.getFriendBySearch("3",key, fromno, this);
			}
		}else{
			if(isLoading)
				loading();
			mm.getNearFriend(fromno,"2",this);
		}
	}
	
	/**
	 * Shows the loading indicator while the browse action is counted. cancelLoading runs whatever
	 * the result, and the detail screen opens only if counting succeeded and the fragment is still
	 * attached.
	 */
	private void countBrowse(final UserData data){
		showLoading();
		CountActionManager.getInstance(getActivity()).countAction(CountActionManager.COUNT_TYPE_BROWSE, 
				CountActionManager.ACTION_TYPE_BROWSE_DETAIL, 
				getAccount().getUserId(), data.getUserid(), CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD,
				new CountActionManager.OnCountActionResultListener() {
					
					@Override
					public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
						cancelLoading();
						if(isSucces && getActivity() != null){
							Intent intent = new Intent(getActivity(), UserDetailActivity.class);
							// Passes the whole UserData under "data"; NearFriendSearchFragment
							// passes only the id under "user_id".
							intent.putExtra("data",data);
							getActivity().startActivity(intent);
						}
					}
				});
	}
	@Override
	public void onResponesResult(List<UserData> items,String fromno) {
		// A null list means the request failed; an empty list is a valid result.
		if (items != null) {
			loadingOk();
			if (refreshstate == STATE_REFRESH_UP) {
				itemsUserData.addAll(items);
			} else {
				itemsUserData.clear();
				itemsUserData.addAll(items);
			}
			refreshstate = STATE_NORMAL;
			mAdapter.notifyDataSetChanged();
			this.fromno = fromno;
			if(flagSearch){
				// The no-data view appears only when both the response and the adapter are empty,
				// so an empty pull-up page leaves the rows already shown.
				if(items.size()==0&&mAdapter.getCount()==0){
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// During a pull gesture a failure only ends the spinner. loadfail, and with it the
			// no-data view in search mode, is kept for loads started without a pull.
			if (!refreshListView.isRefreshing()) {
				loadfail();
			}
		}
		// Runs on both paths so the pull header always closes.
		refreshListView.onRefreshComplete();
		refreshstate = STATE_NORMAL;
	}
}
