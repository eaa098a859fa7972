/*
 * Runs a keyword search over posts and users and shows the results in one pull-to-refresh list.
 * The search button first queries posts through getCardInfo2 and, if that yields no posts or
 * fails, falls back to a user query through getUserInfo2, which switches the highlighted tab to
 * users. Tab taps and pull gestures then reload through getCardInfo or getUserInfo, chosen by the
 * shared isfrist flag. Those loaders share pageno, isrefrsh, size and the last submitted keyword.
 * Each callback rebuilds the adapter and swaps between the list and the empty-results layout.
 */
package com.evdevik.EvdeVik.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evdevik.EvdeVik.activity.cardInfo.CardDetailActivity;
import com.evdevik.EvdeVik.activity.personInfo.PersonDetailActivity;
import com.evdevik.EvdeVik.adapter.FansListAdpter;
import com.evdevik.EvdeVik.adapter.MyCardListAdpter;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.bean.FansBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索——帖子与用户
 */
public class Search3Activity extends BaseActivity {

    /**
     * Shows either post rows or user rows, depending on isfrist; every successful load installs a
     * new adapter on it.
     */
    private PullToRefreshListView listview;

    ImageView back;

    TextView card;

    TextView user;

    TextView search;

    /**
     * tag_layout holds the post/user tabs and stays hidden until the search button is tapped;
     * message_layout is the empty-results view shown in place of the list.
     */
    LinearLayout tag_layout, message_layout, search_layout;

    TextView message;

    MyCardListAdpter cardadapter;

    FansListAdpter useradapter;

    List<FansBean> userdata = new ArrayList<FansBean>();

    /**
     * True while the posts tab is active; it decides which loader the pull gestures call and which
     * data list an item click reads.
     */
    boolean isfrist = true;

    boolean issearch;

    List<CardBean> carddata = new ArrayList<CardBean>();

    private EditText search_text;

    /**
     * One-based page number sent with each request: pull-up adds one, while pull-down, a tab tap
     * and a new search reset it to 1.
     */
    int pageno = 1;

    int pagesize = 20;

    /**
     * Load mode read by the callbacks: 0 is a fresh load from a tab tap or search, 1 is pull-down
     * (replace) and 2 is pull-up (append and roll back the page on failure).
     */
    int isrefrsh = 0;

    int type = 0;

    /**
     * Search keyword sent to both queries and passed to the adapters; only the search button
     * copies it from the text box, so refreshes and tab taps reuse the last submitted keyword.
     */
    String nickname = "";

    /**
     * Row count before an append, used to scroll back to the first newly loaded row after the
     * adapter is replaced; 0 means stay at the top.
     */
    int size = 0;

