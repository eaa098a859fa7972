/*
 * Phone-and-password login screen. onCreate wires up the inputs: the phone number is checked
 * against the server when the field loses focus, the password field gets a show/hide toggle, and
 * the login button validates both fields before calling login. login authenticates with the
 * backend, stores the returned user in App and SharedPreferences, then LoginHX signs in to the
 * chat SDK with the user id. Whether that chat login succeeds or fails, the user is saved as a
 * contact through setCurrentAccount and MainActivity is opened. The loading indicator shown in
 * login is cleared on backend failure or chat login error; on chat success the activity finishes
 * instead.
 */
package com.evdevik.EvdeVik.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.umeng.socialize.utils.Log;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.HXChart.DemoDBManager;
import com.evdevik.EvdeVik.HXChart.DemoHelper;
import com.evdevik.EvdeVik.HXChart.PreferenceManager;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.ui.login.GetBackPWActivity;
import com.evdevik.EvdeVik.ui.login.RegisterActivity_1;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

public class PhoneLoginActivity extends BaseActivity {
    private EditText login_mobile;
    private EditText login_pass;
    private TextView login, findpass, register;
    ImageView openpass;
    /**
     * Password visibility flag toggled by openpass; it starts false, so the first tap reveals the
     * password.
     */
    boolean isopenpass;
    /**
     * Filled by login on success and read afterwards by LoginHX and setCurrentAccount, so those
     * methods depend on a prior successful backend login.
     */
    UserInfoBean userInfoBean = new UserInfoBean();

