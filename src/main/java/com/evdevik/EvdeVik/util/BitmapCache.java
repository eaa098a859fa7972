/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the string Volley passes as
 * url. One process-wide instance is created lazily under a lock. Its LruCache evicts the least
 * recently used entries once their summed byte size passes the limit.
 */
package com.evdevik.EvdeVik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存，占应用可用内存的 1/8
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache instance;
    private final LruCache<String, Bitmap> mCache;

    private BitmapCache(Context context) {
        int memoryClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The limit is in bytes because sizeOf returns byte counts; for example, a memory class of
        // 128 MB gives 128 * 1024 * 1024 / 8 = 16 MB.
        mCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Only the first call's Context is used; later calls ignore their argument.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
