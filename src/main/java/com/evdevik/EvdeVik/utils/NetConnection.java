/*
 * Stores the current connectivity result in the static App.isnetconnect flag, replacing the old
 * value on each call.
 */
package com.evdevik.EvdeVik.utils;

import android.content.Context;

import com.evdevik.EvdeVik.App;

/**
 * 检查网络并记到 App.isnetconnect
 */
public class NetConnection {

    public static void isConnet(Context context) {
        App.isnetconnect = NetworkUtil.isNetWorking(context);
    }
}
