/*
 * Keeps activities in one process-wide stack: pushActivity adds one, and popActivity removes it
 * and finishes it.
 */
package com.evdevik.EvdeVik.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 Activity 栈
 */
public class ScreenManager {

    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /** 从栈里移除并结束它 */
    public void popActivity(Activity activity) {
        // remove does nothing for an activity that was never pushed. finish is skipped when the
        // activity is already finishing, so it is not called twice.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
