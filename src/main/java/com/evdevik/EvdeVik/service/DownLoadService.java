/*
 * Background service that fetches an app update package while the device is on Wifi. onCreate
 * registers NetReceiver and runs checkDownLoad, and every connectivity change or
 * "com.evdevik.updatechange" broadcast runs it again. On Wifi with auto-update enabled, netToWifi
 * asks SystemUpdateManager about versions newer than checkLocationVersion. A positive answer
 * starts a DownLoadThread, which writes the package to FileUtils.CACHE_PATH plus update.apk and
 * keeps it only if its size matches Content-Length and it is signed like the installed app.
 * isInDownload is set by the download, cleared when the thread ends, and checked before another
 * thread is started.
 */
package com.evdevik.EvdeVik.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.evdevik.EvdeVik.model.SystemUpdateManager;
import com.evdevik.EvdeVik.util.FileUtils;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownLoadService extends Service {

	/**
	 * Single fixed file name, so each download replaces the previous package.
	 */
	private static String UPDATE_FILE = "update.apk";
	private boolean isInDownload = false;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	private DownloadManager manager;
	@Override
	public void onCreate() {
		super.onCreate();
		// Both connectivity changes and the app's own "com.evdevik.updatechange" broadcast rerun
		// the check.
		IntentFilter mFilter = new IntentFilter();
		NetReceiver receiver = new NetReceiver();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction("com.evdevik.updatechange");
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		registerReceiver(receiver, mFilter);
		checkDownLoad();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Checks the active network and looks for an update when on Wifi
	 */
	public void checkDownLoad() {
		mConnectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		netInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network, or a network that is not Wifi, does nothing; only Wifi leads on to
		// netToWifi.
		if (netInfo != null && netInfo.isAvailable()) {

			/** Wifi network connection */
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netToWifi();
			}
		}

	}
	
	public void netToWifi() {
	/** Check for a new version when automatic updates are enabled */
		if (SharePreferenceUtil.getAutoUpdate(getBaseContext()) == 1) {
			SystemUpdateManager.getInstance(getBaseContext()).checkUpdate(
					checkLocationVersion(),
					SharePreferenceUtil.getAccount(getBaseContext())
							.getUserId(),
					new SystemUpdateManager.OnMassageResponseListener() {

						@Override
						public void onResponseResult(boolean isSuccess,
								String ckresult, String fileurl) {

							// ckresult "1" marks an available update; isInDownload keeps a second
							// thread from starting while one is writing update.apk.
							if (isSuccess
									&& "1".equals(ckresult)
									&& !isInDownload) {
								new Thread(new DownLoadThread(fileurl)).start();
							}
						}
					});
		}
	}
	
	
	/** Network Receiver */
	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)||action.equals("com.evdevik.updatechange")) {
				checkDownLoad();
			} 

		}
	}
	
	
	class DownLoadThread implements Runnable {
		private String fileUrl = "";

		DownLoadThread(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		@Override
		public void run() {
			downLoadFile(fileUrl);
			isInDownload = false;
		}

	}
	

	
	/**
	 * Returns true only for a complete, correctly signed file; any early return or exception
	 * leaves result false. The old file is removed first so a leftover package from an earlier run
	 * is not reused.
	 */
	private boolean downLoadFile(String fileurl) {
		isInDownload = true;
		File file = new File(FileUtils.CACHE_PATH + UPDATE_FILE);
		if (file.exists()) {
			file.delete();
		}
		boolean result = false;
		try {
			file.createNewFile();
			file.setReadable(true);
			file.setReadable(true);
		} catch (IOException e1) {
			return result;
		}
		if (!file.exists() || !file.canWrite()) {
			return result;
		}
		try {
			URL url = new URL(fileurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(3 * 1000);
			conn.setRequestMethod("GET");
			int length = -1;
			// Any status other than 200 leaves length at -1, and a missing Content-Length also
			// gives -1, so both skip the transfer and return false.
			if (conn.getResponseCode() == 200) {
				length = conn.getContentLength(); // 获取文件大小
			}
			if (length > 0) {
				InputStream is = conn.getInputStream();
				byte[] bs = new byte[1024 * 10];
				int len;
				OutputStream os = new FileOutputStream(file);
				// 写数据
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
				}
				// 完成后关闭流
				os.close();
				is.close();
				// Catches short transfers: Content-Length 4,000,000 with 3,990,000 bytes written
				// gives false, and that partial file is left in place.
				result = file.length() == length;
				// A file of the right size but with a different package name or signature set is
				// deleted.
				if (result && !isSignedLikeInstalled(file)) {
					file.delete();
					result = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean isSignedLikeInstalled(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// An unreadable archive, missing signatures or a different package name each fail the
			// check.
			if (archive == null || archive.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures in order, so both the count and each entry
			// must match.
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * A readable update.apk already in the cache reports its versionName, so after a finished
	 * download the server is asked about versions newer than that package, not the installed one;
	 * otherwise the installed version is used.
	 */
	public String checkLocationVersion() {
		String filePath = FileUtils.CACHE_PATH + UPDATE_FILE;

		PackageManager pm = getPackageManager();

		PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			return packageInfo.versionName;
		}
		return VersionObtain.getVersion(getBaseContext());
	}

}
