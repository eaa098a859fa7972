/*
 * Holds one image folder for album listing: its name, its image list, and a separately kept count
 * starting at 0.
 */
package com.evdevik.EvdeVik.entity.chat.album;

import com.evdevik.EvdeVik.util.ImageItem;

import java.util.List;

/**
 * Bucket对象，用来装载图片的，只用于获取文件夹（含图片的文件夹）列表。
 * 
 */
public class ImageBucket extends BaseData {
	/** 装载图片路径 */
	public List<ImageItem> imageList;
	public int count = 0;
	/** 文件夹名称 */
	public String bucketName;

}
