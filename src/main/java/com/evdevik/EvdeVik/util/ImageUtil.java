/*
 * Converts between dp and px from the display density. The first two methods round half up by
 * adding 0.5 before truncating.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp 与 px 换算
 */
public class ImageUtil {

    public static int dip2px(Context context, float dp) {
        // At density 2.75, 10 dp is 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Resources resources, int dp) {
        // applyDimension's float result is truncated, so 10 dp at density 2.75 gives 27 px here.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }
}
