/*
 * Shows a pull-to-refresh list of stores fetched by location through StoreListManager, which calls
 * back into onInfoResult with a page of entries and the next cursor. The fromno cursor and the
 * isRefesh flag link the pull handlers to that callback. A pull down resets the cursor so the
 * returned page replaces dataList, and a pull up keeps it so the page is appended. A fetch starts
 * on resume or restart only while the adapter is empty. Tapping a row records a browse for that
 * store, and the action bar button opens the search screen.
 */
package com.evdevik.EvdeVik.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.store.StoreFlowListAdapter;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.store.StoreListManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StoreFlowActivity extends ActionBarActivity implements View.OnClickListener,
        StoreListManager.OnStoreResponseListener {

    private PullToRefreshListView mPullRefreshListView;
    private ImageView mRightBtn;
    private StoreFlowListAdapter mAdapter;
    /**
     * Backing list handed to the adapter in onCreate; onInfoResult edits this list in place and
     * then notifies the adapter.
     */
    private List<StoreDetailEntity> dataList = new ArrayList<StoreDetailEntity>();
    private StoreListManager mManager;
    // 是否刷新
    private boolean isRefesh = true;
    // 游标
    private String fromno = "-1";
    private String shopid;
    private boolean flagSearch = false;
    private View noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.store_pull_refresh_list);
        noDataView = findViewById(R.id.no_message);
        mManager = new StoreListManager(this, this);
        mAdapter = new StoreFlowListAdapter(this, dataList);
        mPullRefreshListView.setAdapter(mAdapter);
        shopid = getIntent().getStringExtra("shopid");
        initView();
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

    /**
     * 更新数据
     */
    public void updateData() {
        // Requests the page after fromno for the signed-in account; the page arrives in
        // onInfoResult, which reads isRefesh to choose between replacing and appending.
        mManager.searchShopUseLocation(getAccount().getUserId(), getAccount().getToken(), fromno);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
        // Only an empty list triggers a fetch, so coming back to the screen keeps the rows already
        // loaded instead of reloading them.
        if (mAdapter.getCount() == 0) {
            loading();
            updateData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mAdapter.getCount() == 0) {
            loading();
            updateData();
        }
    }

    private void initView() {
        setActionBarTitle("门店");
        setActionBarRightBtn(R.drawable.home_search);
        mRightBtn = (ImageView) findViewById(R.id.action_bar_rightBtn);
        mRightBtn.setOnClickListener(this);

        // 设置刷新模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置ListView刷新数据监听
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            // "-1" is the cursor the list starts from, so a pull down asks for the first page
            // again and the result replaces the rows.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新
                fromno = "-1";
                updateData();
                isRefesh = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载更多
                isRefesh = false;
                updateData();
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // The pull-to-refresh list puts its header at row 0, so index - 1 selects the
                // adapter item. A click only records a browse, and it is skipped while a loading
                // indicator is up.
                StoreDetailEntity entity = mAdapter.getItem(index - 1);
                //统计
                if (!isLoading()) {
                    showLoading();
                    StoreDetailInfoManager.getInstance(StoreFlowActivity.this).countBrowse(entity.getShopid(), new BaseManager.OnBrowseResponse() {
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
            if (isRefesh) {
                // The first load or a pull down replaces the rows; a pull up has left isRefesh
                // false, so the page is appended. The cursor returned with the page becomes the
                // starting point of the next pull up.
                dataList.clear();
            }
            dataList.addAll(items);
            mAdapter.notifyDataSetChanged();
            this.fromno = fromno;
            loadingOk();
            if (flagSearch && items.size() == 0 && mAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // During a pull gesture neither loadfail nor the toast runs; the pull indicator is the
            // only feedback and it is stopped below.
            if (!mPullRefreshListView.isRefreshing()) {
                loadfail();
                showToast("获取失败!");
            }
        }
        // Runs on success and failure alike, so the pull indicator always stops.
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_rightBtn:
                Intent intent = new Intent();
                intent.putExtra("tag", 4);
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
