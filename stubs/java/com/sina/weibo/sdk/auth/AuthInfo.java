/** Stand-in for the Weibo SDK's AuthInfo (not served by any Maven registry): no Weibo service is there, so the app settings are not kept. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
