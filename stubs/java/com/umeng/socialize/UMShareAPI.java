/**
 * Stand-in for the Umeng social SDK's UMShareAPI (not served by any Maven registry): no platform
 * client is there to sign in with, so every authorization answers as cancelled.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, 0); // 0：授权
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, 2); // 2：取用户资料
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
