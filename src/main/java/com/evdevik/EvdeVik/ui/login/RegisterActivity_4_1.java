/*
 * Artist details step: the user picks a store through StoreSearchActivity and an identity through
 * RegisterActivity_4_3, both started for a result. onActivityResult copies the returned values
 * into fields and labels. commitArtInfo checks that both were chosen and sends user id, shop id,
 * shop name and identity value through RegisterArtManager, and a successful onResult opens
 * RegisterActivity_5.
 */
package com.evdevik.EvdeVik.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.App;
import com.evdevik.EvdeVik.model.login.RegisterArtManager;
import com.evdevik.EvdeVik.ui.ActionBarActivity;
import com.evdevik.EvdeVik.ui.store.StoreSearchActivity;

/** 艺人信息的View */
public class RegisterActivity_4_1 extends ActionBarActivity implements RegisterArtManager.OnRegisterResponseListener {

    private RegisterArtManager mManger;
    private RelativeLayout imageStore;
    private RelativeLayout imageIdentity;
    private Button btnNext;
    private TextView storeText;
    private TextView identity;
    /**
     * Identity value returned in the "realydata" extra; this, not the label text, is what gets
     * submitted.
     */
    private String realyString;
    /**
     * Store id from the store picker, sent alongside the displayed store name.
     */
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_4_1);
        mManger = new RegisterArtManager(this, this);
        ((App) getApplication()).addActivity(this);
        initView();
    }

    public void initView() {
        setActionBarTitle(getResourceString(R.string.register_store_title));
        storeText = (TextView) findViewById(R.id.edittext_menmian);
        identity = (TextView) findViewById(R.id.edittext_shenfen);
        imageStore = (RelativeLayout) findViewById(R.id.relativelayout_login_store);
        imageIdentity = (RelativeLayout) findViewById(R.id.relativelayout_login_identity);
        btnNext = (Button) findViewById(R.id.button_next);
        initListener(btnNext);
        initListener(imageStore);
        initListener(imageIdentity);
    }

    /**
     * Validates from the labels and realyString: an empty store label, or an empty identity label
     * or value, shows a toast and sends nothing.
     */
    public void commitArtInfo() {
        String shopNameString = storeText.getText().toString();
        String identityString = identity.getText().toString();
        if (shopNameString == null || "".equals(shopNameString)) {
            showToast("请选择门店!");
            return;
        }
        if (identityString == null || "".equals(identityString) || realyString == null || "".equals(realyString)) {
            showToast("请填写身份!");
            return;
        }

        loadingDialog.show();
        mManger.registerArt(getAccount().getUserId(), shopId, shopNameString, realyString);

    }

    @Override
    public void onBtnClick(View v) {
        super.onBtnClick(v);
        switch (v.getId()) {
            case R.id.button_next:
                commitArtInfo();
                break;
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.relativelayout_login_store:
                // Request code 1 marks the store picker and 2 the identity picker;
                // onActivityResult matches them to route the returned data.
                Intent storeIntent = new Intent(this, StoreSearchActivity.class);
                // The extra, set to the string "true", tells the search screen it was opened from
                // registration.
                storeIntent.putExtra(StoreSearchActivity.FLAG_IN_REGISTE, "true");
                startActivityForResult(storeIntent, 1);
                break;
            case R.id.relativelayout_login_identity:
                Intent identityIntent = new Intent(this, RegisterActivity_4_3.class);
                startActivityForResult(identityIntent, 2);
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

    /** 接收返回值数据 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code but RESULT_CANCELED, RESULT_OK included, counts as a choice and data is
        // read.
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            // Fields are overwritten on each return, so picking again replaces the earlier store.
            shopId = data.getStringExtra("shopId");
            String shopName = data.getStringExtra("shopName");
            storeText.setText(shopName);
        }
        if (requestCode == 2 && resultCode != RESULT_CANCELED) {
            String identityText = data.getStringExtra("identity");
            // Label and submitted value are kept apart: the label goes to the identity view, the
            // value to realyString.
            realyString = data.getStringExtra("realydata");
            identity.setText(identityText);
        }
    }

    /** 回调结果 */
    @Override
    public void onResult(boolean isSuccess) {
        loadingDialog.dismiss();
        // Failure keeps the chosen store and identity, so the user can submit again.
        if (isSuccess) {
            TCAgent.onEvent(this, "register", "register 4 art ok");
            Intent nextIntent = new Intent(this, RegisterActivity_5.class);
            startActivity(nextIntent);
        } else {
            showToast("信息发布失败!");
        }

    }

}
