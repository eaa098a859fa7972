/*
 * Login screen offering third-party login through the share SDK, plus a route to phone login and a
 * user agreement page. A platform icon logs an analytics event and starts OAuth. On completion,
 * the platform profile is fetched and reduced to an id, nickname, avatar URL and sex code, and
 * these go to the app server through UserManager.login. When the server succeeds, the user is
 * stored in App and in preferences, then logged into the chat client with the server user id.
 * Whether the chat login succeeds or fails, the current contact is saved and MainActivity opens.
 * The fields appid, type and userInfoBean carry data between these callbacks.
 */
package com.evdevik.EvdeVik.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.HXChart.DemoDBManager;
import com.evdevik.EvdeVik.HXChart.DemoHelper;
import com.evdevik.EvdeVik.HXChart.PreferenceManager;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.cardInfo.WebViewActivity;
import com.evdevik.EvdeVik.activity.main.MainActivity;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import java.util.Map;

public class LoginActivity extends BaseActivity{
    /**
     * Set by each icon click just before doOauthVerify. The callbacks use their own platform
     * argument instead.
     */
    SHARE_MEDIA platform=null;
    UMShareAPI mShareAPI =null;
    String appid;
    /**
     * The tag sent to the server and saved as the login type: "QQ", "WX" or "SINA".
     */
    String type="";
    String nickname;
    String sex;
    String headurl;

    private ImageView weixin;
    private ImageView qq;
    private ImageView wb;
    private ImageView phone;

    private TextView xieyi;

