/*
 * Keeps the current chat user's name, nickname and avatar in a private SharedPreferences file.
 * init creates the single instance from a context, and getInstance returns null until then. Each
 * setter writes one key with apply, which updates the values in memory at once and saves them to
 * disk in the background.
 */
package com.evdevik.EvdeVik.HXChart;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信当前登录用户的信息（用户名、昵称、头像），保存在 SharedPreferences 中。
 * 由 DemoHelper.init 初始化。
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "hx_current_user";
    private static final String KEY_USERNAME = "current_user_username";
    private static final String KEY_NICK = "current_user_nick";
    private static final String KEY_AVATAR = "current_user_avatar";

    private static PreferenceManager instance;
    private SharedPreferences sp;

    private PreferenceManager(Context context) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    static synchronized void init(Context context) {
        // Later calls are ignored, so the context from the first call is the one used.
        if (instance == null) {
            instance = new PreferenceManager(context);
        }
    }

    public static synchronized PreferenceManager getInstance() {
        return instance;
    }

    public void setCurrentUserName(String username) {
        sp.edit().putString(KEY_USERNAME, username).apply();
    }

    public void setCurrentUserNick(String nick) {
        sp.edit().putString(KEY_NICK, nick).apply();
    }

    public void setCurrentUserAvatar(String avatar) {
        sp.edit().putString(KEY_AVATAR, avatar).apply();
    }
}
