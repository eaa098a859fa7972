/*
 * Logs at info level through android.util.Log.
 */
package com.evdevik.EvdeVik.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        // 调用方会传入 e.getMessage()，可能为 null
        Log.i(tag, String.valueOf(msg));
    }
}
