/*
 * Starts the camera or the gallery picker for a result. takePhoto builds a unique temp path and
 * passes it to the camera as the capture output. It returns that path so the caller can find the
 * photo once the result arrives.
 */
package com.evdevik.EvdeVik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 拍照与从相册选图
 */
public class GalleryPhoto {

    /**
     * 新的临时图片路径；没有外部存储时返回 ""
     */
    public static String getHeadFilePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        // Recreated here in case the folder was removed after FileUtils first built it.
        new File(FileUtils.TEMP_PATH).mkdirs();
        // The millisecond timestamp keeps successive photos from overwriting one another.
        return FileUtils.TEMP_PATH + "TMP_" + System.currentTimeMillis() + ".JPG";
    }

    /**
     * 打开相机，照片写到返回的路径；没有外部存储时提示并返回 ""
     */
    public static String takePhoto(Activity activity, int requestCode) {
        String path = getHeadFilePath();
        // An empty path is the no-storage signal from getHeadFilePath; no camera is started in
        // that case.
        if (path.isEmpty()) {
            Toast.makeText(activity, "没有SD卡...", Toast.LENGTH_SHORT).show();
            return path;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, requestCode);
        return path;
    }

    /**
     * 打开相册，结果的 data 是所选图片的 Uri
     */
    public static void selectPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }
}
