/*
 * Lets the user verify a mobile number and save it to their profile. Tapping the code link checks
 * the number, asks UserManager to send a code, and starts a Timer whose ticks go through handler
 * to count `second` down on the link. The title-bar verify action compares the typed code with
 * `code` from the server response, then modifyInfo saves the number and returns it to the caller.
 * onDestroy stops the timer and drops pending ticks.
 */
package com.evdevik.EvdeVik.activity.personInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneActivity extends BaseActivity {
	private EditText login_mobile,login_identifyingcode;
	private TextView get_identifyingcode;
	private Timer timer;
	/**
	 * Shared by the countdown handler and the code-request failure path; both reset it to 60 when
	 * they re-enable the link.
	 */
	private int second = 60;  //倒计时60秒
	/**
	 * Filled from data.checkno when getCode succeeds; while it is still empty, no non-empty input
	 * can match it.
	 */
	String code = "";
	@Override
	public int setLayout() {
		return R.layout.phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("验证手机号");
		setBack();
		login_mobile=getView(R.id.login_mobile);
		login_identifyingcode=(EditText) findViewById(R.id.login_identifyingcode);
		get_identifyingcode=(TextView) findViewById(R.id.get_identifyingcode);//获取验证码
		get_identifyingcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(login_mobile.getText().toString().trim())) {
					toast("请填写手机号！");
				} else if (login_mobile.getText().toString().startsWith("1")&&login_mobile.getText().toString().trim().length()==11){
					getCode();
					// Disabling the link first keeps repeated taps from starting a second Timer
					// during the countdown.
					get_identifyingcode.setClickable(false);
					get_identifyingcode.setText("获取验证码(" + second + ")");
					get_identifyingcode.setTextColor(getResources().getColor(R.color.button_bg_color));
					timer = new Timer();
					// Delay 0 and period 1000 give an immediate first tick, then one each second;
					// the TimerTask runs on the Timer's thread, so it only posts to handler, which
					// updates the view on the thread that created it.
					timer.schedule(new TimerTask() {
						public void run() {
							handler.sendEmptyMessage(1);
						}
					}, 0, 1000);
				} else {
					toast("请填写正确的手机号！");
				}
			}
		});
		setRightText("验证", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(login_mobile.getText().toString().trim())) {
					toast("请输入手机号！");
				} else if (login_mobile.getText().toString().startsWith("1")&&login_mobile.getText().toString().trim().length()==11) {
					//判断是否输入了验证码
					if(TextUtils.isEmpty(login_identifyingcode.getText().toString())){
						toast("请输入验证码");
					}else if(!code.equals(login_identifyingcode.getText().toString())){
						toast("请输入正确的验证码");
					}else{
						modifyInfo(login_mobile.getText().toString().trim());
					}
				} else {
					toast("请输入正确的手机号！");
				}
			}
		});

	}
	
	@Override
	public void initViews() {
		
	}

	@Override
	public void getDatas() {
		
	}
	public void getCode() {
		MobclickAgent.onEvent(this, "getcode");
		showLoading();
		String userid = SharedPreferencesUtils
				.getU_Id(this);
		UserManager.getInstance(this).getMobileCode(userid,
				login_mobile.getText().toString(), new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						cancelLoading();
						// Keeps the code from the response so the verify action can check it
						// locally.
						code=result.getJSONObject("data").getString("checkno");
						toast("验证码发送成功");
					}

					@Override
					public void onFailure(String result) {
						cancelLoading();
						toast(result);
						// Undoes the countdown the click started, leaving the link in the same
						// state as when handler reaches zero.
						timer.cancel();
						get_identifyingcode.setClickable(true);
						get_identifyingcode.setText("重新获取");
						get_identifyingcode.setTextColor(getResources()
								.getColor(R.color.button_bg_color));
						second = 60;
					}
				});
	}
	public void modifyInfo(final String mobile) {
		showLoading();
		String userid = SharedPreferencesUtils
				.getU_Id(this);
		UserManager.getInstance(this).modifyUserInfo(userid,
				"mobile", mobile,
				new ResultCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						cancelLoading();
						MobclickAgent.onEvent(PhoneActivity.this, "getcode_sucssful");
						// Updating the shared App bean lets other screens see the new number
						// without refetching.
						UserInfoBean userInfoBean = App
								.getUserInfoBean();
						userInfoBean.setMobile(mobile);
						Intent data = new Intent();
						data.putExtra("mobile", mobile);
						// Hands the saved number back to the launching activity under the "mobile"
						// key.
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Text is set before the decrement, so the first tick shows 60 and the tick that shows
			// 1 drops `second` to 0 and resets the link, about 59 seconds after the click.
			if (msg.what == 1) {
				get_identifyingcode.setText("获取验证码(" + second + ")");
			}
			second--;
			if (second == 0) {
				timer.cancel();
				get_identifyingcode.setClickable(true);
				get_identifyingcode.setText("重新获取");
				get_identifyingcode.setTextColor(getResources().getColor(
						R.color.button_bg_color));
				second = 60;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// Removes queued ticks so none can reach the views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