    /**
     * Replaced by the parsed server data in login's success callback. LoginHX and
     * setCurrentAccount read it, so they must run after that point.
     */
    UserInfoBean userInfoBean=new UserInfoBean();
    @Override
    public int setLayout() {
        return R.layout.login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before any click listener exists, so the clicks and onActivityResult always
        // find it set.
        mShareAPI = UMShareAPI.get(this);
        xieyi= (TextView) findViewById(R.id.xieyi);
        weixin = (ImageView) findViewById(R.id.weixin);
        qq = (ImageView) findViewById(R.id.qq);
        wb = (ImageView) findViewById(R.id.wb);
        phone = (ImageView) findViewById(R.id.phone);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(LoginActivity.this,"WEIXIN_login");
                platform= SHARE_MEDIA.WEIXIN;

                // The OAuth result arrives in umAuthListener.
                mShareAPI.doOauthVerify(LoginActivity.this, platform,
                        umAuthListener);

            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(LoginActivity.this,"QQ_login");
                platform= SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(LoginActivity.this, platform,
                        umAuthListener);

            }
        });
        wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(LoginActivity.this,"SINA_login");
                platform= SHARE_MEDIA.SINA;

                mShareAPI.doOauthVerify(LoginActivity.this, platform,
                        umAuthListener);
            }
        });
        // Phone login goes to a separate screen and does not use the share SDK.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,PhoneLoginActivity.class);
                startActivityByAniamtion(intent);
            }
        });
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoginActivity.this,"yonghuxieyi");
                Intent intent=new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url", "http://share.example-app.example/router/share/agreement");
                startActivityByAniamtion(intent);

            }
        });
    }


    /**
     * The outer onComplete ignores the token map it receives and asks the same platform for
     * profile info. An outer error is dropped silently, and only cancellation shows a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA arg0, int arg1,
                                       Map<String, String> arg2) {

                    // The branch depends on the platform's enum name. "QQ" and "WEIXIN" are
                    // matched, and every other platform takes the SINA path, since only these
                    // three start OAuth here.
                    if (arg0.toString().equals("QQ")) {
                        MobclickAgent.onEvent(LoginActivity.this,"qq_login_sucssful");
                        appid=arg2.get("openid");
                        type="QQ";
                        nickname=arg2.get("screen_name");
                        // A gender of "男" becomes "1", and any other value becomes "0", so QQ
                        // never sends an empty code.
                        sex = arg2.get("gender").equals("男") ? "1" : "0";
                        headurl=arg2.get("profile_image_url");
                        login(appid,type, nickname,headurl,sex);

                    } else if (arg0.toString().equals("WEIXIN")) {
                        MobclickAgent.onEvent(LoginActivity.this,"weixin_login_sucssful");
                        appid=arg2.get("openid");
                        nickname=arg2.get("nickname");
                        sex=arg2.get("sex");
                        headurl=arg2.get("headimgurl");
                        type="WX";
                        // WEIXIN sex is kept only when it is "0" or "1". For example, "2" becomes
                        // "".
                        if(!sex.equals("0")&&!sex.equals("1")){
                            sex="";
                        }
                        login(appid,type,nickname,headurl,sex);
                    } else {
                        MobclickAgent.onEvent(LoginActivity.this,"sina_login_sucssful");
                        // The SINA profile comes from a JSON string under the "result" key. Gender
                        // "m" maps to "1", "f" to "0", and anything else to "".
                        JSONObject json =JSONObject.parseObject(arg2.get("result").toString());
                        appid=json.getString("id");
                        nickname=json.getString("screen_name");
                        headurl=json.getString("profile_image_url");
                        sex=json.getString("gender");
                        if(sex.equals("m")){
                            sex="1";
                        }else if(sex.equals("f")){
                            sex="0";
                        }else{
                            sex="";
                        }
                        type="SINA";
                        login(appid,type,nickname,headurl,sex);

                    }

                }

                @Override
                public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

                    Toast.makeText(getApplicationContext(), "用户授权信息获取失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA arg0, int arg1) {
                }

            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            Toast.makeText(getApplicationContext(), "第三方登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("auth", "on activity re 2" );

        mShareAPI.onActivityResult(requestCode, resultCode, data);
        Log.d("auth", "on activity re 3" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows loading and passes two empty strings for the last two server fields. Loading is
     * cancelled here only on failure, and otherwise after a chat error.
     */
    public void login(String secondaccount, final String type, String nickname, String headurl,String sex){
        showLoading();
        UserManager.getInstance(this).login(secondaccount,type,nickname,headurl,sex,"","", new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The user record sits under the response's "data" key and is parsed into
                // UserInfoBean.
                JSONObject dataObject=result!=null?result.getJSONObject("data"):result;
                userInfoBean=  JSON.parseObject(dataObject.toString(),UserInfoBean.class);
                App.setUserInfoBean(userInfoBean);
                // The user id, the OAuth id from the profile callback and the login type are saved
                // before the chat login starts.
                SharedPreferencesUtils.setU_Id(LoginActivity.this, userInfoBean.getUserid());
                SharedPreferencesUtils.setOpenId(LoginActivity.this,appid);
                SharedPreferencesUtils.setLoginType(LoginActivity.this,type);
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
        DemoDBManager.getInstance().closeDB();
        // The chat account name is the server user id, with the same constant password for every
        // user.
        EMClient.getInstance().login(userInfoBean.getUserid(),"HX_PASSWORD_PLACEHOLDER",new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.d("HX", "login: onSuccess");
                // On success the contact is saved, groups and conversations are loaded, and name,
                // nick and avatar go into PreferenceManager. MainActivity then opens and this
                // screen finishes.
                setCurrentAccount();
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                PreferenceManager.getInstance().setCurrentUserName(userInfoBean.getUserid());
                PreferenceManager.getInstance().setCurrentUserNick(userInfoBean.getNickname());
                PreferenceManager.getInstance().setCurrentUserAvatar(userInfoBean.getHeadurl());
                Intent it = new Intent(LoginActivity.this, MainActivity.class);
                startActivityByAniamtion(it);
                finishActivityByAniamtion();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("HX", "login: onProgress");
            }

            @Override
            public void onError(int code, String message) {
                Log.d("HX", "login: onError: " + code);
                // A chat error still leads to MainActivity, but without loaded conversations or
                // preference values. That navigation runs through runOnUiThread.
                cancelLoading();
                runOnUiThread(new Runnable() {
                    public void run() {
                        setCurrentAccount();

                        Intent it = new Intent(LoginActivity.this, MainActivity.class);
                        startActivityByAniamtion(it);
                        finishActivityByAniamtion();
                    }
                });
            }
        });
    }
    /**
     * Builds an EaseUser from the server user's id, nickname and avatar, then stores it through
     * DemoHelper.saveContact.
     */
    public void setCurrentAccount(){
        EaseUser easeUser=new EaseUser(userInfoBean.getUserid());
        easeUser.setNick(userInfoBean.getNickname());
        easeUser.setAvatar(userInfoBean.getHeadurl());
        DemoHelper.getInstance().saveContact(easeUser);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){//重写监听返回键
        boolean flag=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键回到桌面

            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
            flag=false;

        }else{
            flag=super.onKeyDown(keyCode,event);
        }
        return  flag;
    }
    /**
     * Left empty, because all setup happens in onCreate.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void getDatas() {

    }
}
