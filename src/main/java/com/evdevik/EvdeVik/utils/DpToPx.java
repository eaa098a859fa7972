/*
 * Converts dp to px with the display density, rounding half up; 3 dp at density 1.5 gives 5 px.
 */
package com.evdevik.EvdeVik.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DpToPx {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
