/*
 * Lists the cards of one shop, with shopid and title taken from the Intent, 20 per page. Pull-down
 * reloads from page 1 and pull-up appends the next page. Tapping a row opens CardDetailActivity
 * with that card's shareid. initViews reads the extras and the stored user id, sets up the list
 * and starts the first load. getShopCardInfo fetches page pageno, and its callback merges
 * "datalist" from the "data" object according to isrefrsh.
 */
package com.evdevik.EvdeVik.activity.cardInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.MyCardListAdpter;
import com.evdevik.EvdeVik.bean.CardBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopCardActivity extends BaseActivity{
	
	String title;
	private PullToRefreshListView listview;
	MyCardListAdpter adapter;
	
	List<CardBean> data=new ArrayList<CardBean>();
	int pageno=1;
	int pagesize=20;
	/**
	 * 0 is the first load and 1 a pull-down, both replacing the list; 2 is a pull-up that appends.
	 */
	int  isrefrsh=0;//0第一次进来，1下拉  2上拉
	String userid="";
	String shopid="";
	
	@Override
	public int setLayout() {
		return R.layout.mycard;
	}

	@Override
	public void initViews() {
		shopid=getIntent().getStringExtra("shopid");
		title=getIntent().getStringExtra("title");
		userid= SharedPreferencesUtils.getU_Id(this);

		showTitle(title);
		listview   = (PullToRefreshListView) findViewById(R.id.users_pull_refresh_list);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter=new MyCardListAdpter(ShopCardActivity.this, data,"");
		listview.setAdapter(adapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageno and isrefrsh must be set before the request, because the callback reads
				// isrefrsh to decide between replacing and appending.
				pageno=1;
				isrefrsh=1;
				getShopCardInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageno++;
				isrefrsh=2;
				getShopCardInfo();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ShopCardActivity.this,CardDetailActivity.class);
				// position minus one skips the list's header row.
				intent.putExtra("cardid",data.get(position-1).getShareid());
				startActivityByAniamtion(intent);
			}
		});

		getShopCardInfo();

	}

	@Override
	public void getDatas() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBack();
	}
	
	public void getShopCardInfo() {
		showLoading();
		UserManager.getInstance(this).getShopCardList(userid,shopid,pageno,pagesize,new ResultCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				listview.onRefreshComplete();
				cancelLoading();
				// Cards sit in the "datalist" array inside the "data" object of the response.
				JSONObject jsonObject=result.getJSONObject("data");

				if(isrefrsh==1){
					listview.onRefreshComplete();
					data.clear();
					data= JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
				}else if(isrefrsh==2) {
					listview.onRefreshComplete();
					data.addAll(JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class));
				}else{
					data=JSON.parseArray(jsonObject.getJSONArray("datalist").toString(), CardBean.class);
				}
				// The first visible row is read before the adapter is swapped, so that after an
				// append the list returns to where the user was instead of the top.
				int firstVisible=listview.getRefreshableView().getFirstVisiblePosition();
				adapter=new MyCardListAdpter(ShopCardActivity.this, data,"");
				listview.setAdapter(adapter);
				if(isrefrsh==2){
					listview.getRefreshableView().setSelection(firstVisible);
				}
			}

			@Override
			public void onFailure(String result) {
				listview.onRefreshComplete();
				// Undoes the page advance on a failed pull-up so the same page is requested next
				// time.
				if(isrefrsh==2){
					pageno--;
				}
				cancelLoading();
			}
		});
	}
}
