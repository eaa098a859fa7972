/*
 * A launch screen first asks the server for the latest version and then routes the user after a
 * 500 ms delay. The routing TimerTask is built by setIntent in onCreate. scheduleJump schedules it
 * only when no update is needed, the check fails or throws, or the user cancels an optional
 * update. With a stored openid the app logs in automatically, stores the user, then logs into the
 * Hyphenate chat client and opens MainActivity whether that chat login succeeds or fails. Without
 * an openid it opens WelcomeActivity or LoginActivity, based on a first-launch flag.
 */
package com.evdevik.EvdeVik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.evdevik.EvdeVik.dialog.CustomDialog;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.login.LoginActivity;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity  // 开机页
 *
 */
public class HelloActivity2 extends BaseActivity {

    /**
     * A successful login replaces this, and LoginHX and setCurrentAccount read it.
     */
    UserInfoBean userInfoBean = new UserInfoBean();

    /**
     * A TimerTask can be scheduled only once; a second schedule throws IllegalStateException.
     */
    TimerTask timerTask;
    Timer timer = new Timer();
    /**
     * onDestroy sets this so that scheduleJump stops scheduling on the cancelled timer.
     */
    boolean destroyed = false;
    String id = "";
    String type = "";


    @Override
    public int setLayout() {
        return R.layout.activity_hello2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setIntent must run before updateVersion, because the version callbacks call
        // scheduleJump, which schedules timerTask.
        setIntent();
        //检查版本更新
        updateVersion();
    }


    /*页面跳转   切换界面*/
    public void setIntent() {

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, not the UI thread.
                String openid = SharedPreferencesUtils.getOpenId(HelloActivity2.this);
                String logintype = SharedPreferencesUtils.getLoginType(HelloActivity2.this);

                if (openid != null && !openid.equals("")) {
                    //自动登录
                    if (!logintype.equals("MOBILE")) {
                        login(openid, logintype, "", "", "", "", "");
                    } else {
                        String pass = SharedPreferencesUtils.getPassword(HelloActivity2.this);
                        login("", logintype, "", "", "", openid, pass);
                    }
                } else {

                    // A flag of "0" or an empty flag counts as a first launch (WelcomeActivity),
                    // and any other value goes to LoginActivity.
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getIsFristLogin(HelloActivity2.this))) {
                        if (SharedPreferencesUtils.getIsFristLogin(HelloActivity2.this).equals("0")) {
                            // 第一次启动
                            Intent it = new Intent(HelloActivity2.this, WelcomeActivity.class);
                            startActivityByAniamtion(it);
                        } else {
                            // 非第一次启动
                            Intent it = new Intent(HelloActivity2.this, LoginActivity.class);
                            startActivityByAniamtion(it);
                        }
                    } else {
                        // 第一次启动
                        Intent it = new Intent(HelloActivity2.this, WelcomeActivity.class);
                        startActivityByAniamtion(it);
                    }
                }
            }
        };
    }


    /**
     * 登录app
     */
    public void login(final String secondaccount, final String type, final String nickname, final String headurl, final String sex, final String mobile, final String pwd) {
        UserManager.getInstance(this).login(secondaccount, type, nickname, headurl, sex, mobile, pwd, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject object = result != null ? result.getJSONObject("data") : result;
                // The response's "data" object is mapped to UserInfoBean with fastjson, stored
                // app-wide, and its user id is saved before the chat login.
                userInfoBean = JSON.parseObject(object.toString(), UserInfoBean.class);
                App.setUserInfoBean(userInfoBean);
                SharedPreferencesUtils.setU_Id(HelloActivity2.this, userInfoBean.getUserid());
                LoginHX();
            }

            @Override
            public void onFailure(String result) {
                // On a failed login the server message is shown and the user is sent to manual
                // login.
                toast(result);
                Intent it = new Intent(HelloActivity2.this, LoginActivity.class);
                startActivityByAniamtion(it);
            }
        });
    }

    /*环信登录*/
    public void LoginHX() {
        // The local chat database is closed before logging in as this user.
        DemoDBManager.getInstance().closeDB();
        // The chat user name is the app user id, and every user shares the same fixed password
        // string.
        EMClient.getInstance().login(userInfoBean.getUserid(), "YOUR_HX_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("HX", "login: onSuccess");

                // The user is saved as a chat contact before groups and conversations are loaded.
                setCurrentAccount();

                // 登陆成功，加载群组和会话
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                //更新当前用户的nickname
                PreferenceManager.getInstance().setCurrentUserName(userInfoBean.getUserid());
                PreferenceManager.getInstance().setCurrentUserNick(userInfoBean.getNickname());
                PreferenceManager.getInstance().setCurrentUserAvatar(userInfoBean.getHeadurl());

                Intent it = new Intent(HelloActivity2.this, MainActivity.class);
                startActivityByAniamtion(it);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("HX", "login: onProgress");
            }

            @Override
            public void onError(int code, String message) {
                Log.d("HX", "login: onError: " + code);
                // The app continues to MainActivity even when the chat login fails, after saving
                // the contact, on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentAccount();
                        Intent it = new Intent(HelloActivity2.this, MainActivity.class);
                        startActivityByAniamtion(it);
                    }
                });
            }
        });
    }

    public void setCurrentAccount() {

        // The chat contact is built from the logged-in user's id, nickname and avatar URL.
        EaseUser eu = new EaseUser(userInfoBean.getUserid());
        eu.setNick(userInfoBean.getNickname());
        eu.setAvatar(userInfoBean.getHeadurl());
        DemoHelper.getInstance().saveContact(eu);
    }


    public void updateVersion() {
        // On a first launch no user id may be stored yet, and it is sent as returned.
        String userid = SharedPreferencesUtils.getU_Id(this);
        UserManager.getInstance(this).updateVersion(userid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    final String versioncode = result.getJSONObject("data").getString("version");
                    final String url = result.getJSONObject("data").getString("url");
                    final String isforce = result.getJSONObject("data").getString("isforce");// 0 -> 强制更新  1 -> 不强制更新

                    // Versions are compared as integers: a server "12" against a local "11" shows
                    // the dialog; a missing field or a non-numeric value falls to the catch and
                    // routes normally.
                    if (Integer.parseInt(versioncode) > Integer.parseInt(VersionObtain.getVersion(HelloActivity2.this))) {

                        ShowPpDateAPKDialog("", url, isforce);

                    } else {
                        scheduleJump();
                    }
                } catch (Exception e) {
                    scheduleJump();
                }
            }

            @Override
            public void onFailure(String result) {
                scheduleJump();
            }
        });
    }


    public void ShowPpDateAPKDialog(String Description, final String url, String isforce) {
        final CustomDialog.Builder customDialog = new CustomDialog.Builder(this);
        customDialog.setMessage("亲，有新版本了，需要更新了！");
        customDialog.setTitle("更新提示");
        customDialog.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Update opens the URL in a viewer; it neither dismisses the dialog nor schedules
                // the jump.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // A forced update ("0") has no cancel button, so this dialog never leads to scheduleJump.
        if (!isforce.equals("0")) {
            customDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling an optional update continues the normal launch flow.
                    scheduleJump();
                }
            });
        }
        customDialog.create().show();
    }

    private void scheduleJump() {
        if (!destroyed) {
            // This check is needed because a cancelled Timer throws IllegalStateException on
            // schedule.
            timer.schedule(timerTask, 500);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Cancelling stops a jump that is still pending.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void getDatas() {

    }


}
