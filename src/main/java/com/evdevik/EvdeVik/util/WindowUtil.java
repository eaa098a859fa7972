/*
 * Reads the display width in pixels from the Context's resources; ImageLoad halves this value to
 * cap decoded widths.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class WindowUtil {

    /** 屏幕宽度（px） */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
