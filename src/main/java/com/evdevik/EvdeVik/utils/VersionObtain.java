/*
 * Reads the app's own version code and version name from PackageManager, returning a fixed
 * fallback string if the lookup throws, and returns the current time in epoch milliseconds.
 */
package com.evdevik.EvdeVik.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;

public class VersionObtain {

	/**
	 * 获取apk的版本号
	 * 
	 * @return 当前应用的版本号
	 */

	public static String getVersion(Context context) {
		String version;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
			version = "1";// 设置一个默认值
		}
		return version;
	}

	/**
	 * 获取apk的版本名称
	 * 
	 * @return 当前应用的版本名称
	 */

	public static String getVersionName(Context context) {
		String version;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			// Concatenating with "" turns a null versionName into the string "null" rather than
			// null.
			version = info.versionName + "";
		} catch (Exception e) {
			e.printStackTrace();
			version = "4.0.1";// 设置一个默认值
		}
		return version;
	}


	/**
	 * Same value as System.currentTimeMillis().
	 */
	public static long getDate() {
		Date date = new Date();
		return date.getTime();
	}
}
