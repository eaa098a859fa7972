/*
 * Lets a locally compressed photo travel as a PhotoUrlBean; getImagePath reads the same photourl
 * field.
 */
package com.evdevik.EvdeVik.util;

import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;

/**
 * 本地选择的一张图片。BitmapUtil.compressImageFile 返回它，photourl 是压缩后的本地文件路径。
 */
public class ImageItem extends PhotoUrlBean {

    public String getImagePath() {
        return getPhotourl();
    }
}
