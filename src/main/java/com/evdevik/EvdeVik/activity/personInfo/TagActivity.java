/*
 * Multi-select tag screen with two modes set by the "type" extra. In mode 1 it picks consumption
 * items and returns the selected entities without calling the server; in any other mode it saves
 * personal interest tags to the profile under "taste". The tag list comes from the App cache when
 * that is non-empty, and otherwise from getUserTags. setCurrentData pre-selects entries whose
 * names appear in the dash-separated "tag" extra. The confirm action builds the id and name
 * strings, allows at most 3 selections, and then returns or saves.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.NewInterstTagsAdapter;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签Activity
 * 
 */
public class TagActivity extends BaseActivity{
	 private GridView                      gridView;
	 List<InterestEntity>         items;
	    private NewInterstTagsAdapter mAdapter;
	    private TextView tv_title;
	    /**
	     * Built by the confirm handler and read in modifyInfo's success callback to set tastedesc,
	     * so it holds the names from the confirm that started the save.
	     */
	    String tagtext=null;
	    /**
	     * Dash-separated tag names already chosen, matched by name in setCurrentData.
	     */
	    String taglist;
	    int type=0;
	    
	@Override
	public int setLayout() {
		return R.layout.biaoqian;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBack();
		taglist=getIntent().getStringExtra("tag");
		type=getIntent().getIntExtra("type",0);
		setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TagActivity.this, "searchshop_selecttag");
				// Example: selected entries with ids 2 and 5 produce taste "2-5" and tagtext
				// "name2-name5", both in list order.
				String taste = null;
				tagtext=null;
				List<InterestEntity> entitys =new ArrayList<InterestEntity>();
				for(int i=0;i<items.size();i++){
					if(items.get(i).isSelect()){
						entitys.add(items.get(i));
						if(taste == null){
							taste = ""+items.get(i).getTagId();
							tagtext=""+items.get(i).getName();
						}
						else{
							taste += "-"+items.get(i).getTagId();
							tagtext+="-"+items.get(i).getName();
						}
					}
				}
				// taste is still null when nothing is selected, which isEmpty treats as empty.
				if(TextUtils.isEmpty(taste)) {
					toast("请选择标签");
				} else {
					// Both modes allow at most 3; only mode 1 skips the server and hands the
					// selection straight back.
					if(type==1){
						if(entitys.size()>3) {
							toast("使用范围最多选择3项");
						}else{
								Intent data=new Intent();
								// ArrayList implements Serializable, and the cast picks the
								// Serializable overload of putExtra.
								data.putExtra("items", (Serializable) entitys);
								setResult(RESULT_OK, data);
								finishActivityByAniamtion();
						}
					}else{
						if(entitys.size()>3) {
							toast("个人标签最多选择3项");
							}else{
								modifyInfo(taste);
							}
					}
				
				}
			}
		});
		 // Starts empty so a confirm tapped before the tags load finds no selection and shows the
		 // prompt.
		 items =new ArrayList<InterestEntity>();
		 gridView = (GridView) findViewById(R.id.grids);
		 tv_title=(TextView) findViewById(R.id.tv_title);
		 mAdapter = new NewInterstTagsAdapter(this,1);
		 gridView.setAdapter(mAdapter);
		 if(type==1){
			 showTitle("消费项目");
			 tv_title.setText(Html.fromHtml("请选择消费项目（最多选择 <font color='#fa63d5'>3</font> 项）"));
		 }else{
			 showTitle("标签");
			 tv_title.setText(Html.fromHtml("请根据自己的兴趣选择标签（最多选择 <font color='#fa63d5'>3</font> 项）"));
		 }
		 // A non-empty cached list skips the network call, and the current tags are marked on it
		 // before refreshing.
		 if (App.getItems()!=null&&App.getItems().size()>0) {
			 items=App.getItems();
			 mAdapter.setItems(items);
			 mAdapter.init();
			 setCurrentData();
			 mAdapter.notifyDataSetChanged();
		} else {
			getUserTags();
		}
	    
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}
///////////////////////////////////获取标签/////////////////////////////////////
	
	public void modifyInfo(final String s) {
		showLoading();
		String userid = SharedPreferencesUtils
				.getU_Id(this);
		UserManager.getInstance(this).modifyUserInfo(userid,
				"taste", s,
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						cancelLoading();
						UserInfoBean userInfoBean = App.getUserInfoBean();
						userInfoBean.setTaste(s);
						userInfoBean.setTastedesc(tagtext);
						// Rebuilds the selected list from items at save time, with the same
						// selection the confirm handler checked.
						List<InterestEntity> entitys =new ArrayList<InterestEntity>();
						if(items!=null){
							for(int i=0;i<items.size();i++){
								if(items.get(i).isSelect()){
									entitys.add(items.get(i));
								}
							}
							Intent data=new Intent();
							data.putExtra("items", (Serializable) entitys);
							setResult(RESULT_OK, data);
							finishActivityByAniamtion();
						}

					}

					@Override
					public void onFailure(String result) {
						cancelLoading();
						toast(result);
					}
				});
	}
	

	
	//获取标签列表
	    public void getUserTags(){
			showLoading();
			UserManager.getInstance(this).getUserTags(
					new ResultCallBack() {

	                    @Override
	                    public void onSuccess(JSONObject result) {
	                        // 解析
	                    	cancelLoading();
	                        // Replaces items with the parsed "data" array of the response.
	                        items = JSON.parseArray( result.getJSONArray("data").toString(), InterestEntity.class);
							// Pre-selection and caching happen only when a current tag string was
							// passed; with an empty one the fetched list is not cached, so the
							// next open fetches again.
							if(!TextUtils.isEmpty(taglist)){
								setCurrentData();
								App.setItems(items);
							}
                            mAdapter.setItems(items);
                            mAdapter.notifyDataSetChanged();
                            
	                    }

	                    @Override
	                    public void onFailure(String result) {
	                    	cancelLoading();
	                        toast(result);
	                    }
	                });
	    }

////////////////////////////////////自定义方法//////////////////////////

//设置数据
public void setCurrentData(){
			// Matching is by name, not id; for example, taglist "A-C" selects every entry named A
			// or C, and names not in the list are ignored. An empty or null taglist changes
			// nothing.
			if(!TextUtils.isEmpty(taglist)){
					for(int i=0;i<items.size();i++){
						if(Arrays.asList(taglist.split("-")).contains(items.get(i).getName())){
							items.get(i).setSelect(true);
						}
					}
			}
		}
}
