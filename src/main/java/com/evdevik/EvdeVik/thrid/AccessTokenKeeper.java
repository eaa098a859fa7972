/*
 * Saves and restores the uid and token of a Weibo OAuth login in one private SharedPreferences
 * file.
 */
package com.evdevik.EvdeVik.thrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把微博授权的 uid 和 access_token 存在 SharedPreferences 里
 */
public class AccessTokenKeeper {

    /**
     * Both methods must use this file name and these keys, or a read will not find what was
     * written.
     */
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // commit writes the file synchronously, so the values are already on storage when this
        // method returns.
        editor.commit();
    }

    /** 没存过时得到一个无效（isSessionValid 为 false）的 token */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Bundle values = new Bundle();
        // The stored values go into a Bundle under the same keys, which is the form
        // parseAccessToken reads.
        values.putString(KEY_UID, pref.getString(KEY_UID, ""));
        values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
