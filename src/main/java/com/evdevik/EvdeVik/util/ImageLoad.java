/*
 * Decodes local images at a reduced size for display, using a bounds-only decode first to choose a
 * power-of-two sample.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地图片
 */
public class ImageLoad {

    /**
     * 解码本地图片，宽度缩到不超过屏幕宽度的一半；读不出时返回 null
     */
    public static Bitmap loadNativeSimple(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = WindowUtil.getWindowWidth(context) / 2;
        int sample = 1;
        // Only width counts. On a 1080 px screen maxWidth is 540, so a 3000 px wide image gets
        // sample 8, because 3000/8 = 375 is the first result that fits.
        while (options.outWidth / sample > maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
