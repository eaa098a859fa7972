/*
 * Shows a paged, pull-to-refresh list of users: the followed list when the usertype extra is 1,
 * and the follower list otherwise. getData requests one page for the stored user id. Its callback
 * uses isrefrsh to reset, append or replace the entries, then rebuilds the adapter and switches
 * between the list and an empty-state message. Tapping an entry opens that user's profile for a
 * result, and coming back reloads page one and refreshes the app-wide user info. A short page also
 * writes the loaded total into the cached follow or fan count.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.adapter.FansListAdpter;
import com.evdevik.EvdeVik.bean.FansBean;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity {

    FansListAdpter adapter;
    private PullToRefreshListView listview;
    /**
     * Read from the intent in onCreate; 1 selects the followed list and any other value the
     * follower list, both for the request and for the count written back.
     */
    int usertype = 0;//0为粉丝，1为关注
    List<FansBean> data = new ArrayList<FansBean>();
    /**
     * 1-based page number, advanced by pull-up and reset to 1 by pull-down; with pagesize it forms
     * the threshold that decides whether the list is complete.
     */
    int pageno = 1;
    int pagesize = 20;
    /**
     * Tells the next response what to do: 0 replaces the list (first load), 1 clears and replaces
     * it (pull-down), 2 appends to it (pull-up). The callback reads it when the response arrives,
     * not when the request is sent.
     */
    int isrefrsh = 0;//默认不刷新
    String userid;
    private final static int REQUEST_CODE_OK = 1;
    LinearLayout message_layout;
    TextView message;

    @Override
    public int setLayout() {
        return R.layout.fans;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usertype = getIntent().getIntExtra("usertype", 0);//0为粉丝，1为关注
        // Stored user id from shared preferences; getUserInfo passes it as both of its id
        // arguments.
        userid = SharedPreferencesUtils.getU_Id(this);

        message_layout = (LinearLayout) findViewById(R.id.message_layout);
        message = (TextView) findViewById(R.id.message);

        if (usertype == 1) {
            showTitle("关注");
            message.setText("孤独是一种耻辱,主动去关注星友吧!");
        } else {
            showTitle("粉丝");
            message.setText("美女一般都比较含蓄,还是你主动关注他们吧!");
        }

        setBack();
        listview = (PullToRefreshListView) findViewById(R.id.users_pull_refresh_list);
        // BOTH enables the pull-down and pull-up gestures handled by the listener below.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FansListAdpter(this, data, "");
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isrefrsh = 1;
                pageno = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isrefrsh = 2;
                // The page is advanced before the request is sent; onFailure steps it back so a
                // failed page is asked for again.
                pageno++;
                getData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (usertype == 1) {
                    MobclickAgent.onEvent(FansActivity.this, "guanzhu_personinfo");
                } else {
                    MobclickAgent.onEvent(FansActivity.this, "fans_personinfo");
                }
                Intent intent = new Intent(FansActivity.this, PersonDetailActivity.class);
                // The click position is one ahead of data, so position 1 is data index 0.
                intent.putExtra("userid", data.get(position - 1).getUserid());
                // Returning from the profile triggers the reload in onActivityResult.
                startActivityForResultByAniamtion(intent, REQUEST_CODE_OK);
            }
        });

        // The first load runs with isrefrsh still 0, so its response replaces the list.
        getData();

    }

    @Override
    public void initViews() {


    }

    @Override
    public void getDatas() {

    }

    public void getData() {
        showLoading();
        // Reads the id from preferences on every call; this local hides the field of the same
        // name.
        String userid = SharedPreferencesUtils.getU_Id(this);
        UserManager.getInstance(this).getFans(userid, pageno, pagesize, usertype, new ResultCallBack() {

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject result) {
                cancelLoading();
                if (isrefrsh == 1) {
                    listview.onRefreshComplete();
                    data.clear();
                    data = JSON.parseArray(result.getJSONArray("data").toString(), FansBean.class);
                } else if (isrefrsh == 2) {
                    listview.onRefreshComplete();
                    data.addAll(JSON.parseArray(result.getJSONArray("data").toString(), FansBean.class));
                } else {
                    data = JSON.parseArray(result.getJSONArray("data").toString(), FansBean.class);
                }
                // Branches 0 and 1 point data at a newly parsed list, so the adapter is rebuilt
                // over whatever list data now holds.
                adapter = new FansListAdpter(FansActivity.this, data, "");
                listview.setAdapter(adapter);

                // The loaded entries are the whole count only once a page came back short of
                // pagesize; until then the cached count stays.
                if (data.size() < pageno * pagesize) {
                    // For example, on page 2 with 33 entries loaded, 33 < 2 * 20 = 40, so the
                    // follow count becomes "33"; with exactly 40 loaded the count is left alone.
                    if (usertype == 1) {
                        App.getUserInfoBean().setFollowcount(data.size() + "");
                    } else {
                        App.getUserInfoBean().setFanscount(data.size() + "");
                    }
                }

                // Shows the list when it has entries and the empty-state message otherwise;
                // onFailure repeats this switch so the view matches what is already loaded.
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
                cancelLoading();
                toast(result);
                if (isrefrsh == 2) {
                    // Undoes the increment from pull-up so the next pull-up requests the same
                    // page; pull-down and the first load already use page 1.
                    pageno--;
                }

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

    public void getUserInfo() {
        showLoading();
        UserManager.getInstance(this).getUserInfo(userid, userid, new ResultCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                // The payload sits under data; it is parsed into a UserInfoBean that replaces the
                // app-wide one, the same object whose counts getData updates.
                if (result != null) {
                    result = result.getJSONObject("data");
                }
                UserInfoBean userInfoBean = JSON.parseObject(result.toString(), UserInfoBean.class);
                App.setUserInfoBean(userInfoBean);
            }

            @Override
            public void onFailure(String result) {
                cancelLoading();
                toast(result);
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED with this request code reloads: page 1 is fetched in pull-down mode
        // and the user info is fetched again, so the list and counts are current after the profile
        // screen closes.
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_OK:
                    isrefrsh = 1;
                    pageno = 1;
                    getData();
                    getUserInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        // Back sets RESULT_CANCELED and finishes with the animation instead of the default
        // handling; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finishActivityByAniamtion();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Sets RESULT_CANCELED once more and logs a back event for whichever list was shown.
        setResult(RESULT_CANCELED);
        if (usertype == 1) {
            MobclickAgent.onEvent(FansActivity.this, "guanzhu_back");
        } else {
            MobclickAgent.onEvent(FansActivity.this, "fans_back");
        }
        super.onDestroy();
    }
}
