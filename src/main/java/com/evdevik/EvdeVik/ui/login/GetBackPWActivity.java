/*
 * Lets a user reset the password of a registered mobile number and then signs them in with it. The
 * send button checks the number, starts a 60-second countdown on itself and asks RegisterManager
 * for a code, which comes back in onMobleCheckResult. Submitting checks the fields and sends the
 * number and new password through GetBackPasswordManager. If onRegisterResult reports success, it
 * logs in through LoginManager, and onLoginResult then opens the start screen, a registration step
 * or the main screen.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.model.login.GetBackPasswordManager;
import com.evdevik.EvdeVik.model.login.LoginManager;
import com.evdevik.EvdeVik.model.login.RegisterManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.util.CheckText;
import com.evdevik.EvdeVik.util.LocationUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 *	找回密码
 */
public class GetBackPWActivity extends ActionBarActivity implements
		RegisterManager.OnMassageResponseListener, GetBackPasswordManager.OnRegisterResponseListener,com.evdevik.EvdeVik.model.login.LoginManager.OnMassageResponseListener {

	/**
	 * Request code passed with the code request to RegisterManager.
	 */
	private static final int GET_MESSAGE = 1;

	private EditText phoneNumber;
	private EditText checkNumber;
	private EditText password;
	private View deleteView;

	private Button mSendCheckBtn;
	private Button btnComplete;
	private RegisterManager mManager;
	private GetBackPasswordManager mPhoneNumberManager;
	/**
	 * Code received in onMobleCheckResult; stays null until a request succeeds.
	 */
	private String checknumber;										// 验证码
	/**
	 * Number the code was sent to, so a code cannot be reused after the number field is edited.
	 */
	private String register_number;									// 电话号码
	private String ua;												// http头信息
	private String deviceId;										// 唯一识别码
	private Handler handler = new Handler();
	/**
	 * Written by the timer thread and shown on the button through handler posts.
	 */
	private int time;												// 重新获取验证码倒计时
	private Timer mTimer;
	private com.evdevik.EvdeVik.model.login.LoginManager loginManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getbackpw);
		mManager = new RegisterManager(this, this);
		mPhoneNumberManager = new GetBackPasswordManager(this, this);
		loginManager = new LoginManager(this,this);
		((App)getApplication()).addActivity(this);

		initView();
	}

	private void initView() {
		setActionBarTitle("找回密码");
		phoneNumber = (EditText) findViewById(R.id.register_phonenumber);
		password = (EditText) findViewById(R.id.register_password);
		checkNumber = (EditText) findViewById(R.id.register_check_number);
		deleteView = findViewById(R.id.delete_phone);
		btnComplete = (Button) findViewById(R.id.button_next);
		initListener(btnComplete);
		mSendCheckBtn = (Button) findViewById(R.id.register_send_check_munber);
		mSendCheckBtn.setText(R.string.register_send_checkmu);

		mSendCheckBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CheckText.isMobileNO(phoneNumber.getText().toString())) {
					showToast("请输入正确的手机号");
				} else {
					mSendCheckBtn.setEnabled(false);
					// Kept so the original text colors can be restored when the countdown ends.
					final android.content.res.ColorStateList sendBtnColors = mSendCheckBtn.getTextColors();
					mSendCheckBtn.setTextColor(0xFFE7E7E7);
					time = 60;
					mTimer = new Timer();
					// Ticks immediately and then every 1000 ms. Starting from 60, the 60th tick
					// brings time to 0, which re-enables the button, restores its label and color,
					// and stops the timer.
					mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							// Button changes are posted to the main thread because TimerTask runs
							// on its own thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									mSendCheckBtn.setText("重新获取" + time);
								}
							});
							time--;
							if (time == 0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										mSendCheckBtn.setEnabled(true);
										mSendCheckBtn.setTextColor(sendBtnColors);
										mSendCheckBtn
												.setText(R.string.register_send_checkmu);
									}
								});
								mTimer.cancel();
							}
						}
					}, 0, 1000);
					register_number = phoneNumber.getText().toString();
					mManager.getCheckMobileMsg(GET_MESSAGE, phoneNumber.getText()
							.toString());
				}
			}
		});

		// 获取http头信息和唯一识别码
		WebView webView = new WebView(this);
		// The WebView exists only to read its User-Agent string, which is later sent with the
		// login request. It is destroyed right after.
		webView.layout(0, 0, 0, 0);
		ua = webView.getSettings().getUserAgentString();
		webView.destroy();
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		deviceId = TelephonyMgr.getDeviceId();

		phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear icon is hidden whenever the number field is empty.
				if ("".equals(phoneNumber.getText().toString())) {
					deleteView.setVisibility(View.INVISIBLE);
				} else {
					deleteView.setVisibility(View.VISIBLE);
				}
			}
		});

		initListener(deleteView);
	}

	@Override
	public void onBtnClick(View v) {
		super.onBtnClick(v);
		switch (v.getId()) {
			case R.id.delete_phone:
				phoneNumber.setText("");
				break;
			case R.id.button_next:
				checkAndRegister();
			default:
				break;
		}
	}


	/**
	 * 检查并注册
	 */
	private void checkAndRegister() {

		String number = phoneNumber.getText().toString();
		String pass = password.getText().toString();
		String check = checkNumber.getText().toString();
		// Only emptiness and a minimum length of 11 are checked here; the send button uses
		// CheckText.isMobileNO.
		if (number.equals("")) {
			showToast("请输入手机号");
			return;
		} else if (number.length() < 11) {
			showToast("请输入正确的手机号");
			return;
		}

		if (pass.equals("")) {
			showToast("请输入密码");
			return;
		} else if (pass.length() < 6) {
			showToast("请输入6-16位字母或数字组成的密码");
			return;
		}

		// Both stored values must exist and match the current input. For example, if a code was
		// sent to one number and the field now holds another, the user is told to request a new
		// code.
		if (register_number == null || checknumber == null
				|| !register_number.equals(number)
				|| !checknumber.equals(check)) {
			showToast("验证码错误，请重新获取验证码");
		} else {
			// The dialog stays up until onRegisterResult reports a failure or onLoginResult
			// answers.
			loadingDialog.show();
			// The reply arrives in onRegisterResult.
			mPhoneNumberManager.registerPhoneNumber(number, "", pass, "mobile");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面关闭后倒计时不再更新按钮
		if (mTimer != null) {
			// Stops further ticks from posting updates to the button after the screen is gone.
			mTimer.cancel();
		}
	}

	public void onMsgResult() {

	}

	@Override
	public void onMobleCheckResult(boolean isSuccess, String number) {
		if (isSuccess) {
			checknumber = number;
			// When Constant.isReallyPath is false, the received code is also shown as a toast.
			if (!Constant.isReallyPath) {
				showToast(checknumber + "");
			}
		}
	}

	@Override
	public void onRegisterResult(int ckCheck) {
		switch (ckCheck) {
			case 0: // 成功
				showToast("修改成功");
				String phoneNum = phoneNumber.getText().toString();
				String pass = password.getText().toString();
				// Logs in with the new password, the User-Agent, the device id and both location
				// values. The dialog is left showing for onLoginResult.
				loginManager.login("", phoneNum,"", pass,"mobile", ua, deviceId,LocationUtil.getLocation(this)[0] + "" ,LocationUtil.getLocation(this)[1]+"");
				break;
			case 1: // 密码不合法
				showToast("请输入6-16位字母或数字组成的密码");
				loadingDialog.dismiss();
				break;
			case 2: // 手机号未注册
				showToast("手机号未注册，请重新输入");
				loadingDialog.dismiss();
				break;
			case 3:  // 限制登入
				showToast("限制登入");
				loadingDialog.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoginResult(boolean isSuccess, String result,String userid,String token,String regstatus) {
		loadingDialog.dismiss();
		if (isSuccess) {
			// Result codes 1 to 4 each show a toast and return to the start screen. Any other
			// result counts as a successful login.
			if("1".equals(result)){
				showToast("密码不正确");
				Intent intent = new Intent(this,BeginActivity.class);
				startActivity(intent);
			}else if("2".equals(result)){
				Intent intent = new Intent(this,BeginActivity.class);
				startActivity(intent);
				showToast("未绑定手机");
			}else if("3".equals(result)){
				Intent intent = new Intent(this,BeginActivity.class);
				startActivity(intent);
				showToast("手机号未注册，请重新输入");
			}else if("4".equals(result)){
				Intent intent = new Intent(this,BeginActivity.class);
				startActivity(intent);
				showToast("限制登入");
			}else{
				String phoneNum = phoneNumber.getText().toString();
				String pass = password.getText().toString();
				// Token, user id, number and password are saved before regstatus is parsed, so
				// they are kept even if the parse fails.
				setToken(token);
				setUserId(userid);
				setPhoneNumer(phoneNum);
				setPassword(pass);
				try {
					// regstatus picks the screen to open. For example, 2 opens RegisterActivity_3
					// with the "register" flag. A value that is not a number throws and ends in
					// the failure toast.
					int reg = Integer.parseInt(regstatus);
					switch (reg) {
						case 0:
							Intent intent0 = new Intent(this, RegisterActivity_1.class);
							startActivity(intent0);
							break;
						case 1:
							Intent intent1 = new Intent(this, RegisterActivity_2.class);
							startActivity(intent1);
							break;
						case 2:
							Intent intent2 = new Intent(this, RegisterActivity_3.class);
							intent2.putExtra("register", true);
							startActivity(intent2);
							break;
						case 3:
							Intent intent3 = new Intent(this, RegisterActivity_4.class);
							startActivity(intent3);
							break;
						case 4:
							Intent intent4 = new Intent(this, RegisterActivity_4_1.class);
							startActivity(intent4);
							break;
						case 5:
							Intent intent5 = new Intent(this, RegisterActivity_5.class);
							startActivity(intent5);
							break;
						case 6:
							Intent intent6 = new Intent(this, MainActivity.class);
							startActivity(intent6);
							((App)getApplication()).clearAllActivity();
							break;
						default:
							break;
					}
				}catch (Exception e){
					showToast("登录失败!");
				}
			}
		} else {
			showToast("登录失败!");

		}
	}
}
