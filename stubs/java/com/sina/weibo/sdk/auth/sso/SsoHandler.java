/** Stand-in for the Weibo SDK's SsoHandler (not served by any Maven registry): no Weibo service is there, so an authorization answers as cancelled. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorizeWeb(WeiboAuthListener listener) {
        listener.onCancel();
    }
}
