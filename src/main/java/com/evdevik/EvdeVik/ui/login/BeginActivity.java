/*
 * Shows the entry screen with a login and a register button, and opens the matching screen when
 * one is tapped. Before opening it, the tapped button is drawn highlighted (red background, white
 * text) and the other outlined with black text, so the two styles always swap as a pair.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.ui.BaseActivity;

/**
 *  登陆初始界面
 *
 */
public class BeginActivity extends BaseActivity  {

	private TextView mBtnLogin;
	private TextView mBtnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_main);

		initView();
		((App)getApplication()).addActivity(this);
	}

	private void initView(){
		mBtnLogin = (TextView) findViewById(R.id.btn_login);
		mBtnRegister = (TextView) findViewById(R.id.btn_register);
		// Login starts out highlighted, the same state a login tap sets later.
		mBtnLogin.setBackgroundResource(R.drawable.welcome_rec_red);
		mBtnRegister.setBackgroundResource(R.drawable.welcome_rec_line);
		mBtnLogin.setTextColor(Color.WHITE);
		mBtnRegister.setTextColor(Color.BLACK);
		initListener(mBtnLogin);
		initListener(mBtnRegister);
	}

	@Override
	public void onBtnClick(View v) {
		super.onBtnClick(v);
				Intent intent;
				// Views registered through initListener arrive here and are told apart by id; any
				// other id does nothing.
				switch (v.getId()) {
					case R.id.btn_register:
						mBtnLogin.setBackgroundResource(R.drawable.welcome_rec_line);
						mBtnRegister.setBackgroundResource(R.drawable.welcome_rec_red);
						mBtnLogin.setTextColor(Color.BLACK);
						mBtnRegister.setTextColor(Color.WHITE);
						intent = new Intent(BeginActivity.this,RegisterActivity_1.class);
						startActivity(intent);
						break;
					case R.id.btn_login:
						mBtnLogin.setBackgroundResource(R.drawable.welcome_rec_red);
						mBtnRegister.setBackgroundResource(R.drawable.welcome_rec_line);
						mBtnLogin.setTextColor(Color.WHITE);
						mBtnRegister.setTextColor(Color.BLACK);
						intent = new Intent(BeginActivity.this,LoginActivity.class);
						startActivity(intent);
					default:
						break;
				}
	}

}