    @Override
    public int setLayout() {
        return R.layout.activity_search2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

   //初始化视图
    @Override
    public void initViews() {
        listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        back = (ImageView) findViewById(R.id.back);
        user = (TextView) findViewById(R.id.user);
        card = (TextView) findViewById(R.id.user_card);

        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        message_layout = (LinearLayout) findViewById(R.id.message_layout);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        message = (TextView) findViewById(R.id.message);
        message.setText("搜索内容暂无结果");

        type = getIntent().getIntExtra("type", 0);
        issearch = true;
        // Tabs stay hidden until a search runs, because the search button is what makes them
        // visible.
        tag_layout.setVisibility(View.GONE);

        ShowKeyboard(search_text);

        if (!TextUtils.isEmpty(nickname)) {
            search_text.setText(nickname);
        }

        // BOTH enables pull-down for reloading page 1 and pull-up for fetching the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Search3Activity.this, "search_back");
                hintKbTwo();
                finishActivityByAniamtion();
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 in replace mode for whichever tab is active.
                pageno = 1;
                isrefrsh = 1;
                if (isfrist) {
                    getCardInfo();
                }else{
                    getUserInfo();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page in append mode; if that load fails, the callbacks
                // subtract one again so the next pull retries the same page.
                pageno += 1;
                isrefrsh = 2;
                if (isfrist) {
                    getCardInfo();
                }else{
                	getUserInfo();
                }
            }

        });
        card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to posts reloads page 1 as a fresh load with the current keyword and
                // highlights the posts tab.
                isfrist = true;
                pageno = 1;
                isrefrsh = 0;
                card.setTextColor(getResources().getColor(R.color.shouye_huati_text));
                user.setTextColor(Color.parseColor("#757575"));
                getCardInfo();
            }
        });
        user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isfrist = false;
                pageno = 1;
                isrefrsh = 0;
                user.setTextColor(getResources().getColor(R.color.shouye_huati_text));
                card.setTextColor(Color.parseColor("#757575"));
				getUserInfo();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isfrist) {
                    MobclickAgent.onEvent(Search3Activity.this, "search_cardinfo");
                    Intent intent = new Intent(Search3Activity.this, CardDetailActivity.class);
                    // Positions are offset by one from the data list, so position 1 maps to index
                    // 0 of carddata or userdata.
                    intent.putExtra("cardid", carddata.get(position - 1).getShareid());
                    startActivityByAniamtion(intent);
                }else{
                    MobclickAgent.onEvent(Search3Activity.this, "search_personinfo");
                    Intent intent = new Intent(Search3Activity.this, PersonDetailActivity.class);
                    intent.putExtra("userid", userdata.get(position - 1).getUserid());
                    startActivityByAniamtion(intent);
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(Search3Activity.this, "search_search");
                issearch = true;
                pageno = 1;
                isrefrsh = 0;
                tag_layout.setVisibility(View.VISIBLE);
                // The keyword is captured here, and getCardInfo2 then picks the tab from whether
                // any posts come back.
                nickname = search_text.getText().toString();
                getCardInfo2();
            }
        });

    }
    
	/**
	 * Loads one page of posts for the active keyword and the app's stored location, then merges it
	 * into carddata according to isrefrsh.
	 */
	public void getCardInfo() {
		showLoading();
		String userid = SharedPreferencesUtils.getU_Id(this);
		String lat = App.getLat();
		String lng = App.getLng();
		UserManager.getInstance(this).searchCard(userid, "", pageno, pagesize,"","", lat, lng, nickname, new ResultCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				listview.onRefreshComplete();
				cancelLoading();
				try {
					// A response without a "data" array throws here and lands in the catch block,
					// leaving carddata unchanged.
					List<CardBean> parsed = JSON.parseArray(result.getJSONArray("data").toString(), CardBean.class);
					if(isrefrsh == 1){
                        size = 0;
						listview.onRefreshComplete();
						carddata.clear();
						carddata = parsed;
					}else if(isrefrsh == 2){
						listview.onRefreshComplete();
						// Example: with 20 rows shown and page 2 returning 20 more, size becomes
						// 20 and the list ends with 40 rows.
						size = carddata.size();
						carddata.addAll(parsed);
					}else{
                        size = 0;
						carddata.clear();
						carddata = parsed;
					}
					// A new adapter scrolls the list to the top, which is why the saved size is
					// applied afterwards.
					cardadapter = new MyCardListAdpter(Search3Activity.this, carddata, nickname);
					listview.setAdapter(cardadapter);
                    //保存之前的数量以定位加载更多后listview的显示位置
                    if (size != 0) {
                        // setSelection(20) in the example puts the first row of page 2 at the top
                        // of the view.
                        listview.getRefreshableView().setSelection(size);
                    }
				} catch (Exception e) {
					// Undoing the pull-up increment keeps pageno on the last page that actually
					// loaded, e.g. 3 goes back to 2.
					if (isrefrsh == 2) {
						pageno -= 1;
					}
				}
				// Whatever happened above, an empty list hides the list view and shows the "no
				// results" message instead.
				if(carddata.size() > 0){
					listview.setVisibility(View.VISIBLE);	
					message_layout.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.GONE);	
					message_layout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(String result) {
				listview.onRefreshComplete();
				cancelLoading();
				// A failed append rolls back the page just like a parse failure; replace and fresh
				// loads keep pageno at 1.
				if (isrefrsh == 2) {
					pageno -= 1;
				}
				if (carddata.size() > 0) {
					listview.setVisibility(View.VISIBLE);	
					message_layout.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.GONE);
					message_layout.setVisibility(View.VISIBLE);
				}
			}
		});
	}	
	
	/**
	 * Counterpart of getCardInfo for users: the same page, mode and size handling, but applied to
	 * userdata with the user list adapter.
	 */
	public void getUserInfo() {
		showLoading();
		String userid = SharedPreferencesUtils.getU_Id(this);
		String lat = App.getLat();
		String lng = App.getLng();
		UserManager.getInstance(this).searchUser(userid, "", pageno,
				pagesize, lat, lng, "", nickname, "", "",
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						listview.onRefreshComplete();
						cancelLoading();
						try {
							List<FansBean> parsed = JSON.parseArray(result.getJSONArray("data").toString(),FansBean.class);
							if(isrefrsh == 1){
								listview.onRefreshComplete();
								userdata.clear();
								size = 0;
								userdata = parsed;
							}else if(isrefrsh == 2){
								listview.onRefreshComplete();
								// Remembering the old count lets the list jump to the first
								// appended user once the adapter is rebuilt.
								size = userdata.size();
								userdata.addAll(parsed);
							}else{
								userdata.clear();
                                size = 0;
								userdata = parsed;
							}
							useradapter = new FansListAdpter(Search3Activity.this, userdata, nickname);
							listview.setAdapter(useradapter);
                            //保存之前的数量以定位加载更多后listview的显示位置
                            if (size != 0) {
                                listview.getRefreshableView().setSelection(size);
                            }
						} catch (Exception e) {
							// Rolls the page back after a failed append so the next pull-up asks
							// for the same page again.
							if (isrefrsh == 2) {
								pageno -= 1;
							}
						}
						if(userdata.size() > 0){
							listview.setVisibility(View.VISIBLE);	
							message_layout.setVisibility(View.GONE);
						}else{
							listview.setVisibility(View.GONE);	
							message_layout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(String result) {
						listview.onRefreshComplete();
						cancelLoading();
						if (isrefrsh == 2) {
							pageno -= 1;
						}
						if(userdata.size() > 0){
							listview.setVisibility(View.VISIBLE);	
							message_layout.setVisibility(View.GONE);
						}else{
							listview.setVisibility(View.GONE);	
							message_layout.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	
	/**
	 * First stage of a new search: it queries page 1 of posts and shows the posts tab only when at
	 * least one post is returned.
	 */
	public void getCardInfo2(){
		showLoading();
		String userid = SharedPreferencesUtils.getU_Id(this);
		String lat = App.getLat();
		String lng = App.getLng();
		UserManager.getInstance(this).searchCard(userid, "", pageno, pagesize,
				"", "", lat, lng, nickname, new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
                            // A search starts over, so there is no scroll position to restore.
                            size = 0;
							carddata.clear();
							carddata = JSON.parseArray(result.getJSONArray("data").toString(), CardBean.class);
							if(carddata.size() > 0){
								// The loading indicator is dismissed here only when posts were
								// found; otherwise getUserInfo2 dismisses it.
								cancelLoading();
								cardadapter = new MyCardListAdpter(Search3Activity.this, carddata, nickname);
								listview.setAdapter(cardadapter);
								isfrist = true;
								card.setTextColor(getResources().getColor(R.color.shouye_huati_text));
								user.setTextColor(Color.parseColor("#757575"));
								if(carddata.size() > 0){
									listview.setVisibility(View.VISIBLE);	
									message_layout.setVisibility(View.GONE);
								}else{
									listview.setVisibility(View.GONE);	
									message_layout.setVisibility(View.VISIBLE);
								}
							}else{
								// 没有帖子结果时改为搜索用户
								getUserInfo2();
							}
						} catch (Exception e) {
							// A parse error is treated like an empty result, so the search moves
							// on to users.
							getUserInfo2();
						}
					}
					@Override
					public void onFailure(String result) {
						// A request failure also falls through to the user search rather than
						// showing an error.
						getUserInfo2();
					}
				});
	}
	
	/**
	 * Second stage of a search, reached only from getCardInfo2: it queries users and switches the
	 * tabs and adapter to users when any are found.
	 */
	public void getUserInfo2(){
		String userid = SharedPreferencesUtils.getU_Id(this);
		String lat = App.getLat();
		String lng = App.getLng();
		UserManager.getInstance(this).searchUser(userid, "", pageno, pagesize,
				lat, lng, "", nickname, "", "", new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						cancelLoading();
						try {
							userdata.clear();
                            size = 0;
							userdata = JSON.parseArray(result.getJSONArray("data").toString(),FansBean.class);
							// With no users, the posts tab and its adapter stay as they were, and
							// the check below shows the empty message.
							if(userdata.size() >0){
								useradapter = new FansListAdpter(Search3Activity.this, userdata, nickname);
								listview.setAdapter(useradapter);
								isfrist = false;
								user.setTextColor(getResources().getColor(R.color.shouye_huati_text));
								card.setTextColor(Color.parseColor("#757575"));
							}
							if(userdata.size() > 0){
								listview.setVisibility(View.VISIBLE);	
								message_layout.setVisibility(View.GONE);
							}else{
								listview.setVisibility(View.GONE);	
								message_layout.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// On a parse error, visibility is decided by the post results from the
							// first stage rather than by userdata.
							if(carddata.size() > 0){
								listview.setVisibility(View.VISIBLE);	
								message_layout.setVisibility(View.GONE);
							}else{
								listview.setVisibility(View.GONE);	
								message_layout.setVisibility(View.VISIBLE);
							}
						}
						
					}

					@Override
					public void onFailure(String result) {
						// Failure dismisses the loading dialog. Visibility changes only when the posts
						// tab is active and no posts remain.
						cancelLoading();
						if (isfrist && carddata.size() == 0) {
							listview.setVisibility(View.GONE);
							message_layout.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	
	@Override
	public void getDatas() {
	}

}
