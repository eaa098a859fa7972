/*
 * Launch screen that shows an image pager and, on later starts, signs the stored account in again
 * and routes the user by the result. On the first start it pages through five images with login
 * and register buttons. On later starts it shows the main screen over one image and either sends a
 * user with no saved type or id to BeginActivity, logs in with stored phone credentials, or logs
 * in with a stored second account of another type. LoginManager answers through onLoginResult,
 * which opens the screen for the reached registration step or returns to BeginActivity.
 */
package com.evdevik.EvdeVik.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.map.LocationManager;
import com.evdevik.EvdeVik.model.login.LoginManager;
import com.evdevik.EvdeVik.ui.login.BeginActivity;
import com.evdevik.EvdeVik.ui.login.LoginActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_1;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_2;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_3;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_4;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_4_1;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_5;
import com.evdevik.EvdeVik.util.LocationUtil;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.CircleFlowIndicator;
import com.evdevik.EvdeVik.widget.ViewFlow;

public class HomeActivity extends BaseActivity implements LoginManager.OnMassageResponseListener{

	/**
	 * Five images for the first start; icon2 holds only the last one, so later starts show a
	 * single page.
	 */
	private static final int[] icon1 = { R.drawable.home_0, R.drawable.home_1,
			R.drawable.home_2, R.drawable.home_3, R.drawable.home_4 };

	private static final int[] icon2 = { R.drawable.home_4 };
	private TextView mBtnLogin;
	private TextView mBtnRegister;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indicator;
	private View screenMain;
	/**
	 * Set only on the first start; the delayed task in initView reads it to decide whether to hide
	 * the main screen.
	 */
	private boolean isInvisiableMain = false;
	private LoginManager loginManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		loginManger = new LoginManager(this,this);

		// A throwaway WebView is created only to read the default user agent string sent with the
		// login request, and is destroyed at once.
		WebView webView = new WebView(this);
		webView.layout(0, 0, 0, 0);
		String ua = webView.getSettings().getUserAgentString();
		webView.destroy();
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


		AccountEntity entity = getAccount();
		
		viewFlow = (ViewFlow) findViewById(R.id.home_picture);
		indicator = (CircleFlowIndicator) findViewById(R.id.home_indicator_picture);
		indicator.setVisibility(View.GONE);
		initView();

		HomeAdapter adapter = null;
		// isFirst is cleared straight away, so the five-image tour and the visible buttons appear
		// once and later starts always take the else branch.
		if (SharePreferenceUtil.isFirst(this)) {
			isInvisiableMain = true;
			adapter = new HomeAdapter(icon1, this);
			SharePreferenceUtil.setIsFirst(this, false);
		} else {
			adapter = new HomeAdapter(icon2, this);
		    // 隐藏
			mBtnLogin.setVisibility(View.INVISIBLE);
			mBtnRegister.setVisibility(View.INVISIBLE);
			screenMain.setVisibility(View.VISIBLE);
			
		    // An empty type together with an empty user id means no saved login, so BeginActivity
		    // opens and this activity finishes, though setAdapter and the location start below
		    // still run first. Otherwise an empty or null type logs in with the stored id, phone
		    // and password plus the two values from LocationUtil.
		    if("".equals(entity.getType()) && "".equals(getAccount().getUserId())){//未登录过
			    Intent intent = new Intent(this,BeginActivity.class);
				startActivity(intent);
				Log.v("devtag","go begin activity ...");
				finish();
			}else if(entity.getType() == null || "".equals(entity.getType())){//常规登录
		    	//进行登录操作
				
		    	loginManger.login(getAccount().getUserId(),
					    getAccount().getPhoneNumber(),
					    "",
					    getAccount().getPassword(),
					    "mobile",
					    ua, TelephonyMgr.getDeviceId(),
					    String.valueOf(LocationUtil.getLocation(this)[0]),
					    String.valueOf(LocationUtil.getLocation(this)[1]));
		    	
		    }else{//第三方账号登录
		    	// Third-party path: the second account and its type identify the user; password
		    	// and phone are empty and both location values are sent as "0".
		    	loginManger.login("",
					    "",
					    entity.getSecondaccount(),
					    "",
					    entity.getType(),
					    ua, TelephonyMgr.getDeviceId(),
					    "0",
					    "0");
		    }
			
		}
		viewFlow.setAdapter(adapter);

