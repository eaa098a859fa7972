/*
 * Store list fragment with two modes, chosen by whether it was created with arguments. Without
 * arguments it pages through stores near the account's location; with them it searches by the
 * "key" argument and colors results with "tagColor". The fromno cursor and the isRefesh flag link
 * requests to onInfoResult, which replaces rows on a refresh and appends them on a pull up. In
 * search mode updateData remembers the last key it sent. A changed key restarts from the first
 * page, and an unchanged key is requested again only when a refresh is asked for. The no-data view
 * is used only in search mode, and a text button opens StoreAddActivity.
 */
package com.evdevik.EvdeVik.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.store.StoreInfoAdpater;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.store.StoreListManager;
import com.evdevik.EvdeVik.ui.BaseFragment;

import java.util.List;

/**
 * 门店列表
 */
@SuppressLint("NewApi")
public class StoreListFragment extends BaseFragment implements StoreListManager.OnStoreResponseListener {

    private PullToRefreshListView mPullRefreshListView;
    private StoreInfoAdpater mAdapter;
    private TextView addStore;
    private StoreListManager mManager;
    // 是否刷新
    private boolean isRefesh = true;
    // 游标
    private String fromno = "-1";
    /**
     * Passed to the adapter; it stays 0 when no arguments were given.
     */
    private int tagColor;
    private View noDataView;
    private boolean flagSearch = false;
    //搜索的key
    private String key = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        // Any arguments bundle turns on search mode, so updateData reads "key" from the arguments
        // only when arguments were present here.
        if (getArguments() != null) {
            flagSearch = true;
            tagColor = getArguments().getInt("tagColor");
        }

        View contentView = inflater.inflate(R.layout.fragment_store_list,
                container, false);
        mPullRefreshListView = (PullToRefreshListView) contentView
                .findViewById(R.id.store_pull_refresh_list);
        noDataView = contentView.findViewById(R.id.no_message);
        mManager = new StoreListManager(getActivity(), this);
        mAdapter = new StoreInfoAdpater(getActivity());
        mAdapter.setTagColor(tagColor);
        mPullRefreshListView.setAdapter(mAdapter);
        initView();
        addStore = (TextView) contentView.findViewById(R.id.textbutoon_add);
        addStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), StoreAddActivity.class);
                // Opened with request code 1.
                startActivityForResult(intent, 1);

            }
        });
        return contentView;
    }

    @Override
    protected void loading() {
        super.loading();
        if (flagSearch) {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadingOk() {
        super.loadingOk();
        if (flagSearch) {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadfail() {
        super.loadfail();
        if (flagSearch) {
            // In search mode a failed load leaves the no-data view as the visible result.
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void reloading() {
        // Retries when the list is empty, or always in search mode, and shows the loading view.
        if (mAdapter.getCount() == 0 || flagSearch) {
            updateData(true, true);
        }
    }

    @Override
    protected void onFragmentVisiable() {
        super.onFragmentVisiable();
        // Loads when the fragment becomes visible, but only if the list is empty or in search
        // mode. Because isRefesh is passed as false, search mode sends a request only if the key
        // argument has changed.
        if (mAdapter.getCount() == 0 || flagSearch) {
            updateData(false, true);
        }
    }

    @Override
    public void refresh() {
        // Restarts from the first cursor in replace mode, with loading shown.
        fromno = "-1";
        isRefesh = true;
        updateData(true, true);
    }

    @Override
    public void reset() {
        super.reset();
        // Only the cursor is reset here; isRefesh and the stored key keep their values.
        fromno = "-1";
    }

    /**
     * 更新数据
     *
     * @param isLoading 是否需要loading
     */
    public void updateData(boolean isRefesh, boolean isLoading) {
        // The isRefesh parameter shadows the field. It matters only in search mode, where it
        // forces a request even when the key is unchanged; the location branch ignores it.
        // Example: a stored key "" and an argument key "tea" reset fromno to "-1", set the field
        // isRefesh and search for "tea". A later call with the same key and isRefesh false sends
        // nothing.
        if (flagSearch) {
            if (!key.equals(getArguments().getString("key", "")) || isRefesh) {
                if (!key.equals(getArguments().getString("key", ""))) {
                    fromno = "-1";
                    this.isRefesh = true;
                }
                if (isLoading) {
                    loading();
                }
                // Stored before the request so the next call compares against this key. fromno is
                // reset above only when the key changed.
                key = getArguments().getString("key", "");
                mAdapter.setKey(key);
                mManager.searchShopByKey(key, fromno);
            }
        } else {
            if (isLoading) {
                loading();
            }
            // Location mode always sends a request with the current cursor.
            mManager.searchShopUseLocation(getAccount().getUserId(), getAccount().getToken(), fromno);
        }
    }

    private void initView() {
        // 设置刷新模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置ListView刷新数据监听
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新
                fromno = "-1";
                // Passing true makes search mode send the request even when the key is unchanged,
                // so every pull fetches.
                updateData(true, false);
                isRefesh = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载更多
                isRefesh = false;
                updateData(true, false);
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // The pull-to-refresh header takes row 0, hence index - 1. The click only records
                // a browse, and only while no loading indicator is showing.
                StoreDetailEntity entity = mAdapter.getItems().get(index - 1);
                //统计
                if (!isLoading()) {
                    showLoading();
                    StoreDetailInfoManager.getInstance(getActivity()).countBrowse(entity.getShopid(), new BaseManager.OnBrowseResponse() {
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

    }

    @Override
    public void onInfoResult(boolean isSuccess, List<StoreDetailEntity> items, String fromno) {
        if (isSuccess) {
            // On a refresh, setItems replaces the rows; on a pull up, addItems appends them. In
            // both branches the returned cursor becomes the start of the next page.
            if (isRefesh) {
                mAdapter.setItems(items);
                mAdapter.notifyDataSetChanged();
                this.fromno = fromno;
            } else {
                mAdapter.addItems(items);
                mAdapter.notifyDataSetChanged();
                this.fromno = fromno;
            }
            loadingOk();

            // The no-data view appears only in search mode, and only when this page is empty and
            // nothing was kept from earlier pages.
            if (flagSearch && items.size() == 0 && mAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // No toast here. loadfail shows the no-data view in search mode, and nothing is
            // reported during a pull gesture.
            if (!mPullRefreshListView.isRefreshing()) {
                loadfail();
            }
        }
        // Called in every case so the pull indicator stops.
        mPullRefreshListView.onRefreshComplete();
    }
}
