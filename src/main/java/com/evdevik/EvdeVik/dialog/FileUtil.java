/*
 * Reads one asset file fully into memory and decodes it as a single string.
 */
package com.evdevik.EvdeVik.dialog;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 读取 assets 下的文本文件（UTF-8）。读取失败时返回 null。
     */
    public static String readAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Each read gives up to 4096 bytes and returns -1 at the end, so a 10000-byte file
            // takes reads of 4096, 4096 and 1808 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // Decoding only after all bytes are collected keeps a UTF-8 character whole even when
            // it was split across two reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
