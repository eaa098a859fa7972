/*
 * Edits the user's signature. The current text comes in through the "sign" extra and is placed in
 * an EditText with the keyboard shown. The title-bar confirm button checks the trimmed text before
 * sending it to the server through modifyInfo. On success, the cached user bean is updated and the
 * new text is returned to the caller under "sign" before the screen finishes.
 */
package com.evdevik.EvdeVik.activity.cebianlan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

public class SignActivity extends BaseActivity {

    /**
     * Initial text passed in by the caller under the "sign" extra.
     */
    String sign;
    EditText name;


    @Override
    public int setLayout() {
        return R.layout.qianming;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sign = getIntent().getStringExtra("sign");
        showTitle("星语星愿");
        setBack();
        name = (EditText) findViewById(R.id.name);
        name.setText(sign);
        ShowKeyboard(name);

        setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks trim first. For example, "  abcdefg " trims to 7 characters and is
                // rejected, while " abc " passes as "abc".
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    toast("请输入用户星语星愿");
                    return;
                }
                if (name.getText().toString().trim().length()>6) {
                    toast("用户星语星愿不能大于6位");
                    return;
                }
                // Sends the trimmed text, matching what the checks validated.
                modifyInfo(name.getText().toString().trim());
            }
        });

    }

    @Override
    public void initViews() {
    }

    @Override
    public void getDatas() {

    }

    public void modifyInfo(final String signatures){
        showLoading();
        String userid = SharedPreferencesUtils.getU_Id(this);
        UserManager.getInstance(this).modifySignatures(userid, signatures, new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                cancelLoading();
                MobclickAgent.onEvent(SignActivity.this, "xinagyuan_sucssful");
                // Keeps the app-wide user bean in step with the value the server accepted.
                UserInfoBean userInfoBean = App.getUserInfoBean();
                userInfoBean.setSignature(signatures);
                Intent intent = new Intent();
                intent.putExtra("sign", signatures);
                // Result code 0 carries the new signature under "sign".
                setResult(0,intent);
                finishActivityByAniamtion();
            }
            @Override
            public void onFailure(String result) {
                // The server's failure text is shown as is, and the screen stays open for another
                // try.
                cancelLoading();
                toast(result);
            }
        });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Sets result code 0 with no data and records a back-navigation analytics event.
        setResult(0);
        MobclickAgent.onEvent(this, "xinagyuan_back");
        finishActivityByAniamtion();
    }
}
