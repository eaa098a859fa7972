/*
 * Searches shops by keyword near the location from App.getLat and App.getLng so the user can pick
 * one; the pick is returned with RESULT_OK as name, address and shopid. searchShop requests page
 * pageno of size 10. Its callback replaces or appends data depending on isrefrsh, then rebuilds
 * the adapter. A search with no results yields a single entry named after the keyword with an
 * empty shopid. An initial search runs in onCreate with the field's current text.
 */
package com.evdevik.EvdeVik.activity.cardInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evdevik.EvdeVik.adapter.SearchStoreListAdpter;
import com.evdevik.EvdeVik.bean.ShopBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchStoreActivity extends BaseActivity{
	
	PullToRefreshListView    listview ; 
	EditText search_text;
	ImageView search_image;
	SearchStoreListAdpter adapter;
	TextView  searchtitle;
	
	List<ShopBean> data=new ArrayList<ShopBean>();
	int pageno=1;
	int pagesize=10;
	/**
	 * Tells the callback what to do with the next response: 0 replaces the list (first load or
	 * search button), 1 clears and replaces (pull-down), 2 appends (pull-up).
	 */
	int  isrefrsh=0;//0第一次进来，1下拉  2上拉

	
	@Override
	public int setLayout() {
		return R.layout.searchstore;
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("使用门店");
		setBack();
		listview   = (PullToRefreshListView) findViewById(R.id.users_pull_refresh_list);
		search_text = (EditText) findViewById(R.id.search_text);
		search_image = (ImageView) findViewById(R.id.search_image);
		searchtitle=(TextView) findViewById(R.id.searchtitle);
		

		// Only pull-up is enabled, so each pull advances pageno and appends the next page of
		// results for the current text.
		listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		adapter=new SearchStoreListAdpter(SearchStoreActivity.this, data,"");
		listview.setAdapter(adapter);


		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isrefrsh=1;
				pageno=1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isrefrsh=2;
				pageno++;
				searchShop(search_text.getText().toString().trim());
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("name",data.get(position-1).getShopname());
				// An empty shopid marks the entry made from the keyword when a search returns
				// nothing, so an empty address is returned for the user to fill in.
				if(!data.get(position-1).getShopid().equals("")){
					MobclickAgent.onEvent(SearchStoreActivity.this,"searchshop_selectshop");
					intent.putExtra("address",data.get(position-1).getShopaddress());
				}else{
					intent.putExtra("address","");
					MobclickAgent.onEvent(SearchStoreActivity.this,"searchshop_selectshopnodata");
				}

				intent.putExtra("shopid",data.get(position-1).getShopid());
				setResult(RESULT_OK,intent);
				finishActivityByAniamtion();
			}
		});
		
		search_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(search_text.getText().toString().trim())) {
					toast("请输入要查询的关键字");
				}else{
					searchtitle.setText("搜索结果");
					// A new search restarts at page 1 in replace mode.
					pageno=1;
					isrefrsh=0;
					MobclickAgent.onEvent(SearchStoreActivity.this,"searchshop_shop");
					searchShop(search_text.getText().toString().trim());
				}
			}
		});

		searchShop(search_text.getText().toString().trim());
		
	}
	
	public void searchShop(final String key) {

		showLoading();
        String userid=SharedPreferencesUtils.getU_Id(SearchStoreActivity.this);
		String lat=App.getLat();
		String lng=App.getLng();
		UserManager.getInstance(this).searchShop(userid,pageno, pagesize, lat, lng, key, new ResultCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				cancelLoading();

				// size is the index of the first appended row; it stays 0 when the list is
				// replaced, so the selection goes to the top. With 10 rows shown, page 2 gives
				// size 10 and scrolls to the first new row.
				int size=0;
				if(isrefrsh==1){
                	listview.onRefreshComplete();
					data.clear();
					data= JSON.parseArray(result.getJSONArray("data").toString(), ShopBean.class);
                }else if(isrefrsh==2) {
                	listview.onRefreshComplete();
					size=data.size();
                	data.addAll(JSON.parseArray(result.getJSONArray("data").toString(), ShopBean.class));
                }else{
					data=JSON.parseArray(result.getJSONArray("data").toString(), ShopBean.class);
				}

				// 没有结果时以关键字作为门店名供用户自行输入
				if(data.size()==0){
					ShopBean sb=new ShopBean();
					sb.setShopname(key);
					sb.setShopaddress("无法获取门店地址，请点击后自行输入");
                    	sb.setDistance("");
					sb.setShopid("");
					data.add(sb);
				}
				// The adapter is rebuilt with the current data list, since the replace branches
				// point data at a newly parsed list object.
				adapter=new SearchStoreListAdpter(SearchStoreActivity.this, data,key);
				listview.setAdapter(adapter);

				listview.getRefreshableView().setSelection(size);
			}

			@Override
			public void onFailure(String result) {
				cancelLoading();
				listview.onRefreshComplete();
				// A failed page-2 load rolls pageno back, so the next pull-up asks for the same
				// page again.
				if(isrefrsh==2){
					pageno--;
				}
			}
		});
	}
}
