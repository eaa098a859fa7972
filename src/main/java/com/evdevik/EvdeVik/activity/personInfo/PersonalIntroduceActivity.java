/*
 * Edits the user's signature. The text box starts with the "sign" extra and shows a live
 * "length/100" counter. The "确定" action rejects empty text or text longer than 100 characters.
 * Otherwise modifyInfo saves it under the server field "intr", updates the cached user info and
 * returns it as the "sign" result.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

public class PersonalIntroduceActivity extends BaseActivity {
	EditText sign;
	/**
	 * Shows the current character count against the 100 limit.
	 */
	TextView zs;
	String sign_text;
	@Override
	public int setLayout() {
		return R.layout.gerenjiaoshao;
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
		showTitle("签名");
		setBack();
		sign_text = getIntent().getStringExtra("sign");
		sign = (EditText) findViewById(R.id.sign);
		zs = (TextView) findViewById(R.id.zs);
		sign.setText(sign_text);
		ShowKeyboard(sign);
		// Lets long text wrap onto more lines instead of scrolling sideways.
		sign.setHorizontallyScrolling(false);
		setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                if(TextUtils.isEmpty(sign.getText().toString())){
					toast("签名长度不能为空");
				}else if(sign.getText().toString().length()>100){
                  toast("签名长度不能超过100位");
				}else{
					modifyInfo(sign.getText().toString());
				}
			}
		});
		// Only afterTextChanged does work. Each edit rewrites the counter; for example, 37
		// characters show "37/100".
		sign.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				zs.setText(sign.getText().toString().length() + "/100");
			}
		});
	}
	public void modifyInfo(final String introduce){
		showLoading();
		String userid = SharedPreferencesUtils.getU_Id(this);
		// The signature is stored on the server under the field name "intr", not "sign".
		UserManager.getInstance(this).modifyUserInfo(userid,"intr",introduce , new ResultCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				cancelLoading();
				UserInfoBean userInfoBean = App.getUserInfoBean();
				userInfoBean.setIntr(introduce);
				Intent data = new Intent();
				// Returned under the same "sign" key the screen reads on launch.
				data.putExtra("sign",introduce);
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
