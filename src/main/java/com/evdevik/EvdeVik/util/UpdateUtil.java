/*
 * Checks for and installs an update APK kept in the cache directory. checkHasUpdate reads the
 * archive's package info and accepts it only when isSignedAsInstalled confirms the same package
 * name and signatures as the running app. It then compares the archive's versionName with
 * VersionObtain.getVersion part by part as numbers. installAPK runs the same signature check again
 * before it opens the system installer, so neither public method depends on the other having run.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.File;
import java.util.Arrays;

public class UpdateUtil {
	  /**
	   * Joined to FileUtils.CACHE_PATH with no separator added, so the path is only right if
	   * CACHE_PATH ends with one.
	   */
	  private static String UPDATE_FILE = "update.apk";
      /**
       * 判断是否有更新
       * @param context
       * @return
       */
	  public static boolean checkHasUpdate(Context context) {
	        boolean value = false;
	        String apk_file = FileUtils.CACHE_PATH + UPDATE_FILE;
	        PackageManager pm = context.getPackageManager();
	        // Gives null when the file is missing or can't be parsed as a package, which leaves
	        // the result false.
	        PackageInfo info = pm.getPackageArchiveInfo(apk_file,
	                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
	        if(info != null && isSignedAsInstalled(context, pm, info)){
	            String version = info.versionName;
	            String apkversion = VersionObtain.getVersion(context);
	            String[] versionValues = version.split("\\.");
	            String[]  apkversionValues = apkversion.split("\\.");
	            // A missing dot-separated part counts as 0, so "1.2.1" against "1.2" gives
	            // true. A non-numeric part makes parseInt throw
	            // NumberFormatException, which is not caught here.
	            int parts = Math.max(versionValues.length, apkversionValues.length);
	            // Checks parts from left to right and stops at the first one that differs: "1.3.0"
	            // against "1.2.9" is equal at part 0 and larger at part 1, so the result is true.
	            for (int i = 0; i < parts; i++) {
	                if (partAt(versionValues, i) > partAt(apkversionValues, i)) {
	                    value = true;
	                    break;
	                } else if (partAt(versionValues, i) < partAt(apkversionValues, i)) {
	                    break;
	                }
	            }
	        }
	        return value;
	    }

	    private static int partAt(String[] values, int i) {
	        return i < values.length ? Integer.parseInt(values[i]) : 0;
	    }

	    /**
	     * Signatures must match element by element and in the same order, as Arrays.equals
	     * compares them. A null archive, absent signatures, another package name, or this app not
	     * being found all give false.
	     */
	    private static boolean isSignedAsInstalled(Context context, PackageManager pm, PackageInfo archive) {
	        if (archive == null || archive.signatures == null
	                || !context.getPackageName().equals(archive.packageName)) {
	            return false;
	        }
	        try {
	            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
	            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
	        } catch (PackageManager.NameNotFoundException e) {
	            return false;
	        }
	    }
	    /**
	     * 安装APK文件
	     */
	    public static void installAPK(Context context){
	        PackageManager pm = context.getPackageManager();
	        PackageInfo archive = pm.getPackageArchiveInfo(FileUtils.CACHE_PATH + UPDATE_FILE,
	                PackageManager.GET_SIGNATURES);
	        // Only the signature is checked here, not the version, so an equal or older signed
	        // archive would still be offered to the installer.
	        if (!isSignedAsInstalled(context, pm, archive)) {
	            return;
	        }
	        Intent intents = new Intent();
	        intents.setAction("android.intent.action.VIEW");
	        intents.addCategory("android.intent.category.DEFAULT");
	        intents.setType("application/vnd.android.package-archive");
	        Uri uri = Uri.fromFile(new File(FileUtils.CACHE_PATH + UPDATE_FILE));
	        intents.setData(uri);
	        // setData clears the type set earlier, and setType clears the data, so this call is
	        // what leaves both the URI and the MIME type set.
	        intents.setDataAndType(uri, "application/vnd.android.package-archive"); 
	        // Needed because the context may not be an Activity, and starting an activity from a
	        // non-Activity context needs a new task.
	        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intents);
	    }
}
