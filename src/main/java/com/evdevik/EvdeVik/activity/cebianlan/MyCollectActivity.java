/*
 * Shows the signed-in user's collected discount cards and collected themes in one pull-to-refresh
 * list, switched by two tab labels. The isfrist flag marks which tab is active, and so whether
 * getCardInfo or getCollectTheme runs. Both requests share pageno, pagesize and isrefrsh, so each
 * refresh or tab switch must set those before the request. Each success callback rebuilds the list
 * with a fresh adapter, then shows either the list or the empty-message layout. Offline cards are
 * removed from the collection through a dialog and delCollectCard, and returning from a detail
 * screen reloads the active tab.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evdevik.EvdeVik.activity.theme.ThemeDetailActivity;
import com.evdevik.EvdeVik.adapter.MyCardListAdpter;
import com.evdevik.EvdeVik.adapter.ThemeListAdapter;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.bean.ThemeBean;
import com.evdevik.EvdeVik.dialog.CustomDialog;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity {

	private PullToRefreshListView listview;
	TextView huati, card, message;
	List<ThemeBean> huati_data = null;
	ThemeListAdapter huaTiListAdapter;
	/**
	 * True while the card tab is active and false for the theme tab; refresh, item click and
	 * activity-result handling all branch on it.
	 */
	boolean isfrist = true;
	MyCardListAdpter adapter;
	List<CardBean> data = new ArrayList<CardBean>();
	/**
	 * One-based page number sent to the server; pull-up increments it before the request and a
	 * failed pull-up decrements it back.
	 */
	int pageno = 1;
	int pagesize = 10;
	// 1 = reload from the first page, 2 = append the next page
	int isrefrsh = 0;
	/**
	 * One request code serves both detail screens, so onActivityResult reloads whichever tab
	 * isfrist marks as active.
	 */
	private static final int REQUEST_CODE_OK = 1;
	LinearLayout message_layout;

	@Override
	public int setLayout() {
		return R.layout.mycollect;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("我的收藏");
		setBack();
	}

	@Override
	public void initViews() {
		listview = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		huati = (TextView) findViewById(R.id.huati);
		card = (TextView) findViewById(R.id.user_card);
		message_layout = (LinearLayout) findViewById(R.id.message_layout);
		message = (TextView) findViewById(R.id.message);
		message.setText("你还未收藏折扣卡");

		// BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (next page),
		// handled by the listener below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Starts with an empty card list; each successful load later replaces this adapter with a
		// new one.
		adapter = new MyCardListAdpter(this, data, "");
		listview.setAdapter(adapter);

		huati_data = new ArrayList<ThemeBean>();

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageno = 1;
				isrefrsh = 1;
				if (isfrist) {
					getCardInfo();
				} else {
					getCollectTheme();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request; e.g. with pages 1 and 2 shown, this asks
				// for page 3 with isrefrsh 2, so the results are appended.
				pageno++;
				isrefrsh = 2;
				if (isfrist) {
					getCardInfo();
				} else {

					getCollectTheme();
				}
			}
		});

		card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching tabs resets paging, because pageno is shared between the card and
				// theme requests.
				pageno = 1;
				isrefrsh = 1;
				isfrist = true;
				card.setTextColor(getResources().getColor(
						R.color.shouye_huati_text));
				huati.setTextColor(Color.parseColor("#757575"));
				message.setText("你还未收藏折扣卡");
				getCardInfo();
			}
		});

		huati.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageno = 1;
				isrefrsh = 1;
				isfrist = false;
				huati.setTextColor(getResources().getColor(
						R.color.shouye_huati_text));
				card.setTextColor(Color.parseColor("#757575"));
				message.setText("你还未收藏话题 ");
				getCollectTheme();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is offset by one for the pull-to-refresh header
				if (isfrist) {
					// Status "1" opens the card's detail screen; any other status means the card
					// is offline, so a dialog tells the user and then removes it from the
					// collection.
					if (data.get(position - 1).getStatus().equals("1")) {
						MobclickAgent.onEvent(MyCollectActivity.this,
								"mycollect_carddetail");
						Intent intent = new Intent(MyCollectActivity.this,
								CardDetailActivity.class);
						intent.putExtra("cardid", data.get(position - 1)
								.getShareid());
						intent.putExtra("showdialog", 2);
						startActivityForResultByAniamtion(intent, REQUEST_CODE_OK);
					} else {
						showInfoDialog(data.get(position - 1).getShareid());
					}
				} else {
					MobclickAgent.onEvent(MyCollectActivity.this,
							"mycollect_themedetail");
					Intent intent = new Intent(MyCollectActivity.this,
							ThemeDetailActivity.class);
					intent.putExtra("themeid",
							huati_data.get(position - 1).getSubjectid());
					intent.putExtra("themeurl", huati_data.get(position - 1).getUrl());
					// An empty favourite flag is sent as "0", so the theme detail screen always
					// receives a value.
					if(!TextUtils.isEmpty(huati_data.get(position - 1).getIsfavorite())){
						intent.putExtra("isfavorite", huati_data.get(position - 1).getIsfavorite());
					}else{
						intent.putExtra("isfavorite", "0");
					}
					
					intent.putExtra("themetitle", huati_data.get(position - 1)
							.getTitle());
					intent.putExtra("themetext", huati_data.get(position - 1)
							.getHotreply());
					intent.putExtra("imageurl", huati_data.get(position - 1)
							.getThumurl());
					startActivityForResultByAniamtion(intent, REQUEST_CODE_OK);
				}
			}
		});
		// The first load of the card tab runs with isrefrsh still 0, which takes the final branch
		// in the success callback and replaces the list.
		getCardInfo();
	}

	public void getCardInfo() {
		MobclickAgent.onEvent(this, "mycollect_card");
		showLoading();
		String userid = SharedPreferencesUtils.getU_Id(this);
		UserManager.getInstance(this).getCollectCard(userid, pageno, pagesize,
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						listview.onRefreshComplete();
						cancelLoading();
						// isrefrsh 1 replaces the list with the returned page and 2 appends the
						// page to what is already shown, so after pull-ups the list holds every
						// page loaded so far.
						if (isrefrsh == 1) {
							listview.onRefreshComplete();
							data.clear();
							data = JSON.parseArray(result
									.getJSONArray("data").toString(),
									CardBean.class);
						} else if (isrefrsh == 2) {
							listview.onRefreshComplete();
							data.addAll(JSON.parseArray(result
									.getJSONArray("data").toString(),
									CardBean.class));
						} else {
							data = JSON.parseArray(result.getJSONArray("data")
									.toString(), CardBean.class);
						}
						// A new adapter is bound on every success, so the list view holds the
						// current data reference even after data was reassigned above.
						adapter = new MyCardListAdpter(MyCollectActivity.this,
								data, "");
						listview.setAdapter(adapter);
						// An empty result hides the list and shows the empty message set by the
						// last tab click.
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
						// Only a failed pull-up undoes the page increment; e.g. a failed request
						// for page 3 leaves pageno at 2, so the next pull-up asks for page 3
						// again.
						if (isrefrsh == 2) {
							pageno--;
						}
						listview.onRefreshComplete();
						cancelLoading();
					}
				});
	}

	/**
	 * Builds a one-button dialog; the card is removed from the collection only after the user
	 * acknowledges it.
	 */
	public void showInfoDialog(final String cardid) {
		com.evdevik.EvdeVik.dialog.CustomDialog.Builder customDialog = new CustomDialog.Builder(MyCollectActivity.this);
		customDialog.setMessage("您收藏的此张折扣卡已下线，系统自动为您取消收藏");
		customDialog.setTitle("提示");

		customDialog.setNegativeButton("知道了",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delCollectCard(cardid);
					}
				});
		customDialog.create().show();
}
	
	public void delCollectCard(String cardid){
		String userid = SharedPreferencesUtils.getU_Id(this);
		UserManager.getInstance(this).delCollectCard(userid,cardid ,  new ResultCallBack() {
			
			@Override
			public void onSuccess(JSONObject result) {
				// After a successful removal the card list is reloaded from page 1; a failure tells
				// the user the card is still collected.
				pageno=1;
				isrefrsh=1;
				getCardInfo();
			}
			
			@Override
			public void onFailure(String result) {
				toast("取消收藏失败，请稍后重试");
			}
		});
	}
	
	/**
	 * Mirrors getCardInfo for themes, with the same paging state and the same branch on isrefrsh,
	 * but it fills huati_data and binds a ThemeListAdapter to the shared list view.
	 */
	public void getCollectTheme() {
		MobclickAgent.onEvent(this, "mycollect_theme");
		showLoading();
		String userid = SharedPreferencesUtils.getU_Id(this);
		UserManager.getInstance(this).getCollectTheme(userid, pageno, pagesize,
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						listview.onRefreshComplete();
						cancelLoading();
						if (isrefrsh == 1) {
							listview.onRefreshComplete();
							huati_data.clear();
							huati_data = JSON.parseArray(result
									.getJSONArray("data").toString(),
									ThemeBean.class);
						} else if (isrefrsh == 2) {
							listview.onRefreshComplete();
							huati_data.addAll(JSON.parseArray(result
									.getJSONArray("data").toString(),
									ThemeBean.class));
						} else {
							huati_data = JSON.parseArray(result.getJSONArray(
									"data").toString(), ThemeBean.class);
						}
						// Swapping in the theme adapter is what turns the shared list from cards
						// into themes after a tab switch.
						huaTiListAdapter = new ThemeListAdapter(
								MyCollectActivity.this, huati_data);
						listview.setAdapter(huaTiListAdapter);
						if (huati_data.size() > 0) {
							listview.setVisibility(View.VISIBLE);
							message_layout.setVisibility(View.GONE);
						} else {
							listview.setVisibility(View.GONE);
							message_layout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(String result) {
						if (isrefrsh == 2) {
							pageno--;
						}
						listview.onRefreshComplete();
						cancelLoading();
					}
				});
	}

	@Override
	public void getDatas() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A detail screen also returns RESULT_CANCELED when it finishes without setting a
		// result; the active tab is then reloaded from page 1.
		if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_OK:
				isrefrsh = 1;
				pageno = 1;
				if (isfrist) {
					getCardInfo();
				} else {
					getCollectTheme();
				}
				break;
			default:
				break;
			}
		}
	}

}
