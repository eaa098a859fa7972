/*
 * Runs the settings screen, where each row's click is routed through one handler to a separate
 * action. onCreate binds the rows and fills in the version label and cache size. Clearing the
 * cache goes through a confirmation dialog, then cleans the cache and resets the label after a
 * fixed delay. The update check compares a version number from the server with the local one.
 * Logout signs out of the chat helper first and only then clears stored preferences and opens the
 * login screen.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.HXChart.DemoHelper;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.activity.cardInfo.WebViewActivity;
import com.evdevik.EvdeVik.activity.setting.AboutUsActivity;
import com.evdevik.EvdeVik.activity.setting.FeedBackActivity;
import com.evdevik.EvdeVik.dialog.CustomDialog;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.login.LoginActivity;
import com.evdevik.EvdeVik.util.FileUtils;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;
import com.evdevik.EvdeVik.utils.VersionObtain;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Bound in onCreate, and each of these rows and the logout text uses this activity as its
     * click listener.
     */
    LinearLayout layout_clear, layout_update, layout_about, layout_feedback
            , layout_question, layout_prise;
    TextView logout, version;
    TextView cachsize;

    @Override
    public int setLayout() {
        return R.layout.shezhi;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("设置");
        setBack();


        layout_clear = (LinearLayout) findViewById(R.id.layout_clear);
        layout_question = (LinearLayout) findViewById(R.id.layout_question);
        layout_prise = (LinearLayout) findViewById(R.id.layout_prise);
        layout_update = (LinearLayout) findViewById(R.id.layout_update);
        layout_about = (LinearLayout) findViewById(R.id.layout_about);
        layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
        logout = (TextView) findViewById(R.id.logout);
        version = (TextView) findViewById(R.id.version);
        cachsize = (TextView) findViewById(R.id.cachsize);

        layout_clear.setOnClickListener(this);
        layout_question.setOnClickListener(this);
        layout_prise.setOnClickListener(this);
        layout_update.setOnClickListener(this);
        layout_about.setOnClickListener(this);
        layout_feedback.setOnClickListener(this);
        logout.setOnClickListener(this);
        // The label is the package versionName with a "v " prefix; for example, "1.2.0" is shown
        // as "v 1.2.0".
        String versionName = getVersionName();
        version.setText("v " + versionName);


        // If reading the cache size throws, the error is only logged and the label keeps its
        // layout text.
        try {
            String totalCacheSize = FileUtils.getTotalCacheSize(this);
            cachsize.setText(totalCacheSize);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void initViews() {
    }

    @Override
    public void getDatas() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.layout_clear:
                // Type 2 selects the clear-cache branch in showDialog.
                showDialog("确定要清除缓存吗？",2);
                break;
            case R.id.layout_update:
                updateVersion();
                break;
            case R.id.layout_question:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("title", "常见问题");
                intent1.putExtra("url", "http://share.example/router/share/questions");
                startActivityByAniamtion(intent1);
                break;
            case R.id.layout_prise:
                //跳转android市场
                try {
                    // The market URI is built from this app's own package name; if no installed
                    // app handles it, startActivity throws and the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK opens the store in its own task rather than on top of
                    // this activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    toast("您当前没有android市场，请去下载");
                }

                break;
            case R.id.layout_feedback:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivityByAniamtion(intent);
                break;
            case R.id.layout_about:
                Intent intent2 = new Intent(this, AboutUsActivity.class);
                startActivityByAniamtion(intent2);
                break;
            case R.id.logout:
                // Local preferences are cleared only once the chat logout succeeds.
                logout();
                break;

        }
    }
    /**
     * Type 1 runs logout and type 2 clears the cache; any other type only dismisses. The cancel
     * label is set on the positive button and the confirm label on the negative one, so the action
     * code sits in the negative listener.
     */
    public void showDialog(String content, final int type){// 类型注释 1退出 2清除

        final CustomDialog.Builder customDialog = new CustomDialog.Builder(this);
        customDialog.setMessage(content);
        customDialog.setTitle("提示");
        customDialog.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });
        customDialog.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (type==1){
                            logout();
                        }else if (type==2){
                            showLoading();
                            // Cleaning runs synchronously before the delay, so the 3000 ms wait
                            // only keeps the loading indicator visible. Afterwards the label is
                            // set to a fixed "0.0K" rather than measured again.
                            FileUtils.cleanInternalCache(SettingActivity.this);
                            // The Handler is created on the UI thread, so the delayed Runnable
                            // runs on the main looper and may touch views.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cancelLoading();
                                    toast("缓存清除完毕");
                                    cachsize.setText("0.0K");
                                }

                            }, 3000);

                        }
                    }
                });
        customDialog.create().show();
    }
    /**
     * 检查更新
     */
    public void updateVersion(){
        // Records an analytics event before the request starts.
        MobclickAgent.onEvent(this, "setting_update");
        showLoading();
        String userid = SharedPreferencesUtils.getU_Id(this);
        UserManager.getInstance(this).updateVersion(userid, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                cancelLoading();
                try {
                    // The server's data.version string and the local version are both parsed as
                    // ints. For example, server "12" against local "11" reports a new version. A
                    // missing field or non-numeric text throws into the catch, which reports the
                    // version as current.
                    String versioncode = result.getJSONObject("data").getString("version");
                    if (Integer.parseInt(versioncode) > Integer.parseInt(VersionObtain.getVersion(SettingActivity.this))) {
                        toast("当前有新版本，可以更新啦");
                    } else {
                        toast("当前版本已经是最新版本");
                    }
                } catch (Exception e) {
                    toast("当前版本已经是最新版本");
                }

            }

            @Override
            public void onFailure(String result) {
                // On failure the loading indicator is hidden and no message is shown.
                cancelLoading();

            }
        });

    }

    public void logout() {
        // onSuccess clears preferences, opens the login screen and finishes this one. onError only
        // posts a toast, through runOnUiThread, so it can be shown from whichever thread the
        // callback runs on.
        DemoHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                SharedPreferencesUtils.clear(SettingActivity.this);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivityByAniamtion(intent);
                finishActivityByAniamtion();
            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            @Override
            public void onError(int arg0, String arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("退出登录失败");
                    }
                });
            }
        });
    }

    /**
     * Looks up this app's own package with flags 0. A NameNotFoundException is only logged.
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();

        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }
}