		// Location is started on every launch, whichever branch ran above.
		LocationManager.getInstance(this).start(1, null);
	}

	private void initView() {
		mBtnLogin = (TextView) findViewById(R.id.btn_login);
		mBtnRegister = (TextView) findViewById(R.id.btn_register);

		// 设置点击背景
		mBtnLogin.setBackgroundResource(R.drawable.welcome_rec_red);
		mBtnRegister.setBackgroundResource(R.drawable.welcome_rec_line);

		mBtnLogin.setTextColor(Color.WHITE);
		mBtnRegister.setTextColor(Color.BLACK);

		screenMain = findViewById(R.id.main_screen);
		// After 1500 ms the main screen is hidden only on the first start; on later starts it
		// stays over the pager while login runs.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isInvisiableMain) {
					screenMain.setVisibility(View.GONE);
				}
			}
		}, 1500);

		// The click handling for both buttons is set in onBtnClick, which replaces any listener
		// already on the view it gets.
		initListener(mBtnLogin);
		initListener(mBtnRegister);
	}

	@Override
	public void onBtnClick(View view) {
		super.onBtnClick(view);
		// The listener dispatches by view id, so only the login and register buttons react; any
		// other view passed in is given a listener that does nothing.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_login:
					// 设置点击背景
				    mBtnLogin.setBackgroundResource(R.drawable.welcome_rec_red);
				    mBtnRegister.setBackgroundResource(R.drawable.welcome_rec_line);

					mBtnLogin.setTextColor(Color.WHITE);
					mBtnRegister.setTextColor(Color.BLACK);

					// Login styles the login button red with white text and opens LoginActivity
					// without finishing this screen.
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					HomeActivity.this.startActivity(intent);
					break;
				case R.id.btn_register:

					// 设置点击背景
					mBtnLogin.setBackgroundResource(R.drawable.welcome_rec_line);
					mBtnRegister.setBackgroundResource(R.drawable.welcome_rec_red);

					mBtnLogin.setTextColor(Color.BLACK);
					mBtnRegister.setTextColor(Color.WHITE);

					
					
					// Register swaps the two styles the other way and starts registration at its
					// first step.
					Intent intent2 = new Intent(HomeActivity.this,
							RegisterActivity_1.class);
					HomeActivity.this.startActivity(intent2);
					break;
				}
			}
		});
	}

	/**
	 * Adapter for ViewFlow: each position shows one drawable from the given array as an ImageView
	 * background, reusing the recycled view when one is passed. getItem and getItemId return fixed
	 * values, so the pager depends only on getCount and getView.
	 */
	public class HomeAdapter extends BaseAdapter {

		private int[] icon;
		private Context context;

		public HomeAdapter(int[] icon, Context context) {
			this.icon = icon;
			this.context = context;
		}

		@Override
		public int getCount() {
			return icon.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = new ImageView(context);
			}
			view.setBackgroundResource(icon[position]);
			return view;
		}

	}
	
	/**
	 * Registers a new SDKReceiver for exactly the three action strings it compares against.
	 */
	private void initBroadcast(){
		// 注册广播
	 	IntentFilter iFilter = new IntentFilter();
	    iFilter.addAction("permission check ok");
	    iFilter.addAction("permission check error");
	    iFilter.addAction("network error");
	    SDKReceiver mReceiver = new SDKReceiver();
	    registerReceiver(mReceiver, iFilter);	
	}

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action strings must match those in initBroadcast exactly; the network error action
            // is received but shows nothing.
            String s = intent.getAction();
            if (s.equals("permission check error")) {
            	showToast("key 验证失败");
            } else if (s.equals("permission check ok")) {
            	showToast("key 验证通过");
            } else if (s.equals("network error")) {
            	
            }
        }
    }

	@Override
	public void onLoginResult(boolean isSuccess, String result, String userid,
			String token, String regstatus) {
		// On a successful request, result codes "1" to "4" each show a message and open
		// BeginActivity without finishing this screen; any other result saves the token and user
		// id before routing.
		if (isSuccess) {
			if ("1".equals(result)) {
				showToast("密码不正确");
				Intent intent = new Intent(HomeActivity.this,
						BeginActivity.class);
				startActivity(intent);
			} else if ("2".equals(result)) {

				Intent intent = new Intent(HomeActivity.this,
						BeginActivity.class);
				startActivity(intent);
				showToast("未绑定手机");
			} else if ("3".equals(result)) {

				Intent intent = new Intent(HomeActivity.this,
						BeginActivity.class);
				startActivity(intent);
				showToast("账号不存在");

			} else if ("4".equals(result)) {

				Intent intent = new Intent(HomeActivity.this,
						BeginActivity.class);
				startActivity(intent);
				showToast("限制登入");

			} else {
				setToken(token);
				setUserId(userid);
				try {
					// regstatus 0 to 3 open registration steps 1 to 4, 4 opens step 4-1, 5 opens
					// step 5 and 6 opens MainActivity with CLEAR_TOP. For example regstatus 2
					// opens RegisterActivity_3 with the register extra set to true.
					int reg = Integer.parseInt(regstatus);
					switch (reg) {
					case 0:
						// 进入注册第1步
						Intent intent1 = new Intent(HomeActivity.this,
								RegisterActivity_1.class);
						startActivity(intent1);
						break;
					case 1:
						// 进入注册第二步
						Intent intent2 = new Intent(HomeActivity.this,
								RegisterActivity_2.class);
						startActivity(intent2);
						break;
					case 2:
						// 进入注册第三步
						Intent intent3 = new Intent(HomeActivity.this,
								RegisterActivity_3.class);
						intent3.putExtra("register", true);
						startActivity(intent3);
						break;
					case 3:
						// 进入注册第4步
						Intent intent4 = new Intent(HomeActivity.this,
								RegisterActivity_4.class);
						startActivity(intent4);
						break;
					case 4:
						// 注册第4-1步
						Intent intent4_1 = new Intent(HomeActivity.this,
								RegisterActivity_4_1.class);
						startActivity(intent4_1);
						break;
					case 5:
						// 注册第5步
						Intent intent5 = new Intent(HomeActivity.this,
								RegisterActivity_5.class);
						startActivity(intent5);
						break;
					case 6:
						// 进入主界面
						Intent intent = new Intent(HomeActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					}
				} catch (Exception e) {

				} finally {
					// finally closes this screen in every case, so a regstatus that fails to parse
					// (the exception is ignored) or falls outside 0 to 6 leaves the user with no
					// new screen from this method.
					finish();
				}
			}
		} else {
			// A failed request sends the user to BeginActivity and closes this screen.
			Intent intent = new Intent(this,
					BeginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
}
