/*
 * Shows one of several user lists, picked by the "flag" argument, for the "userid" argument in a
 * pull-to-refresh list. Pulling down resets the cursor to "-1" and reloads, while pulling up
 * fetches the next page from currentfromno. requestData picks getVisitFriend or getFriend by flag,
 * and one shared listener merges each page into dataList, skips the entry whose id equals userid,
 * caps three of the lists at 50, and toggles the empty view and the visit-count bar. isLoading
 * marks the first full-page load so only its failures show the fail page.
 */
package com.evdevik.EvdeVik.ui.users;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.users.RelationUserListAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class UsersFragment extends BaseFragment {

	private PullToRefreshListView refreshListView;
	private RelationUserListAdapter mAdapter;
	private UserManager mm;
	private RelativeLayout noMessage;// 没有消息
	private TextView tvGuideMessage;
	private View countWrap;
	private TextView countText;

	private List<UserData> dataList = new ArrayList<UserData>();
	private String currentfromno = "-1";
	/**
	 * Each returned item whose user id equals this value is left out of the list.
	 */
	private String userid = "";
	private int flag = 0;
	private boolean isLoading = false;
	private String limit = "";// flag为1时是自己的id，否则为空串

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_users, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.users_pull_refresh_list);
		noMessage = (RelativeLayout) view.findViewById(R.id.no_message);
		tvGuideMessage = (TextView) view.findViewById(R.id.tv_guide_message);
		mm = UserManager.getInstance(getContext());
		mAdapter = new RelationUserListAdapter(getContext(), dataList);
		countWrap = view.findViewById(R.id.count_wrap);
		countText = (TextView) view.findViewById(R.id.tv_item_count);
		if (getArguments() != null) {
			// The default of 1 applies only when a Bundle exists without a "flag" key; with no
			// arguments at all, flag stays 0.
			flag = getArguments().getInt("flag", 1);
			userid = getArguments().getString("userid", "");
		}
		switch (flag) {
		case UserManager.USER_VISIT_ME:
			tvGuideMessage.setText("主动去访问星友吧！星友也会回访你的。");
			// Only the USER_VISIT_ME list shows the total-visits bar; the response handler hides
			// it again when the list is empty.
			countWrap.setVisibility(View.VISIBLE);
			limit = getAccount().getUserId();
			break;
		case UserManager.USER_VISIT_OTHER:
			tvGuideMessage.setText("多认识些朋友总不会错，主动去访问星友吧！");
			break;
		case UserManager.USER_FOLLOW_NORMAL:
			tvGuideMessage.setText("孤独是一种耻辱，主动关注附近的星友吧！");
			break;
		case UserManager.USER_FOLLOW_ARTS:
			tvGuideMessage.setText("主动关注你认识的手艺人，邀请你认识的手艺人入驻吧！");
			break;
		case UserManager.USER_FANS:
			tvGuideMessage.setText("美女一般都比较含蓄，还是你主动关注她们吧！");
			break;
		}
		refreshListView.setAdapter(mAdapter);
		// BOTH enables pull-down (reload from the start) and pull-up (next page).
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// 列表带下拉头部，位置减一
				UserData data = dataList.get(index - 1);
				if (!isLoading()) {
					showLoading();
					UserManager.getInstance(context).countBrowse(data.getUserid(), new BaseManager.OnBrowseResponse() {

						@Override
						public void onResult(boolean isSuccess) {
							cancelLoading();
							if (!isSuccess) {
								showToast("网络异常");
							}
						}
					});
				}
			}
		});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to "-1" makes the response clear dataList before adding the fresh
				// first page.
				currentfromno = "-1";
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		return view;
	}

	@Override
	protected void onFragmentVisiable() {
		super.onFragmentVisiable();
		// Requests only while the list is empty, so returning to a populated list keeps its rows
		// and position.
		if (mAdapter.getCount() == 0) {
			loading();
			isLoading = true;
			requestData();
		}
	}

	/**
	 * 根据flag请求数据
	 */
	private void requestData() {
		UserManager.OnDataResponseListener listener = new UserManager.OnDataResponseListener() {

			@Override
			public void onResponesResult(List<UserData> items, String fromno) {
				if (items != null) {
					// currentfromno still holds the cursor that was sent, because it is replaced
					// only after the merge below.
					if (currentfromno.equals("-1")) {
						dataList.clear();
					}
					for (UserData bean : items) {
						if (!bean.getUserid().equals(userid)) {
							// Flags 3, 4 and 5 list at most 50 entries. At that point the loop
							// stops and the rest of the page is dropped.
							if (flag == UserManager.USER_FANS || flag == UserManager.USER_FOLLOW_NORMAL || flag == UserManager.USER_FOLLOW_ARTS) {
								// The check runs before adding, so with 48 rows and a page of 5
								// new users, two are added and the third sees 50, shows the toast
								// and breaks, dropping the rest of the page.
								if (dataList.size() >= 50) {
									showToast("显示最新50个粉丝");
									refreshListView.onRefreshComplete();
									break;
								} else {
									dataList.add(bean);
								}
							} else {
								dataList.add(bean);
							}
						}
						// Runs for every processed item, skipped ones included, so the label ends
						// up showing the viewcount of the last item handled.
						countText.setText("总来访量: " + bean.getViewcount());
					}
					// Advanced even after the cap broke the loop, so the next pull-up continues
					// from the server cursor, past the dropped items.
					currentfromno = fromno;
					mAdapter.notifyDataSetChanged();
					loadingOk();
					// With no rows, the empty-state view replaces the list and the count bar is
					// hidden for every flag.
					if (mAdapter.getCount() == 0 && dataList.size() == 0) {
						noMessage.setVisibility(View.VISIBLE);
						countWrap.setVisibility(View.GONE);
					} else {
						noMessage.setVisibility(View.GONE);
						if (flag == UserManager.USER_VISIT_ME) {
							countWrap.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// A failed pull gesture only ends the refresh; the fail page appears only for
					// the initial load started with isLoading set.
					if (isLoading && !refreshListView.isRefreshing()) {
						loadfail();
					}
				}
				// Cleared after every response, success or failure, so later pull failures never
				// show the fail page.
				isLoading = false;
				refreshListView.onRefreshComplete();
			}
		};
		switch (flag) {
		case UserManager.USER_VISIT_ME:
		case UserManager.USER_VISIT_OTHER:
			// The flag is sent as its decimal string as the request type; a flag matching no case
			// sends no request.
			mm.getVisitFriend(userid, currentfromno, flag + "", listener);// 访问
			break;
		case UserManager.USER_FOLLOW_NORMAL:
		case UserManager.USER_FOLLOW_ARTS:
		case UserManager.USER_FANS:
			mm.getFriend(userid, currentfromno, flag + "", listener);// 朋友
			break;
		}
	}

	@Override
	protected void reloading() {
		// Reloads only while nothing is shown, repeating the initial load with the current cursor.
		if (mAdapter.getCount() == 0) {
			loading();
			isLoading = true;
			requestData();
		}
	};
}