    @Override
    public int setLayout() {
        return R.layout.phonelogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("手机登录");
        setBack();
        login_pass = (EditText) findViewById(R.id.login_pass);
        login_mobile =  (EditText)findViewById(R.id.login_mobile);
        findpass =  (TextView)findViewById(R.id.findpass);
        register =  (TextView)findViewById(R.id.register);
        login =  (TextView)findViewById(R.id.login);
        openpass =  (ImageView)findViewById(R.id.openpass);
        // The toggle icon stays hidden until the password field has text; the watcher below
        // switches it.
        openpass.setVisibility(View.GONE);

        login_mobile.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs only when focus leaves the field (b is false) and the field is non-empty,
                // so typing does not send a server request.
                if (!TextUtils.isEmpty(login_mobile.getText().toString()) && !b) {
                    // A valid number starts with "1" and has 11 characters after trimming, e.g.
                    // "13800000000". The prefix test uses the untrimmed text, so " 13800000000" is
                    // rejected.
                    if (login_mobile.getText().toString().startsWith("1") && login_mobile.getText().toString().trim().length() == 11){
                        phoneExist(login_mobile.getText().toString());
                    } else{
                        toast("请输入正确的手机号码");
                    }

                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty phone, then phone format, then empty password. login
                // is called only when all three pass.
                if (TextUtils.isEmpty(login_mobile.getText().toString().trim())) {
                    toast("请输入正确的手机号码");
                } else if (login_mobile.getText().toString().startsWith("1") && login_mobile.getText().toString().trim().length() == 11) {
                    if (TextUtils.isEmpty(login_pass.getText().toString())) {
                        toast("请输入密码");
                    } else {
                        login(login_mobile.getText().toString(),login_pass.getText().toString());
                    }
                } else {
                    toast("请输入正确的手机号码");
                }
            }
        });
        login_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the visibility toggle only while the password has at least one character.
                if (login_pass.getText().toString().length() > 0) {
                    openpass.setVisibility(View.VISIBLE);
                } else {
                    openpass.setVisibility(View.GONE);
                }
            }
        });
        openpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopenpass) {
                    isopenpass = false;
                    openpass.setImageResource(R.drawable.guanbi);
                    login_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    login_pass.setSelection(login_pass.getText().length());
                } else {
                    isopenpass = true;
                    openpass.setImageResource(R.drawable.xianshimima);
                    login_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    login_pass.setSelection(login_pass.getText().length());
                }
            }
        });
        findpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are cleared before leaving, so the screen is empty on return.
                login_mobile.setText("");
                login_pass.setText("");
                Intent intent = new Intent(PhoneLoginActivity.this, GetBackPWActivity.class);
                startActivityByAniamtion(intent);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_mobile.setText("");
                login_pass.setText("");
                Intent intent = new Intent(PhoneLoginActivity.this, RegisterActivity_1.class);
                startActivityByAniamtion(intent);
            }
        });
    }

    /**
     * Shows the loading indicator and sends a "MOBILE" type login with only the phone and password
     * filled; the other four arguments are empty strings.
     */
    public void login(final String mobile, final String pwd){
        showLoading();

        UserManager.getInstance( this ).login("", "MOBILE", "", "", "",  mobile, pwd, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject object;
                // The user record is taken from the "data" field of the response.
                if (result != null) {
                    object = result.getJSONObject("data");
                }else {
                    object = result;
                }

                userInfoBean = JSON.parseObject(object.toString() , UserInfoBean.class);
                App.setUserInfoBean(userInfoBean);
                // The user id, phone, login type and password are kept in SharedPreferences.
                SharedPreferencesUtils.setU_Id(PhoneLoginActivity.this , userInfoBean.getUserid());
                SharedPreferencesUtils.setOpenId(PhoneLoginActivity.this, mobile);
                SharedPreferencesUtils.setLoginType(PhoneLoginActivity.this, "MOBILE");
                SharedPreferencesUtils.setPassword(PhoneLoginActivity.this, pwd);
                // Loading stays visible here; LoginHX either hides it or finishes the activity.
                LoginHX();
            }

            @Override
            public void onFailure(String result) {
                toast(result);
                cancelLoading();
            }
        });
    }

    public void LoginHX(){
        //调用sdk登陆方法登陆聊天服务器
        DemoDBManager.getInstance().closeDB();
        // The chat account name is the backend user id, and the chat password is a fixed value
        // rather than the one typed here. The local chat database is closed before this login.
        EMClient.getInstance().login(userInfoBean.getUserid(), "123456", new EMCallBack() {


            @Override
            public void onSuccess() {
                // On success the user is saved as a contact, local groups and conversations are
                // loaded, and the id, nickname and avatar are stored as the current chat user
                // before MainActivity opens.
                Log.d("HX", "login: onSuccess");
                // ** manually load all local groups and conversation
                setCurrentAccount();

                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                PreferenceManager.getInstance().setCurrentUserName(userInfoBean.getUserid());
                PreferenceManager.getInstance().setCurrentUserNick(userInfoBean.getNickname());
                PreferenceManager.getInstance().setCurrentUserAvatar(userInfoBean.getHeadurl());
                Intent it =  new Intent( PhoneLoginActivity.this, MainActivity.class );
                startActivityByAniamtion(it);
                finishActivityByAniamtion();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("HX", "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                Log.d("HX", "login: onError: " + code);
                // A chat login error still leads to MainActivity, after the loading indicator is
                // hidden.
                cancelLoading();
                // The contact save and navigation are posted with runOnUiThread instead of running
                // directly in the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentAccount();
                        Intent it =  new Intent( PhoneLoginActivity.this, MainActivity.class );
                        startActivityByAniamtion(it);
                        finishActivityByAniamtion();
                    }
                });

            }
        });
    }

    /**
     * 判断 手机号是否已经被注册
     *
     * */
    public void phoneExist(String  mobile){
        // Shows a toast only when the server's "data" field is the string "false", meaning the
        // number is not registered; any other value shows nothing.
        UserManager.getInstance( this ).PhoneExist(mobile, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.getString("data").equals("false")){
                   toast("该手机号尚未注册，请先注册");
                }

            }

            @Override
            public void onFailure(String result) {
                toast(result);

            }
        });
    }
    @Override
    public void initViews() {

    }

    @Override
    public void getDatas() {

    }

    /**
     * Builds a chat user from userInfoBean's id, nickname and avatar and saves it as a contact
     * through DemoHelper.
     */
    public void setCurrentAccount(){
        EaseUser easeUser = new EaseUser(userInfoBean.getUserid());
        easeUser.setNick(userInfoBean.getNickname());
        easeUser.setAvatar(userInfoBean.getHeadurl());
        DemoHelper.getInstance().saveContact(easeUser);
    }
}
