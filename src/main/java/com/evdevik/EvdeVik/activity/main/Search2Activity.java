/*
 * Shows search results for either cards or users in one pull-to-refresh list, and a flag switches
 * the list between the two modes. The intent's "type" picks the start: 0 loads cards with area and
 * sale filters, 1 loads users with sex, card and age filters, and 2 shows the tag layout and loads
 * nothing until the search button is tapped. The two loaders share pageno, isrefrsh and size, and
 * isrefrsh tells each callback whether to replace the list or append to it. Once a typed search
 * sets issearch, every later request first clears the filters, so only the nickname still narrows
 * results.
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

public class Search2Activity extends BaseActivity {


	ImageView back;
	TextView card,user;
	TextView search;
	MyCardListAdpter cardadapter;
	FansListAdpter useradapter;
	List<FansBean> userdata =new ArrayList<FansBean>();
	private PullToRefreshListView listview;
	/**
	 * True means card mode and false means user mode; refresh, search and item clicks all branch
	 * on it to choose the loader and the list to index.
	 */
	boolean isfrist=true;
	List<CardBean> carddata =new ArrayList<CardBean>();
	private EditText search_text;

	LinearLayout tag_layout,message_layout,search_layout;
	
	/**
	 * Pull-down resets pageno to 1 and pull-up increments it; a failed load-more steps it back.
	 */
	int pageno=1,pagesize=20;
	/**刷新或者加载更多*/
	int isrefrsh=0;
	
	TextView message;

	 /**
	  * Nothing here sets this back to false, so after the first typed search each request runs
	  * setNull before sending.
	  */
	 boolean issearch;
	
	@Override
	public int setLayout() {

		return R.layout.activity_search2;
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void initViews() {
		
		listview=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		back=(ImageView)findViewById(R.id.back);
		user=(TextView)findViewById(R.id.user);
		card=(TextView)findViewById(R.id.user_card);
		search_text=(EditText)findViewById(R.id.search_text);
		search=(TextView)findViewById(R.id.search);
		tag_layout=(LinearLayout)findViewById(R.id.tag_layout);
		message_layout=(LinearLayout)findViewById(R.id.message_layout);
		message=(TextView)findViewById(R.id.message);
		message.setText("搜索内容暂无结果");
		// With no extra the default is 0, so the activity starts in card mode.
		type=getIntent().getIntExtra("type", 0);
		if(type==0){
			userarea=getIntent().getStringExtra("userarea");
			minsale=getIntent().getStringExtra("minsale");
			maxsale=getIntent().getStringExtra("maxsale");
			nickname=getIntent().getStringExtra("nickname");
		}else if(type==1){
			hascard=getIntent().getStringExtra("hascard");
			sex=getIntent().getStringExtra("sex");
			minageyear=getIntent().getStringExtra("minageyear");
			maxageyear=getIntent().getStringExtra("maxageyear");
			nickname=getIntent().getStringExtra("nickname");
		}else if(type==2){
			issearch=true;
			tag_layout.setVisibility(View.VISIBLE);
		}
		
		if(!TextUtils.isEmpty(nickname))
			search_text.setText(nickname);
		
		search_layout=(LinearLayout)findViewById(R.id.search_layout);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hintKbTwo();
				finishActivityByAniamtion();
				
			}
		});
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageno=1;
				// isrefrsh 1 makes the callback replace the current list with page 1.
				isrefrsh=1;
				if(isfrist){
					getCardInfo();
				}else{
					getUserInfo();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageno++;
				// isrefrsh 2 makes the callback append this page and scroll to its first row.
				isrefrsh=2;
				if(isfrist){
					getCardInfo();
				}else{
					getUserInfo();
				}
			}
		});
		
		
		card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching tabs restarts at page 1 with isrefrsh 0, so the other list's data is
				// replaced and not appended.
				isfrist=true;
				pageno=1;
				isrefrsh=0;
				card.setTextColor(getResources().getColor(R.color.shouye_huati_text));
				user.setTextColor(Color.parseColor("#757575"));
				getCardInfo();
			}
		});
		user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isfrist=false;
				pageno=1;
				isrefrsh=0;
				user.setTextColor(getResources().getColor(R.color.shouye_huati_text));
				card.setTextColor(Color.parseColor("#757575"));
				getUserInfo();
				
			}
		});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isfrist){
					Intent intent = new Intent(Search2Activity.this, CardDetailActivity.class);
					// The pull-to-refresh header takes position 0, so row 1 maps to index 0 of the
					// data list.
					intent.putExtra("cardid", carddata.get(position-1).getShareid());
					startActivityByAniamtion(intent);
				}else{
					Intent intent = new Intent(Search2Activity.this, PersonDetailActivity.class);
					intent.putExtra("userid", userdata.get(position-1).getUserid());
					startActivityByAniamtion(intent);
				}
				
			}
		});
        
        search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				issearch=true;
				pageno=1;
				isrefrsh=0;
				// The search term is read from the box on every tap, and it also reaches the
				// adapters for display.
				nickname=search_text.getText().toString();
				if(isfrist){
					getCardInfo();
				}else{
					getUserInfo();
				}
				
			}
		});
		// Type 2 gets no first load here; it waits for the search button.
		if(type==0){
			isfrist=true;
			card.setTextColor(getResources().getColor(R.color.shouye_huati_text));
			user.setTextColor(Color.parseColor("#757575"));
			getCardInfo();
		}else if(type==1){
			isfrist=false;
			user.setTextColor(getResources().getColor(R.color.shouye_huati_text));
			card.setTextColor(Color.parseColor("#757575"));
			getUserInfo();
		}
		

	}
	int type=0;
	
	String userarea="";
	String minsale="";
	String maxsale="";
	String hascard="";
	String sex="";
	String minageyear="";
	String maxageyear="";
	String age="";
	String nickname="";
	/**
	 * Clears every filter except nickname, so a typed search is sent with only the name, paging
	 * and location.
	 */
	public void setNull(){
		userarea="";
		minsale="";
		maxsale="";
		hascard="";
		sex="";
		minageyear="";
		maxageyear="";
		age="";
	}
	
	/**
	 * Index to scroll to once the adapter is rebuilt; 0 means leave the list at the top.
	 */
	int size=0;
	
	//获取名片列表
		public void getCardInfo(){
			showLoading();
			String userid = SharedPreferencesUtils.getU_Id(Search2Activity.this);
			String lat= App.getLat();
			String lng= App.getLng();
			// Puts the sale range in order; for example min "500" and max "100" become min "100"
			// and max "500".
			if(!TextUtils.isEmpty(minsale)&&!TextUtils.isEmpty(maxsale)){
				if(Double.parseDouble(minsale)>Double.parseDouble(maxsale)){
					String t=minsale;
					minsale=maxsale;
					maxsale=t;
				}
			}
			// Runs after the swap, so in search mode the sorted sale values are cleared anyway.
			if(issearch){
				setNull();
			}
			UserManager.getInstance(Search2Activity.this).searchCard(userid,userarea, pageno, pagesize,minsale,maxsale,lat,lng,nickname,new ResultCallBack() {
				
				@Override
				public void onSuccess(JSONObject result) {
					listview.onRefreshComplete();
					cancelLoading();
					 try {
						 List<CardBean> list=JSON.parseArray(result.getJSONArray("data").toString(),CardBean.class);
						 // Example: 20 rows are shown and a pull-up returns 20 more, so size
						 // becomes 20, the list holds 40 and the selection lands on the first new
						 // row.
						 if(isrefrsh==1){
							 size=0;
							 listview.onRefreshComplete();
							 carddata.clear();
							 carddata=list;
						 }else if(isrefrsh==2){
							 listview.onRefreshComplete();
							 size=carddata.size();
							 carddata.addAll(list);

						 }else{
							 size=0;
							 carddata.clear();
							 carddata=list;
						 }
						// The adapter is rebuilt on every response, so the scroll position has to
						// be restored through size.
						cardadapter =new MyCardListAdpter(Search2Activity.this, carddata,nickname);
						listview.setAdapter(cardadapter);
						if(size!=0)
							(listview.getRefreshableView()).setSelection(size);
					} catch (Exception e) {
						// If parsing fails during a load-more, the page number rolls back so the
						// next pull-up asks for the same page again.
						if(isrefrsh==2) pageno--;
					}
					 // When the list is empty it is hidden and the no-results message is shown in
					 // its place.
					 if(carddata.size()>0){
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
					// A failed request leaves the shown data as it was and, for a load-more, rolls
					// back the page.
					if(isrefrsh==2) pageno--;
					if(carddata.size()>0){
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
		 * Checks patterns in a fixed order and returns the year for the first match, or "" if none
		 * matches; "80" gives "1980". Each year it returns maps back to itself (for example "1975"
		 * matches neither "60", "65" nor "70" before "75"), so mapping a stored value again leaves
		 * it unchanged.
		 */
		public String getage(String tage){
			if(tage.contains("60")){
				age="1960";
			}else if(tage.contains("65")){
				age="1965";
			}else if(tage.contains("70")){
				age="1970";
			}else if(tage.contains("75")){
				age="1975";
			}else if(tage.contains("80")){
				age="1980";
			}else if(tage.contains("85")){
				age="1985";
			}else if(tage.contains("90")){
				age="1990";
			}else if(tage.contains("95")){
				age="1995";
			}else if(tage.contains("00")){
				age="2000";
			}else{
				age="";
			}
			
			return age;
		}
		
		public void getUserInfo(){
			showLoading();
			String userid = SharedPreferencesUtils.getU_Id(Search2Activity.this);
			String lat= App.getLat();
			String lng= App.getLng();
			
			// These fields are mapped again on every call, including pull-to-refresh; because
			// getage returns a year unchanged, the values stay stable.
			minageyear=getage(minageyear);
			maxageyear=getage(maxageyear);
			if(!TextUtils.isEmpty(minageyear)&&!TextUtils.isEmpty(maxageyear)){
				// Orders the birth years; for example 1990 and 1970 become min 1970 and max 1990.
				if(Integer.parseInt(minageyear)>Integer.parseInt(maxageyear)){
					String t=minageyear;
					minageyear=maxageyear;
					maxageyear=t;
				}
			}
			
			if(issearch){
				setNull();
			}
			UserManager.getInstance(Search2Activity.this).searchUser(userid, sex, pageno, pagesize, lat, lng, hascard,nickname,minageyear,maxageyear, new ResultCallBack() {
				@Override
				public void onSuccess(JSONObject result) {
					listview.onRefreshComplete();
					cancelLoading();
					try {
						  List<FansBean> list=JSON.parseArray(result.getJSONArray("data").toString(),FansBean.class);
						  // Uses the same replace-or-append rules as the card callback, but on
						  // userdata with FansBean rows.
						  if(isrefrsh==1){
							 listview.onRefreshComplete();
							 userdata.clear();
							 size=0;
							 userdata=list;
						 }else if(isrefrsh==2){
							 listview.onRefreshComplete();
							 size=userdata.size();
							 userdata.addAll(list);
						 }else{
							 userdata.clear();
							 size=0;
							 userdata=list;
						 }
						useradapter =new FansListAdpter(Search2Activity.this, userdata,nickname);
						listview.setAdapter(useradapter);
						if(size!=0)
						(listview.getRefreshableView()).setSelection(size);
					} catch (Exception e) {
						// On a parse error during load-more, the page rolls back so the same page
						// is requested again.
						if(isrefrsh==2) pageno--;
					}
					if(userdata.size()>0){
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
					// The failure path keeps the current rows and only fixes the page count and
					// the empty-state view.
					if(isrefrsh==2) pageno--;
					if(userdata.size()>0){
						listview.setVisibility(View.VISIBLE);
						message_layout.setVisibility(View.GONE);
					}else{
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
