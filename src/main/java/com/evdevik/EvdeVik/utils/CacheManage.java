/*
 * Stores and reads strings as files in the app's cache directory, with JSON helpers built on top.
 * getManage returns one shared instance that keeps the context passed on its first call and
 * ignores later ones. Save methods return false when writing fails; load methods return null when
 * the file is missing or unreadable.
 */
package com.evdevik.EvdeVik.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheManage {
	private static final String TAG = "CacheManage";
	private static CacheManage manage;
	private Context mContext;
	
	private CacheManage(Context context){
		mContext = context;
	}
	
	public static CacheManage getManage(Context context){
		if(null == manage){
			manage = new CacheManage(context);
		}
		return manage;
	}
	//string
	public boolean saveCache(String fileName , String strCache){
		boolean result = true;
		File cachePath = mContext.getCacheDir();
		File cacheFile = new File(cachePath, fileName);
		try {
			FileOutputStream outStream = new FileOutputStream(cacheFile);
			try {
				// Bytes use the platform default charset; an existing file with the same name is
				// overwritten.
				outStream.write(strCache.getBytes());
			} finally {
				outStream.close();
			}
		} catch (IOException e) {
			LogUtils.i(TAG, e.getMessage());
			result = false;
		}
		return result;
	}
	//json
	public boolean saveJsonCache(String fileName , JSONObject t){
		return saveCache(fileName , t.toJSONString());
	}
	
	public JSONObject getJsonCache(String fileName){
		JSONObject result = new JSONObject();
		String val = loadCache(fileName);
		if(val!=null){
			// Parses the file content into a fastjson object; null is returned whenever loadCache
			// gave null.
			result = JSONObject.parseObject(loadCache(fileName));
			return result;
		}
		return null;
	}

	//load
	public String loadCache(String fileName){
		String result = null;
		File cachePath = mContext.getCacheDir();
		File cacheFile = new File(cachePath, fileName);
		try {
			FileInputStream inStream= new FileInputStream(cacheFile);
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			try {
				// Copies the file into memory in 1024-byte chunks until read returns -1.
				while((length = inStream.read(buffer))!=-1){
					outStream.write(buffer, 0, length);
				}
			} finally {
				inStream.close();
			}
			outStream.close();
			// Turns the collected bytes back into a string with the default charset.
			result = outStream.toString();
		} catch (IOException e) {
			LogUtils.i(TAG, e.getMessage());
		}
		return result;
	}
}
