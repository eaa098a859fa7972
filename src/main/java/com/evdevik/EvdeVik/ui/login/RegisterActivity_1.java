/*
 * First registration step: the user enters a phone number, requests an SMS code, sets a password
 * and accepts the agreement. The send-code button first asks mRegisterPhone whether the number is
 * taken. If it is free, onRegisterPhone starts a 60-second countdown and asks mManager to send the
 * code, and the code's value arrives in onMobleCheckResult. The next button checks every input
 * against the stored number and code, then calls registerPhoneNumber. When a ThirdInfoBean extra
 * is present, the page binds a phone to that third-party account, logs in through loginManger
 * after registering, and onLoginResult opens the step that matches the returned status.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.user.ThirdInfoBean;
import com.evdevik.EvdeVik.model.login.LoginManager;
import com.evdevik.EvdeVik.model.login.RegisterCheckNumber;
import com.evdevik.EvdeVik.model.login.RegisterManager;
import com.evdevik.EvdeVik.model.login.RegisterPhoneNumberManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.util.CheckText;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: RegisterActivity_1
 * @Package com.evdevik.EvdeVik.ui.login
 * @Description: 注册页面一, 输入手机号、密码
 */
public class RegisterActivity_1 extends ActionBarActivity implements RegisterManager.OnMassageResponseListener,
        RegisterPhoneNumberManager.OnRegisterResponseListener, LoginManager.OnMassageResponseListener, RegisterCheckNumber.OnRegisterPhoneListener {

    /**
     * Request id handed to getCheckMobileMsg along with the phone number.
     */
    private final static int GET_MESSAGE = 1;

    /**
     * Created with the activity on the main thread; the countdown's TimerTask runs on the Timer's
     * own thread and posts every view change through this handler.
     */
    private Handler handler = new Handler();

    private RegisterManager mManager;
    private RegisterPhoneNumberManager mPhoneNumberManager;
    private RegisterCheckNumber mRegisterPhone;

    private EditText phoneNumber, password, checkNumber;
    private CheckBox checkBox;
    private TextView agreement;
    /**
     * Agreement checkbox state, true when accepted; it starts true, each tap toggles it in
     * onBtnClick, and checkAndRegister refuses to register while it is false.
     */
    private boolean flag = true;
    private View deleteView;
    private TextView mSendCheckBtn;

    private Button btnNext;
    /**
     * SMS code value delivered to onMobleCheckResult; while it is still null, checkAndRegister
     * rejects any entered code.
     */
    private String checknumber;
    /**
     * Third-party account info from the "bean" extra; when non-null the page binds a phone, with a
     * different title, different registration arguments and a follow-up login.
     */
    private ThirdInfoBean bean;
    private LoginManager loginManger;
    private Toast mToast;
    /**
     * Phone number as it was when the code was requested, so a code cannot be used after the
     * number field is changed.
     */
    private String register_number;
    /**
     * WebView user-agent string, sent with the login call after a bound registration.
     */
    private String ua;
    /**
     * Seconds left on the resend countdown, written by the Timer thread.
     */
    private int time;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_1);
        mManager = new RegisterManager(this, this);
        mPhoneNumberManager = new RegisterPhoneNumberManager(this, this);
        mRegisterPhone = new RegisterCheckNumber(this, this);
        ((App) getApplication()).addActivity(this);
        // A throwaway WebView exists only to read the default user-agent string and is destroyed
        // straight after.
        WebView web = new WebView(this);
        web.layout(0, 0, 0, 0);
        WebSettings ws = web.getSettings();
        ua = ws.getUserAgentString();
        web.destroy();
        // Null for a plain phone registration.
        bean = (ThirdInfoBean) getIntent().getSerializableExtra("bean");
        loginManger = new LoginManager(this,this);
        mToast = new Toast(this);
        initView();
    }

    private void initView() {

        if (bean != null) {
            setActionBarTitle("绑定手机");
        } else {
            setActionBarTitle(getResources().getString(R.string.register_title));
        }
        phoneNumber = (EditText) findViewById(R.id.register_phonenumber);
        password = (EditText) findViewById(R.id.register_password);
        checkNumber = (EditText) findViewById(R.id.register_check_number);
        checkBox = (CheckBox) findViewById(R.id.register_check_box);
        agreement = (TextView) findViewById(R.id.register_agreement);
        deleteView = findViewById(R.id.delete_phone);
        btnNext = (Button) findViewById(R.id.button_next);
        initListener(agreement);
        initListener(deleteView);
        initListener(btnNext);
        initListener(checkBox);

        mSendCheckBtn = (TextView) findViewById(R.id.register_send_check_munber);
        mSendCheckBtn.setText(R.string.register_send_checkmu);
        mSendCheckBtn.setTextColor(getResources().getColor(R.color.white));
        mSendCheckBtn.setBackgroundResource(R.drawable.login_redbg);
        // Only a number that passes CheckText.isMobileNO is checked for prior registration; the
        // code itself is requested later, in inputPassWord, once onRegisterPhone reports the
        // number is free.
        mSendCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CheckText.isMobileNO(phoneNumber.getText().toString())) {
                    showToast("请输入正确的手机号");
                } else {
                    mRegisterPhone.checkMobileNumber(phoneNumber.getText().toString(), "token");
                }
            }
        });

    }

    /**
     * Runs only for a number not yet registered: disables and greys the send button, starts the
     * countdown, records the number and requests the SMS code.
     */
    private void inputPassWord() {

        mSendCheckBtn.setEnabled(false);// 按钮不可编辑
        mSendCheckBtn.setTextColor(getResources().getColor(R.color.load_again));
        mSendCheckBtn.setBackgroundResource(R.drawable.login_greybg);

        // 开始计时
        time = 60;
        mTimer = new Timer();

        // 表示在0秒之后开始，每隔1秒执行一次run方法
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Copied before the decrement so the posted Runnable shows this tick's value.
                // Example: run 1 at 0 ms shows 60 and leaves 59; run 60 at about 59 s shows 1 and
                // leaves 0, which posts the button reset and cancels the timer.
                final int remaining = time;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // TextView显示剩余时间
                        mSendCheckBtn.setText("重新获取" + remaining);
                    }
                });
                --time;

                // 倒计时结束，恢复获取验证码按钮
                if (time == 0) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity_1.this, "请重新获取验证码", Toast.LENGTH_SHORT).show();
                            mSendCheckBtn.setEnabled(true);// 设置可点击
                            mSendCheckBtn.setText(R.string.register_send_checkmu);
                            mSendCheckBtn.setTextColor(getResources().getColor(R.color.white));
                            mSendCheckBtn.setBackgroundResource(R.drawable.login_redbg);
                        }
                    });

                    // Cancelling inside run stops further ticks, while the already queued reset
                    // Runnable still runs on the main thread.
                    mTimer.cancel();
                }
            }
        }, 0, 1000);

        // Saved before the request so checkAndRegister can compare it with the number field at
        // submit time.
        register_number = phoneNumber.getText().toString();

        mManager.getCheckMobileMsg(GET_MESSAGE, phoneNumber.getText().toString());

        // Shows the clear button only while the number field holds text.
        phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if ("".equals(phoneNumber.getText().toString())) {
                    deleteView.setVisibility(View.INVISIBLE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBtnClick(View view) {
        super.onBtnClick(view);
        // Cases match the ids of the views passed to initListener in initView, plus the action-bar
        // back button, which opens BeginActivity instead of only finishing.
        switch (view.getId()) {
            case R.id.register_check_box:
                if (flag) {
                    checkBox.setBackgroundResource(R.drawable.login_unchoose);
                    flag = false;
                } else {
                    checkBox.setBackgroundResource(R.drawable.login_choose);
                    flag = true;
                }
                break;
            case R.id.register_agreement:
                startActivity(new Intent(RegisterActivity_1.this, UserAgreementActivity.class));
                break;
            case R.id.button_next:
                // Hides any toast still showing before validation may show a new one.
                mToast.cancel();
                checkAndRegister();
                break;
            case R.id.action_bar_back:
                Intent intent = new Intent(this, BeginActivity.class);
                startActivity(intent);
                break;
            case R.id.delete_phone:
                phoneNumber.setText("");
            default:
                break;
        }
    }

    /**
     * Validates in a fixed order and shows only the first failing message: empty number, bad
     * number, empty password, password under 6 characters, code mismatch, agreement unchecked.
     * Example: requesting a code with number A and then editing the field to B fails at the code
     * check even with the right code, because register_number is still A.
     */
    private void checkAndRegister() {
        String number = phoneNumber.getText().toString();
        String pass = password.getText().toString();
        String check = checkNumber.getText().toString();

        if (number.equals("")) {
            showToast("请输入11位手机号");
        } else if (number.length() < 11 || !CheckText.isMobileNO(phoneNumber.getText().toString())) {
            showToast("请输入正确的手机号");
        } else {
            if (pass.equals("")) {
                showToast("请输入密码");
            } else if (pass.length() < 6) {
                showToast("请输入6-16位字母或数字组成的密码");
            } else {
                if (register_number == null || checknumber == null || !register_number.equals(number) || !checknumber.equals(check)) {
                    showToast("验证码错误，请重新获取验证码");
                } else if (!flag) {
                    showToast("请勾选用户协议!");
                } else {
                    // The dialog stays up until onRegisterResult dismisses it.
                    loadingDialog.show();
                    // A plain registration sends an empty id and the type "mobile"; binding sends
                    // the third-party id and type from bean.
                    if (bean == null) {
                        mPhoneNumberManager.registerPhoneNumber(number, "", pass, "mobile");
                    } else {
                        mPhoneNumberManager.registerPhoneNumber(number, bean.getId(), pass, bean.getType());
                    }
                }
            }
        }
    }

    public void onMsgResult() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭后倒计时不再更新按钮、提示重新获取
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps bean across activity recreation; onRestoreInstanceState reads it back under the
        // same key.
        savedInstanceState.putSerializable("bean", bean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        bean = (ThirdInfoBean) savedInstanceState.getSerializable("bean");
    }

    @Override
    public void onMobleCheckResult(boolean isSuccess, String number) {
        // Only a successful check stores the code; when Constant.isReallyPath is false the code is
        // also shown in a toast.
        if (isSuccess) {
            checknumber = number;
            if(!Constant.isReallyPath) {
                showToast("" + checknumber);
            }
        }
    }

    @Override
    public void onRegisterResult(boolean isSuccess, String type, String userid, String token) {
        loadingDialog.dismiss();
        // Type "1" means the number is already registered. Otherwise the number, password, user id
        // and token are stored. The third-party path then stores bean's login type, id, sex and
        // nickname and logs in with the account's second account and type, the user agent and the
        // device id. The plain path records a TCAgent event and moves on to RegisterActivity_2.
        if (isSuccess) {
            if("1".equals(type)) {
                showToast("手机号已注册，请重新输入");
            } else {
                setPhoneNumer(phoneNumber.getText().toString());
                setPassword(password.getText().toString());
                setUserId(userid);
                setToken(token);
                if (bean != null) {
                    SharePreferenceUtil.setLoginType(RegisterActivity_1.this,bean.getType());
                    SharePreferenceUtil.setSecondaccount(RegisterActivity_1.this,bean.getId());
                    SharePreferenceUtil.setSex(RegisterActivity_1.this, bean.getSex() + "");
                    SharePreferenceUtil.setNickName(RegisterActivity_1.this,bean.getNickname());
                    TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    loginManger.login("", "", getAccount().getSecondaccount(), "", getAccount().getType(), ua, TelephonyMgr.getDeviceId(), "0", "0");
                } else {
                    TCAgent.onEvent(RegisterActivity_1.this, "register", "register 1 ok");
                    Intent intent = new Intent(RegisterActivity_1.this, RegisterActivity_2.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            showToast("注册失败");
        }
    }

    @Override
    public void onLoginResult(boolean isSuccess, String result, String userid, String token, String status) {
        // Results "1" to "4" show a message and return, leaving this page open. Any other result
        // stores the token and user id and opens the page for the status value, 0 through 6. A
        // status that is not a number shows a login failure message. Every path past the early
        // returns ends in finish(), including a failed request.
        if (isSuccess) {
            if ("1".equals(result)) {
                showToast("密码不正确");
                return;
            } else if ("2".equals(result)) {
                showToast("未绑定手机");
                return;
            } else if ("3".equals(result)) {
                showToast("");
                return;
            } else if ("4".equals(result)) {
                showToast("限制登入");
                return;
            } else {
                setToken(token);
                setUserId(userid);
                try {
                    int reg = Integer.parseInt(status);
                    switch (reg) {
                        case 0:// 输入手机号
                            Intent intent = new Intent(this, RegisterActivity_1.class);
                            startActivity(intent);
                            break;
                        case 1:// 完善信息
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
                            Intent it = new Intent(this, RegisterActivity_4_1.class);
                            startActivity(it);
                            break;
                        case 5:
                            Intent intent4 = new Intent(this, RegisterActivity_5.class);
                            startActivity(intent4);
                            break;
                        case 6:// 完完整整的用户
                            Intent intent5 = new Intent(this, MainActivity.class);
                            // For a complete user, MainActivity is started with
                            // FLAG_ACTIVITY_CLEAR_TOP, and then the App's clearAllActivity is
                            // called.
                            intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent5);
                            ((App) getApplication()).clearAllActivity();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    showToast("登录失败!");
                }
            }
        } else {
            showToast("网络忙!");
        }
        finish();
    }

    @Override
    public void onRegisterPhone(boolean isRegister) {// true 当前手机号已注册 false 没有注册
        // Reply to the check started by the send-code button; only a free number starts the
        // countdown and the code request.
        if (isRegister) {
            showToast("手机号已注册，请重新输入");
        } else {
            inputPassWord();
        }
    }

}
