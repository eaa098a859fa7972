/*
 * Lists the cards of the user whose id comes in the intent, page by page with pull-to-refresh, and
 * opens a card's detail screen on tap. getCardInfo fetches one page and, as in the follower list,
 * uses isrefrsh to replace or append the parsed entries. It then rebuilds the adapter and switches
 * between the list and an empty-state message. When the passed id equals the stored user id, the
 * title marks the cards as the user's own and a right-hand button opens the release screen. A
 * return from either screen with RESULT_OK or RESULT_CANCELED reloads page one.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.ui.card.ReleaseCardActivity;
import com.evdevik.EvdeVik.adapter.MyCardListAdpter;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCardActivity extends BaseActivity {
    MyCardListAdpter adapter;
    private PullToRefreshListView listview;
    List<CardBean> data = new ArrayList<CardBean>();
    int pageno = 1;
    int pagesize = 20;
    /**
     * 0 replaces the list on the first load, 1 clears and replaces it on pull-down, 2 appends on
     * pull-up; the callback reads it when the response arrives.
     */
    int isrefrsh = 0;//默认不刷新
    String userid = "";
    private final static int REQUEST_CODE_OK = 1;
    LinearLayout message_layout;
    TextView message;

    @Override
    public int setLayout() {
        return R.layout.mycard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the intent extra; it decides whose cards are requested and, further down,
        // which title and buttons appear.
        userid = getIntent().getStringExtra("userid");

        message_layout = (LinearLayout) findViewById(R.id.message_layout);
        message = (TextView) findViewById(R.id.message);
        message.setText("当前没有折扣卡");

        listview = (PullToRefreshListView) findViewById(R.id.users_pull_refresh_list);
        // BOTH enables the pull-down reset and the pull-up next-page gestures below.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyCardListAdpter(MyCardActivity.this, data, "");
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageno = 1;
                isrefrsh = 1;
                getCardInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; onFailure steps it back if the page fails to load.
                pageno++;
                isrefrsh = 2;
                getCardInfo();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(MyCardActivity.this, "mycard_cardinfo");
                Intent intent = new Intent(MyCardActivity.this, CardDetailActivity.class);
                // Position 1 maps to data index 0; the card's share id is passed on as cardid.
                intent.putExtra("cardid", data.get(position - 1).getShareid());
                startActivityForResultByAniamtion(intent, REQUEST_CODE_OK);
            }
        });
        setBack();
        // The first load runs with isrefrsh 0, so its response replaces the list.
        getCardInfo();
        // A viewer other than the stored user gets the other-person title and no release button.
        if (!userid.equals(SharedPreferencesUtils.getU_Id(this))) {
            showTitle("他的折扣卡");
        } else {
            showTitle("我的折扣卡");
            setRightText("发布", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(MyCardActivity.this, "mycard_send");
                    Intent intent = new Intent(MyCardActivity.this, ReleaseCardActivity.class);
                    // Request code 1000 differs from the detail screen's 1, but onActivityResult
                    // handles both the same way. The release screen answers RESULT_OK once the
                    // card is published.
                    startActivityForResultByAniamtion(intent, 1000);
                }
            });
        }

    }

    @Override
    public void initViews() {

    }

    @Override
    public void getDatas() {

    }

    public void getCardInfo() {
        showLoading();
        // Entries come nested under data.datalist, unlike the follower list's flat data array.
        UserManager.getInstance(this).getUserCard(userid, pageno, pagesize, "1", new ResultCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                // Called before the branch so the first load, with isrefrsh 0, also stops any
                // refresh indicator.
                listview.onRefreshComplete();
                cancelLoading();
                JSONObject jsonObject = result.getJSONObject("data");
                if (isrefrsh == 1) {
                    listview.onRefreshComplete();
                    data.clear();
                    data = JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
                } else if (isrefrsh == 2) {
                    listview.onRefreshComplete();
                    data.addAll(JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class));
                } else {
                    data = JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
                }
                // data may now be a newly parsed list, so the adapter is rebuilt over the current
                // one.
                adapter = new MyCardListAdpter(MyCardActivity.this, data, "");
                listview.setAdapter(adapter);

                // Shows the list when it has entries and the empty-state message otherwise;
                // onFailure applies the same switch to the entries already loaded.
                if (data.size() > 0) {
                    listview.setVisibility(View.VISIBLE);
                    message_layout.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    message_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String result) {
                listview.onRefreshComplete();
                // Restores the page advanced by pull-up so the next pull-up asks for it again.
                if (isrefrsh == 2) {
                    pageno--;
                }
                cancelLoading();

                if (data.size() > 0) {
                    listview.setVisibility(View.VISIBLE);
                    message_layout.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    message_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so both the detail screen and the release screen reload
        // page 1 in pull-down mode. Any result code other than these two leaves the list as it is.
        if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
            isrefrsh = 1;
            pageno = 1;
            getCardInfo();
        }
    }
}
