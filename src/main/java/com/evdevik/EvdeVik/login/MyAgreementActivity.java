/*
 * Shows a titled page with a back button and loads a bundled HTML file from the app's assets into
 * the ww WebView.
 */
package com.evdevik.EvdeVik.login;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdevik.EvdeVik.BaseActivity;
import com.evdevik.EvdeVik.R;

public class MyAgreementActivity extends BaseActivity {
    WebView webView;
    @Override
    public int setLayout() {
        return R.layout.agreement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("用户注册协议");
        setBack();
        webView= (WebView) findViewById(R.id.ww);
        webView.loadUrl("file:///android_asset/text.html");



    }

    @Override
    public void initViews() {

    }

    @Override
    public void getDatas() {

    }




}
