/*
 * Edits the user's nickname. The field starts with the "name" extra and the keyboard is shown. The
 * "确定" action checks that the text is non-empty and at most 16 characters, then modifyInfo saves
 * it under "nickname". On success the cached user info is updated and the name is returned as the
 * "name" result.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

public class NickNameActivity extends BaseActivity {
	EditText name;
	String name_text;

	@Override
	public int setLayout() {
		return R.layout.nickname;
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
		showTitle("昵称");
		setBack();
		name_text = getIntent().getStringExtra("name");
		name = (EditText) findViewById(R.id.name);
		name.setText(name_text);
		ShowKeyboard(name);
		setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty input shows a prompt and stops, so nothing is sent.
				if(TextUtils.isEmpty(name.getText().toString())){
					toast("请输入昵称");
					return;
				}
				// length() counts UTF-16 units, so 16 Chinese characters pass and a 17th is
				// rejected with a toast.
				if(name.getText().toString().length()>16){
					toast("昵称长度不能超过16位");
				}else{

					modifyInfo(name.getText().toString());
				}
			}
		});

	}
	/**
	 * The callbacks run after the request; on success the screen finishes, and on failure it stays
	 * open.
	 */
	public void modifyInfo(final String nickName){
    	showLoading();
        String userid = SharedPreferencesUtils.getU_Id(this);
    	UserManager.getInstance(this).modifyUserInfo(userid,"nickname",nickName , new ResultCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				cancelLoading();
				UserInfoBean userInfoBean = App.getUserInfoBean();
				userInfoBean.setNickname(nickName);
				Intent data = new Intent();
				data.putExtra("name",nickName);
				setResult(RESULT_OK, data);
				finishActivityByAniamtion();
			}

			@Override
			public void onFailure(String result) {
				// On failure the server's message is shown and the edit is kept, so the user can
				// retry.
				cancelLoading();
				toast(result);
			}
		});

	}
}
