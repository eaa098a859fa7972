/*
 * Fourth registration step: tapping one of two identity options records a numeric account type
 * through RegisterTypeManager, and onTypeResult opens the next screen for that type. The chosen
 * type stays in a field because the callback reads it to route the user.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tendcloud.tenddata.TCAgent;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.model.login.RegisterTypeManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;

/** 账号类型选择的View */
public class RegisterActivity_4 extends ActionBarActivity implements RegisterTypeManager.OnRegisterResponseListener {

    private RegisterTypeManager mManager;

    private LinearLayout mNormalUser;
    private LinearLayout mArtist;
    /**
     * 1 for the normal option, 2 for the artist option; sent in its string form, e.g. "2".
     */
    private int type = 1;
    private int checkState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_4);
        ((App) getApplication()).addActivity(this);
        mManager = new RegisterTypeManager(this, this);
        initView();
    }

    public void initView() {
        setActionBarTitle("身份选择");
        mNormalUser = (LinearLayout) findViewById(R.id.register_identity_normal_image);
        mArtist = (LinearLayout) findViewById(R.id.register_identity_artist_image);

        initListener(mNormalUser);
        initListener(mArtist);
    }

    /**
     * The type must be set before the request, since onTypeResult reads it once the reply comes
     * back.
     */
    private void setTypeNormal() {
        type = 1;
        loadingDialog.show();
        mManager.registerType(getAccount().getUserId(), type + "");

    }

    private void setTypeArtist() {
        type = 2;
        loadingDialog.show();
        mManager.registerType(getAccount().getUserId(), type + "");
    }

    @Override
    public void onBtnClick(View v) {
        // Here the base handler runs before the switch.
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.register_identity_normal_image:
                setTypeNormal();
                break;
            case R.id.register_identity_artist_image:
                setTypeArtist();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /** 回调类型结果 */
    @Override
    public void onTypeResult(boolean isSuccess) {
        loadingDialog.dismiss();
        if (isSuccess) {
            // 跳的地方要判断类型
            TCAgent.onEvent(this, "register", "register 4 ok");
            // Type 1 continues to RegisterActivity_5; any other value goes through the artist
            // details screen RegisterActivity_4_1 first.
            if (type == 1) {
                Intent mIntent = new Intent(this, RegisterActivity_5.class);
                startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(this, RegisterActivity_4_1.class);
                startActivity(mIntent);
            }

        } else {
            // On failure the screen stays open, so the user can tap an option again.
            showToast("选择信息失败!");
        }
    }

}
