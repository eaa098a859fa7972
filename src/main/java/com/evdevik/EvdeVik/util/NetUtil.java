/*
 * Reads system services to report whether a location provider is enabled and whether Wi-Fi or
 * mobile data is connected. The connectivity checks treat a missing NetworkInfo as not connected.
 * They count only the CONNECTED state as connected, so CONNECTING counts as offline.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetUtil {

	public static boolean isGpsOPen(Context ctx) {
		boolean isLocation = false;
		// 获取系统服务
		LocationManager locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		boolean isGps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 判断网络是否正常启动
		boolean isNetwork = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True when either the GPS or the network location provider is enabled.
		isLocation = isGps | isNetwork;
		return isLocation;
	}

	/**
	 * True if Wi-Fi or mobile is connected. Otherwise it also shows a short no-network toast, so
	 * it must run on a thread with a Looper, such as the main thread.
	 */
	public static boolean netInfo(Context mContext) {
		boolean status = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = null;
		// getNetworkInfo can return null when the device lacks that network type.
		if (wifiInfo != null) {
			wifi = wifiInfo.getState();
		}
		NetworkInfo.State mobile = null;
		if (mobileInfo != null) {
			mobile = mobileInfo.getState();
		}

		if (NetworkInfo.State.CONNECTED == wifi) {
			status = true;
		} else if (NetworkInfo.State.CONNECTED == mobile) {
			status = true;
		} else {
			Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
			status = false;
		}
		return status;
	}

	public static boolean wifiInfo(Context mContext) {
		boolean wifiStatus = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = null;
		if (wifiInfo != null) {
			wifi = wifiInfo.getState();
		}
		if (NetworkInfo.State.CONNECTED == wifi) {
			wifiStatus = true;
		}
		return wifiStatus;
	}

	public static boolean mobileInfo(Context mContext) {
		boolean mobileStatus = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = null;
		if (mobileInfo != null) {
			mobile = mobileInfo.getState();
		}
		if (NetworkInfo.State.CONNECTED == mobile) {
			mobileStatus = true;
		}
		return mobileStatus;
	}
}
