/*
 * Runs the sign-in screen: a phone-and-password form plus QQ, Weibo and WeChat buttons. The phone,
 * QQ and Weibo paths end in LoginManager.login, whose outcome comes back through onLoginResult.
 * Phone login checks the input first. The QQ and Weibo callbacks store the returned ThirdInfoBean
 * in thirdbean before logging in with its id. Whether thirdbean is null later decides if the typed
 * credentials or the third-party profile are saved, and regstatus picks which registration step or
 * the main screen opens.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.entity.user.ThirdInfoBean;
import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.model.login.LoginManager;
import com.evdevik.EvdeVik.thrid.QQLogin;
import com.evdevik.EvdeVik.thrid.WeiBoLogin;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.util.CheckUtil;
import com.evdevik.EvdeVik.util.LocationUtil;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

public class LoginActivity extends ActionBarActivity implements
	LoginManager.OnMassageResponseListener {

    private EditText phoneNumberText;

    private EditText passwordText;

    private View deleteView;

    private Button loginBtn;

    private TextView findPassword;

    private ImageView weixinBtn;

    private ImageView qqBtn;

    private ImageView weiboBtn;

    private IWXAPI api;

    private LoginManager mManager;

    private QQLogin qqLogin;

    private WeiBoLogin weiboLogin;

    /**
     * Set only by the QQ and Weibo callbacks; onLoginResult treats a non-null value as a
     * third-party login.
     */
    private ThirdInfoBean thirdbean;

    /**
     * Browser user-agent string read once in initView and sent with every login request; it stays
     * empty until initView runs.
     */
    private String ua = "";

    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_login);
	// The activity is both context and result listener, so every login call answers in
	// onLoginResult.
	mManager = new LoginManager(this, this);
	locationManager = LocationManager.getInstance(this);
	((App) getApplication()).addActivity(this);
	qqLogin = new QQLogin(this, "get_simple_userinfo",
		new QQLogin.OnInfoResponse() {

		    @Override
		    public void onResponse(ThirdInfoBean bean) {
			cancelLoading();
			// A null profile ends the flow here with no request sent.
			if (bean == null || isLoading()) {
			    return;
			}
			showLoading();
			thirdbean = bean;
			thirdbean.setType("QQ");
			TelephonyManager TelephonyMgr = (TelephonyManager) LoginActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
			// Third-party login leaves the phone and password slots empty, sends the provider id
			// and type, and passes "0" for both location values.
			mManager.login("", "", bean.getId(), "",
				thirdbean.getType(), ua,
				TelephonyMgr.getDeviceId(), "0", "0");
		    }
		});
	weiboLogin = new WeiBoLogin(this, new WeiBoLogin.OnInfoResponse() {

	    @Override
	    public void onResponse(ThirdInfoBean bean) {
		cancelLoading();
		if (bean == null || isLoading()) {
		    return;
		}
		showLoading();
		// The type is not set here; whatever type the Weibo bean already carries is sent.
		thirdbean = bean;
		TelephonyManager TelephonyMgr = (TelephonyManager) LoginActivity.this
			.getSystemService(Context.TELEPHONY_SERVICE);
		mManager.login("", "", bean.getId(), "", thirdbean.getType(),
			ua, TelephonyMgr.getDeviceId(), "0", "0");
	    }

	});
	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	initView();
    }

    @Override
    protected void onResume() {
	super.onResume();
	cancelLoading();
    }

    private void initView() {
	setActionBarTitle("登录");
	phoneNumberText = (EditText) findViewById(R.id.edittext_phone);
	passwordText = (EditText) findViewById(R.id.edittext_passwrod);
	deleteView = findViewById(R.id.delete_phone);
	loginBtn = (Button) findViewById(R.id.button_login);
	findPassword = (TextView) findViewById(R.id.textview_zhaohuimima);
	weixinBtn = (ImageView) findViewById(R.id.button_weixin);
	qqBtn = (ImageView) findViewById(R.id.button_qq);
	weiboBtn = (ImageView) findViewById(R.id.button_weibo);

	// A throwaway WebView is built only to read the default user-agent and is destroyed right
	// after.
	WebView webView = new WebView(this);
	webView.layout(0, 0, 0, 0);
	ua = webView.getSettings().getUserAgentString();
	webView.destroy();

	initListener(loginBtn);
	initListener(findPassword);
	initListener(weixinBtn);
	initListener(qqBtn);
	initListener(weiboBtn);
	initListener(deleteView);

	phoneNumberText.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		// The clear button is visible only while the phone field holds text.
		if ("".equals(phoneNumberText.getText().toString())) {
		    deleteView.setVisibility(View.INVISIBLE);
		} else {
		    deleteView.setVisibility(View.VISIBLE);
		}
	    }
	});
    }

    /**
     * 登录
     */
    private void login() {
	String phoneNum = phoneNumberText.getText().toString();
	String password = passwordText.getText().toString();
	// Only both fields empty gets the combined prompt; a single empty field falls through to the
	// format checks below.
	if (phoneNum.equals("") && password.equals("")) {
	    showToast("请输入手机号和密码");
	    return;
	}
	if (!CheckUtil.checkPhoneNumber(phoneNum)) {
	    showToast("请输入正确的手机号");
	    return;
	}
	if (!CheckUtil.checkPassWord(password)) {
	    showToast("请输入6-16位字母或数字组成的密码");
	    return;
	}

	showLoading();
	TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	// Phone login sends the phone and password with type "mobile"; the two location values come
	// from separate getLocation calls, each turned into a string by concatenation.
	mManager.login("", phoneNum, "", password, "mobile", ua,
		TelephonyMgr.getDeviceId(), LocationUtil.getLocation(this)[0]
			+ "", LocationUtil.getLocation(this)[1] + "");
    }

    @Override
    public void onBtnClick(View view) {

	super.onBtnClick(view);
	switch (view.getId()) {
	case R.id.delete_phone:// 删除
	    phoneNumberText.setText("");
	    break;
	case R.id.button_login:// 登录
	    login();
	    break;
	case R.id.button_weixin:// 微信
	    // A valid QQ session is logged out before another provider is tried.
	    if (QQLogin.mTencent.isSessionValid()) {
		QQLogin.mTencent.logout(this);
	    }
	    showLoading();
	    api.registerApp("YOUR_WECHAT_APP_ID");
	    final SendAuth.Req req = new SendAuth.Req();
	    // The request asks for the user-info scope and tags itself with a fixed state string.
	    req.scope = "snsapi_userinfo";
	    req.state = "wechat_sdk";
	    api.sendReq(req);
	    break;
	case R.id.button_weibo:// 微博 
	    showLoading();
	    if (QQLogin.mTencent.isSessionValid()) {
		QQLogin.mTencent.logout(this);
	    }
	    // Web authorization reports back through weiboLogin, whose callback from onCreate sends
	    // the login.
	    WeiBoLogin.mSsoHandler.authorizeWeb(weiboLogin);
	    break;
	case R.id.button_qq:// qq
	    if (QQLogin.mTencent.isSessionValid()) {
		QQLogin.mTencent.logout(this);
	    }

	    showLoading();
	    // The QQ result reaches the qqLogin callback given in onCreate.
	    if (!QQLogin.mTencent.isSessionValid()) {
		QQLogin.mTencent.login(this, "all", qqLogin);
	    }
	    break;
	case R.id.textview_zhaohuimima:// 找回密码
	    Intent intent = new Intent();
	    intent.setClass(this, GetBackPWActivity.class);
	    startActivity(intent);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onLoginResult(boolean isSuccess, String result, String userid,
	    String token, String regstatus) {
	// The spinner is hidden first so every outcome below, error or success, leaves the screen
	// usable.
	cancelLoading();
	if (isSuccess) {
	    // Codes "1" to "4" are refusals shown as toasts; any other result counts as success.
	    if ("1".equals(result)) {
		showToast("手机号或密码有误，请重新输入 ");
	    } else if ("2".equals(result)) {
		showToast("未绑定手机");
	    } else if ("3".equals(result)) {
		// For "3", a phone login just reports the unknown number, while a third-party login opens
		// RegisterActivity_1 carrying the provider profile.
		if (thirdbean == null)
		    showToast("手机号不存在");
		else {
		    Intent intent1 = new Intent(LoginActivity.this,
			    RegisterActivity_1.class);
		    intent1.putExtra("bean", thirdbean);
		    startActivity(intent1);
		}
	    } else if ("4".equals(result)) {
		showToast("限制登入");
	    } else {
		// Stored account data is cleared before the new token and user id are saved, so values
		// from an earlier account do not remain.
		SharePreferenceUtil.clearAccount(this);
		setToken(token);
		setUserId(userid);
		if (thirdbean != null) {
		    SharePreferenceUtil.setLoginType(this, thirdbean.getType());
		    SharePreferenceUtil.setSecondaccount(this,
			    thirdbean.getId());
		    SharePreferenceUtil.setSex(this, thirdbean.getSex() + "");
		    SharePreferenceUtil.setNickName(this, thirdbean.getNickname());
		} else {
		    // Phone login saves an empty login type plus the phone and password read again from
		    // the fields.
		    SharePreferenceUtil.setLoginType(this, "");
		    String phoneNum = phoneNumberText.getText().toString();
		    String password = passwordText.getText().toString();
		    // 保存用户名和密码
		    setPhoneNumer(phoneNum);
		    setPassword(password);
		}

		try {
		    // regstatus selects the next screen: 0 to 5 open the matching registration step and 6
		    // opens MainActivity. Example: "2" opens RegisterActivity_3, while a non-numeric value
		    // throws and reaches the catch after the account data above has already been saved.
		    int reg = Integer.parseInt(regstatus);
		    switch (reg) {
		    case 0:
			Intent intent1 = new Intent(this, RegisterActivity_1.class);
			startActivity(intent1);
			break;

		    case 1:
			Intent intent2 = new Intent(this, RegisterActivity_2.class);
			startActivity(intent2);
			break;

		    case 2:
			Intent intent3 = new Intent(this, RegisterActivity_3.class);
			startActivity(intent3);
			break;

		    case 3:
			Intent intent4 = new Intent(this, RegisterActivity_4.class);
			startActivity(intent4);
			break;

		    case 4:
			Intent intent5 = new Intent(this, RegisterActivity_4_1.class);
			startActivity(intent5);
			break;

		    case 5:
			Intent intent6 = new Intent(this, RegisterActivity_5.class);
			startActivity(intent6);
			break;

		    case 6:
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity;
			// clearAllActivity is then called on the App this screen registered with in onCreate.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			((App) getApplication()).clearAllActivity();
			break;

		    // Values outside 0 to 6 open nothing and leave this screen showing.
		    default:
			break;
		    }

		} catch (Exception e) {
		    showToast("登录失败!");
		}
	    }
	} else {
	    // isSuccess false means the request itself failed, which is shown as a busy network.
	    showToast("网络忙!");
	}

    }

}
