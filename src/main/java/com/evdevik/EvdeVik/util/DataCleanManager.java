/*
 * Entry point for cache cleanup that delegates to FileUtils, covering the internal cache directory
 * and the external temp image folder.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        return FileUtils.getTotalCacheSize(context);
    }

    public static void cleanInternalCache(Context context) {
        FileUtils.cleanInternalCache(context);
    }

    /**
     * 删除拍照、压缩产生的临时图片
     */
    public static void deleteTempImageFiles() {
        // Only the folder's contents are removed, so later temp files can still be written there.
        FileUtils.deleteContents(new File(FileUtils.TEMP_PATH));
    }
}
