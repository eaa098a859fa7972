/*
 * Lists users in a pull-to-refresh list and opens the chosen user's detail by id after a browse
 * action is counted. With arguments it runs a keyword search, using the "key" in its bundle;
 * without arguments it loads a nearby list. updateData sends each request to UserManager with the
 * cursor fromno. onResponesResult appends or replaces rows according to refreshstate and keeps the
 * cursor for the next page. Pull gestures, reloading, refresh and onFragmentVisiable are the
 * callers of updateData.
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
public class NearFriendSearchFragment extends BaseFragment implements
		UserManager.OnDataResponseListener {

	/** NEARFRAGMENT_TYPE类型 */
	public final static int NEARFRAGMENT_TYPE = 2;
	private PullToRefreshListView refreshListView;
	private ArtistSearchAdapter mAdapter;
	private View view;
	/**
	 * Paging cursor: "-1" asks for the first page. Pull-down, reset() and a changed search key set
	 * it back to that value, and each successful response replaces it.
	 */
	private String fromno = "-1";
	/** 正常状态 **/
	public final static int STATE_NORMAL = 0;
	/** 上拉状态 **/
	public final static int STATE_REFRESH_UP = 1;
	/** 下拉状态 **/
	public final static int STATE_REFRESH_DOWN = 2;
	/**
	 * Read when a response arrives: STATE_REFRESH_UP appends the new rows, and any other state
	 * replaces the list.
	 */
	private int refreshstate = STATE_NORMAL;
	private List<UserData> itemsUserData;
	private BaseActivity context;
	private UserManager mm;
	private String key = "";
	/**
	 * Set only when arguments exist, which lets updateData call getArguments() safely and limits
	 * the no-data view to search mode.
	 */
	private boolean flagSearch = false;
	private View noDataView;
	private int tagColor;
	private int type;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mm = UserManager.getInstance(getActivity());
		context = (BaseActivity)getActivity();
		if (getArguments() != null) {
			flagSearch = true;
			tagColor = getArguments().getInt("tagColor");
		}

		view = inflater.inflate(R.layout.fragment_near_user_list, container,
				false);
		noDataView = view.findViewById(R.id.no_message);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.users_pull_refresh_list);
		itemsUserData = new ArrayList<UserData>();
		mAdapter = new ArtistSearchAdapter(context,itemsUserData,NEARFRAGMENT_TYPE);
		mAdapter.setTagColor(tagColor);
		refreshListView.setAdapter(mAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting the cursor before the request makes pull-down fetch the first page,
				// which then replaces the list.
				fromno = "-1";
				updateData(true, false);
				refreshstate = STATE_REFRESH_DOWN;
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Keeps the stored cursor so the next page is requested and added after the
				// existing rows.
				updateData(true,false);
				refreshstate = STATE_REFRESH_UP;
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts the clicked position down by one to index itemsUserData, treating
				// position 1 as the first data row.
				position = position - 1;
				UserData bean = itemsUserData.get(position);
				countBrowse(bean.getUserid());
			}
		});
		return view;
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
		// Search mode always refetches here; the nearby list refetches only while it is empty.
		if (itemsUserData.size() == 0 || flagSearch) {
				updateData(true, true);
		}
	}
	
	@Override
	protected void onFragmentVisiable() {
		// With isRefesh false, a search only runs if the argument key changed since the last
		// request; the nearby list loads whenever it is still empty.
		if (itemsUserData.size() == 0 || flagSearch) {
			updateData(false, true);
		}
	}
	@Override
	public void refresh() {
		updateData(true, true);
	}
	
	@Override
	public void reset() {
		super.reset();
		fromno = "-1";
	}
	public void updateData(boolean isRefesh,boolean isLoading) {
		if (flagSearch) {
			// Skips the request when the key is unchanged and no refresh was asked for. A new key
			// restarts paging at "-1" before the search is sent.
			if ((!key.equals(getArguments().getString("key", "")))
					|| isRefesh) {
				if(isLoading)
					loading();
				// Must come before key is reassigned below; otherwise the comparison would always
				// be equal and the cursor would not reset.
				if (!key.equals(getArguments().getString("key", ""))) fromno = "-1";
				key = getArguments().getString("key", "");
				mAdapter.setKey(key);
				mm.getFriendBySearch("2",key, fromno, this);
			}
		} else {
			if(isLoading)
				loading();
			mm.getNearFriend(fromno, "1", this);
			}
		}
	
	/**
	 * Takes only the user id. The loading indicator is cancelled in every outcome, and the detail
	 * screen starts only on success while an activity is attached.
	 */
	private void countBrowse(final String userid){
		showLoading();
		CountActionManager.getInstance(getActivity()).countAction(CountActionManager.COUNT_TYPE_BROWSE, 
				CountActionManager.ACTION_TYPE_BROWSE_DETAIL, 
				getAccount().getUserId(), userid, CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD,
				new CountActionManager.OnCountActionResultListener() {
					
					@Override
					public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
						cancelLoading();
						if(isSucces && getActivity() != null){
							Intent intent = new Intent(getActivity(), UserDetailActivity.class);
							// The detail screen receives the id under "user_id", not a full
							// UserData.
							intent.putExtra("user_id",userid);
							getActivity().startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onResponesResult(List<UserData> items, String fromno) {
		// Null signals a failed request, while an empty list is still applied as a result.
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
				// Shows the no-data view only if nothing is displayed at all; an empty extra page
				// leaves the existing rows in place.
				if(items.size()==0&&mAdapter.getCount()==0){
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A failure during a pull gesture only closes the header; other failures go through
			// loadfail.
			if (!refreshListView.isRefreshing()) {
				loadfail();
			}
		}
		// Always closes the pull header and clears the state, on success and on failure.
		refreshListView.onRefreshComplete();
		refreshstate = STATE_NORMAL;
	}
}
