/*
 * Gender picker that highlights the current value from the "sex" extra, "男" or "女". Tapping an
 * option highlights it and saves "1" or "0" through modifyUserInfo under the field "sex". On
 * success the cached App user bean is updated and the display label is returned to the caller.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

/**
 * 性别选择Activity
 * 
 */
public class SexActivity extends BaseActivity{
    private TextView nan,nv;
    String sex="";
	@Override
	public int setLayout() {
		return R.layout.sex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("性别");
		// The caller must supply this extra, because equals is called on it directly below.
		sex=getIntent().getStringExtra("sex");
		setBack();
		nan=(TextView) findViewById(R.id.nan);
		nv=(TextView) findViewById(R.id.nv);
		// Any value other than the two labels leaves both options unhighlighted.
		if(sex.equals("男")){
			nan.setBackgroundColor(Color.parseColor("#f4f4f4"));
		}else if(sex.equals("女")){
			nv.setBackgroundColor(Color.parseColor("#f4f4f4"));
		}

		nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The highlight changes before the request, so it stays even if saving fails.
				nan.setBackgroundColor(Color.parseColor("#f4f4f4"));
				nv.setBackgroundColor(Color.parseColor("#ffffff"));
				modifyInfo("1");
			}
		});
		nv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nan.setBackgroundColor(Color.parseColor("#ffffff"));
				nv.setBackgroundColor(Color.parseColor("#f4f4f4"));
				modifyInfo("0");
			}
		});
	}
	
	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}
///////////////////////////////////自定义方法//////////////////////////////////////	
	public void modifyInfo(final String s) { //性别：1 男，0 女
		// One tap makes one request; the screen closes only after success.
		showLoading();
		String userid = SharedPreferencesUtils
				.getU_Id(this);
		UserManager.getInstance(this).modifyUserInfo(userid,
				"sex", s, 
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						cancelLoading();
						UserInfoBean userInfoBean = App.getUserInfoBean();
						// The cached bean stores the numeric code, while the result extra below
						// carries the label.
						userInfoBean.setSex(s);
						Intent data=new Intent();
						// Any code other than "0" is returned as "男".
						data.putExtra("sex",s.equals("0")?"女":"男");
						setResult(RESULT_OK, data);
						finishActivityByAniamtion();
					}

					@Override
					public void onFailure(String result) {
						cancelLoading();
						toast(result);
					}
				});
	}
	
}
