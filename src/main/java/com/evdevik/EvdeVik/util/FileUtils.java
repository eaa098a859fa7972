/*
 * Defines the app's external storage folders and the small file helpers that the image, audio and
 * cache code call. The static block creates the folders when the class is first loaded. Cache size
 * and cleanup walk directory trees recursively: getFolderSize sums plain file lengths, and
 * deleteContents empties subfolders before deleting them.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 本地文件目录与文件操作
 */
public class FileUtils {

    /** 应用在外部存储上的根目录 */
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/EvdeVik/";
    /** 下载的安装包等 */
    public static final String CACHE_PATH = SDPATH + "cache/";
    /** 下载的聊天图片 */
    public static final String IMAGE_PATH = SDPATH + "image/";
    /** 下载和录制的语音 */
    public static final String AUDIO_PATH = SDPATH + "audio/";
    /** 拍照、压缩和裁剪产生的临时图片，由 DataCleanManager.deleteTempImageFiles 清除 */
    static final String TEMP_PATH = SDPATH + "temp/";

    static {
        // 调用方直接在这些目录下创建文件，所以先建好目录
        for (String dir : new String[]{CACHE_PATH, IMAGE_PATH, AUDIO_PATH, TEMP_PATH}) {
            // mkdirs also creates SDPATH itself as the parent of each folder.
            new File(dir).mkdirs();
        }
    }

    /**
     * 读取整个文件，失败时返回 null
     */
    public static byte[] File2byte(String filePath) {
        File file = new File(filePath);
        // The buffer is sized from length() up front. A missing file has length 0, and the stream
        // then fails to open, giving null.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends early.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean fileIsExists(String filePath) {
        return new File(filePath).exists();
    }

    public static void deleteFile(String filePath) {
        new File(filePath).delete();
    }

    /**
     * URL 中最后一个 "/" 之后的部分
     */
    public static String getFileName(String url) {
        // With no "/", lastIndexOf gives -1 and the whole string is returned; a trailing "/" gives
        // "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 应用内部缓存目录的大小，例如 "12.5K"、"3.2M"
     */
    public static String getTotalCacheSize(Context context) {
        // Scales bytes step by step: 5,000,000 bytes is 4882.8 K, which is too large, so it is
        // divided again and printed as "4.8M".
        double size = getFolderSize(context.getCacheDir()) / 1024.0;
        if (size < 1024) {
            // Locale.US keeps the decimal separator as "." whatever the device language is.
            return String.format(Locale.US, "%.1fK", size);
        }
        size /= 1024;
        if (size < 1024) {
            return String.format(Locale.US, "%.1fM", size);
        }
        return String.format(Locale.US, "%.1fG", size / 1024);
    }

    /**
     * 清空应用内部缓存目录（保留目录本身）
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory must be emptied before delete() can remove it.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file, so that file's own length is its size.
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }
}
