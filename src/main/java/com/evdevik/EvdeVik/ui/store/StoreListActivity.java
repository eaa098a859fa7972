/*
 * Lists the stores tied to the shopid received in the launching intent, paging through
 * StoreListManager.searchShopUseId with the fromno cursor. A pull down resets the cursor and sets
 * isRefesh so the next page replaces the adapter's items, while a pull up appends. updateData
 * opens a loading dialog, and onInfoResult cancels it whatever the outcome and also ends the pull
 * indicator. Tapping a row records a browse, and the action bar button opens search.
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
import com.evdevik.EvdeVik.adapter.store.StoreInfoAdpater;
import com.evdevik.EvdeVik.entity.store.StoreDetailEntity;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.store.StoreDetailInfoManager;
import com.evdevik.EvdeVik.model.store.StoreListManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.search.SearchActivity;

import java.util.List;

/**
 * 门店列表
 */
@SuppressLint("NewApi")
public class StoreListActivity extends ActionBarActivity implements View.OnClickListener,
        StoreListManager.OnStoreResponseListener {

    private PullToRefreshListView mPullRefreshListView;
    private ImageView mRightBtn;
    private StoreInfoAdpater mAdapter;
    private StoreListManager mManager;
    // 是否刷新
    private boolean isRefesh = true;
    // 游标
    private String fromno = "-1";
    /**
     * Store id read from the launching intent in onCreate and sent with every page request; it is
     * null when the extra is absent.
     */
    private String shopid;
    private boolean flagSearch = false;
    private View noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_list);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.store_pull_refresh_list);
        noDataView = findViewById(R.id.no_message);
        mManager = new StoreListManager(this, this);
        mAdapter = new StoreInfoAdpater(this);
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
        // Paired with cancelLoading in onInfoResult. The request carries shopid and the current
        // cursor.
        showLoading();
        mManager.searchShopUseId(getAccount().getUserId(), getAccount().getToken(), shopid, fromno);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
        // A fetch runs only while the adapter has no items, so rows loaded earlier survive a
        // return to the screen.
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
        setActionBarTitle("门店列表");
        mRightBtn = (ImageView) findViewById(R.id.action_bar_rightBtn);
        mRightBtn.setOnClickListener(this);

        // 设置刷新模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置ListView刷新数据监听
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            // "-1" is the starting cursor, so a pull down fetches the first page again and the
            // result replaces the rows.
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
                // The pull-to-refresh list puts its header at row 0, so getItems() is indexed with
                // index - 1. The browse is counted only while no loading indicator is showing.
                StoreDetailEntity entity = mAdapter.getItems().get(index - 1);
                //统计
                if (!isLoading()) {
                    showLoading();
                    StoreDetailInfoManager.getInstance(StoreListActivity.this).countBrowse(entity.getShopid(), new BaseManager.OnBrowseResponse() {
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
            // both branches the returned cursor is stored for the next page.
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

            // Never true here, since flagSearch stays false in this activity, so the no-data view
            // is not shown.
            if (flagSearch && items.size() == 0 && mAdapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // Failure is reported only outside a pull gesture, where the pull indicator is the
            // visible feedback.
            if (!mPullRefreshListView.isRefreshing()) {
                loadfail();
                showToast("获取失败!");
            }
        }
        // Always runs, so the dialog opened by updateData closes on both success and failure.
        cancelLoading();
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.action_bar_rightBtn:
                // 搜索
                Intent intent = new Intent();
                intent.putExtra("tag", 3);
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
