/*
 * Lists users in a pull-to-refresh list, either nearby users or, when arguments are present, the
 * results of a search on the "key" argument. Requests go through updateData to UserManager, and
 * onResponesResult receives each page together with the cursor for the next one. The pull
 * callbacks set refreshstate so the answer either appends a page (pull-up) or replaces the list,
 * and fromno holds the paging cursor across calls. In search mode the no-data view tracks loading,
 * failure and empty results; in nearby mode it is never touched.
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
public class NearFriendFragment extends BaseFragment implements UserManager.OnDataResponseListener {
    private UserFlowListAdapter mAdapter;
    private List<UserData> itemsUserData;
    private int type;
    private BaseActivity context;
    private UserManager mm;
    private View view;
    private PullToRefreshListView refreshListView;
    /**
     * Paging cursor for the next request; "-1" asks for the first page and each successful answer
     * stores the server's next cursor here.
     */
    private String fromno = "-1";

    public static final int STATE_NORMAL = 0;
    public static final int STATE_REFRESH_UP = 1;
    public static final int STATE_REFRESH_DOWN = 2;
    /**
     * Tells onResponesResult whether to append (STATE_REFRESH_UP) or replace the list; back to
     * STATE_NORMAL after every answer.
     */
    private int refreshstate = STATE_NORMAL;
    private View noDataView;
    /**
     * Key of the last search sent; a search is repeated only when the argument differs from it or
     * a refresh is forced.
     */
    private String key = "";
    /**
     * True whenever arguments were supplied, which switches every request to the search call.
     */
    private boolean flagSearch = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mm = UserManager.getInstance(getActivity());
        context = (BaseActivity) getActivity();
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
                // Resetting the cursor first makes the pull-down fetch the first page.
                fromno = "-1";
                updateData(true, false);
                refreshstate = STATE_REFRESH_DOWN;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Keeps the current cursor, so the request continues after the last page received.
                updateData(true, false);
                refreshstate = STATE_REFRESH_UP;
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The pull-to-refresh list counts its header row as position 0, so the user at
                // position n is itemsUserData index n - 1.
                UserData bean = itemsUserData.get(position - 1);
                // Only one browse count runs at a time; clicks during a loading dialog do nothing.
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
        // Retries when the list is empty, and always in search mode.
        if (itemsUserData.size() == 0 || flagSearch) {
            updateData(true, true);
        }
    }

    @Override
    protected void onFragmentVisiable() {

        // Loads when the fragment becomes visible with an empty list; in search mode updateData
        // still skips the call unless the key has changed, because isRefesh is false.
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
        // Sends the next request back to the first page.
        fromno = "-1";
    }

    /**
     * In search mode the request is sent only if the argument key differs from key or isRefesh is
     * true; the nearby request is always sent. Example: after a search on "tea", updateData(false,
     * true) with the argument still "tea" sends nothing, while updateData(true, true) searches
     * again.
     */
    public void updateData(boolean isRefesh, boolean isLoading) {
        if (flagSearch) {
            if (!key.equals(getArguments().getString("key", "")) || isRefesh) {
                if (isLoading) {
                    loading();
                }
                key = getArguments().getString("key", "");
                mm.getFriendBySearch("2", key, fromno, this);
            }
        } else {
            if (isLoading) {
                loading();
            }
            mm.getNearFriend(fromno, "1", this);
        }
    }

    @Override
    public void onResponesResult(List<UserData> items, String fromno) {
        // null signals a failed request; an empty list is a successful answer with no users.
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
            // Stores the returned cursor for the following pull-up.
            this.fromno = fromno;
            // The empty message appears only when this answer added nothing and the adapter holds
            // no rows at all.
            if (flagSearch && items.size() == 0 && mAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // A failure during a pull gesture keeps the shown list instead of showing the failure
            // screen.
            if (!refreshListView.isRefreshing()) {
                loadfail();
            }
        }
        // Ends the pull indicator whether the request succeeded or failed.
        refreshListView.onRefreshComplete();
        refreshstate = STATE_NORMAL;
    }

}
