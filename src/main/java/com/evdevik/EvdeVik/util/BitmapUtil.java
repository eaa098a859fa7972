/*
 * Shrinks picked or captured photos into new JPEG files under the temp directory, and writes
 * bitmaps to disk. compressImageFile reads only the image bounds first, picks a power-of-two
 * sample size, then decodes at that size. It hands the bitmap to the shared save helper, which
 * creates parent directories and reports whether compression succeeded.
 */
package com.evdevik.EvdeVik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class BitmapUtil {

    /** 压缩后图片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把 path 的图片按比例缩小并存成临时 JPG，原图不动。photourl 和 simphotourl 都是新文件的路径；
     * 图片读不出来时返回 null。
     */
    public static ImageItem compressImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits. A 4000x3000 photo gives 4000/1 = 4000,
        // then /2 = 2000, then /4 = 1000, so the sample is 4 and the result is about 1000x750.
        // Bounds of 0 from an unreadable file leave the sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        String tempPath = FileUtils.TEMP_PATH + "IMG_" + System.currentTimeMillis() + ".JPG";
        boolean saved = save(tempPath, bitmap, 80);
        // Recycled right after writing and before the result check, since the bitmap is no longer
        // needed either way.
        bitmap.recycle();
        if (!saved) {
            return null;
        }
        ImageItem item = new ImageItem();
        item.setPhotourl(tempPath);
        item.setSimphotourl(tempPath);
        return item;
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        save(path, bitmap, 100);
    }

    /**
     * Returns false when the stream cannot be opened or written; mkdirs runs first so a missing
     * directory does not cause that.
     */
    private static boolean save(String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
