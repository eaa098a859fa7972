/*
 * Shows a pull-to-refresh list of users in one of two modes: nearby users, or a search on the
 * "key" argument when the fragment was given arguments. Every fetch goes through updateData to
 * UserManager, which answers in onResponesResult with a page of users and the cursor for the next
 * page. The pull listeners record refreshstate so the answer knows whether to append a page or
 * replace the list, and fromno carries the paging cursor between calls. In search mode the no-data
 * view is shown on a failed or empty result and hidden while loading.
 */
package com.evdevik.EvdeVik.ui.users;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.users.UserFlowListAdapter;
import com.evdevik.EvdeVik.entity.user.UserData;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ArtistFragment extends BaseFragment implements UserManager.OnDataResponseListener {
    private UserFlowListAdapter mAdapter;
    private List<UserData> itemsUserData;
    private BaseActivity context;
    private UserManager mm;
    private View view;
    private PullToRefreshListView refreshListView;
    /**
     * Paging cursor sent with each request; "-1" restarts from the first page, and every
     * successful answer replaces it with the cursor the server returned.
     */
    private String fromno = "-1";
    private View noDataView;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_REFRESH_UP = 1;
    public static final int STATE_REFRESH_DOWN = 2;
    /**
     * Read by onResponesResult: STATE_REFRESH_UP appends the answer and any other value replaces
     * the list; it is reset to STATE_NORMAL after every answer.
     */
    private int refreshstate = STATE_NORMAL;
    /**
     * Last search key sent, compared with the current argument so a search repeats only when the
     * key changed or a refresh is forced.
     */
    private String key = "";
    /**
     * Set once in initView when any arguments exist, and selects search mode for every later
     * request.
     */
    private boolean flagSearch = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        mm = UserManager.getInstance(context);
        view = inflater.inflate(R.layout.fragment_near_uesr_search_list, container, false);
        noDataView = view.findViewById(R.id.no_message);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.users_pull_refresh_list);
        itemsUserData = new ArrayList<>();
        mAdapter = new UserFlowListAdapter(context, itemsUserData);
        refreshListView.setAdapter(mAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts paging before the request so the first page comes back.
                fromno = "-1";
                // Passes false for isLoading because the pull indicator already shows progress.
                updateData(true, false);
                refreshstate = STATE_REFRESH_DOWN;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                updateData(true, false);
                refreshstate = STATE_REFRESH_UP;
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Click positions run one ahead of the data list because the pull-to-refresh list
                // puts a header row first, so position 1 maps to itemsUserData index 0.
                UserData bean = itemsUserData.get(position - 1);
                // Ignores clicks while a loading dialog is open, so one click sends one browse
                // count.
                if (!isLoading()) {
                    showLoading();
                    UserManager.getInstance(getContext()).countBrowse(bean.getUserid(), new BaseManager.OnBrowseResponse() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                cancelLoading();
                            } else {
                                cancelLoading();
                                showToast("网络繁忙");
                            }
                        }
                    });
                }
            }
        });
        if (getArguments() != null) {
            flagSearch = true;
        }

        return view;
    }

    @Override
    public void reset() {
        super.reset();
        // Restarts paging so the next request fetches the first page again.
        fromno = "-1";
    }

    protected void loading() {
        super.loading();
        if (flagSearch) {
            noDataView.setVisibility(View.GONE);
        }
    }

    protected void loadingOk() {
        super.loadingOk();
        if (flagSearch) {
            noDataView.setVisibility(View.GONE);
        }
    }

    protected void loadfail() {
        super.loadfail();
        if (flagSearch) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void reloading() {
        // Retries only when nothing has been loaded yet, or always in search mode.
        if (itemsUserData.size() == 0 || flagSearch) {
            updateData(true, true);
        }
    }

    @Override
    protected void onFragmentVisiable() {
        super.onFragmentVisiable();
        // Loads when the list is still empty; in search mode it calls every time, but with
        // isRefesh false updateData only sends when the key has changed.
        if (itemsUserData.size() == 0 || flagSearch) {
            updateData(false, true);
        }
    }

    @Override
    public void refresh() {
        updateData(true, true);
    }

    /**
     * isRefesh forces a search request even with an unchanged key, and isLoading shows the loading
     * screen first. Example: key "" and argument key "tea" differ, so the search runs and key
     * becomes "tea"; a later updateData(false, ...) with the same argument sends nothing.
     */
    public void updateData(boolean isRefesh, boolean isLoading) {
        if (flagSearch) {
            if (!key.equals(getArguments().getString("key", "")) || isRefesh) {
                key = getArguments().getString("key", "");
                if (isLoading) {
                    loading();
                }
                mm.getFriendBySearch("3", key, fromno, this);
            }
        } else {
            if (isLoading) {
                loading();
            }
            mm.getNearFriend(fromno, "2", this);
        }
    }

    @Override
    public void onResponesResult(List<UserData> items, String fromno) {
        // A null list means the request failed; an empty list is still a valid answer.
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
            // Keeps the server's cursor so the next pull-up asks for the following page.
            this.fromno = fromno;
            // Shows the empty message only when both this answer and the whole list are empty, so
            // an empty last page below earlier results keeps the list visible.
            if (flagSearch && items.size() == 0 && mAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // During a pull gesture a failure leaves the current list in place instead of
            // switching to the failure screen.
            if (!refreshListView.isRefreshing()) {
                loadfail();
            }
        }
        // Closes the pull indicator after both success and failure.
        refreshListView.onRefreshComplete();
        refreshstate = STATE_NORMAL;
    }

}
