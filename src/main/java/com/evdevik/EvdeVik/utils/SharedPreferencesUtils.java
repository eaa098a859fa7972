/*
 * Stores the signed-in account's values (username, openid, login type, mobile, password, head URL,
 * u_id and the isHxLogin flag) as separate keys in the private "share_date" preferences file, and
 * keeps the isfrist, ismain, isperson and iscard markers in a second file, "login_date". Each
 * setter opens its file, writes one key and commits. Each getter reads that key back, defaulting
 * to null, or to false for the flag. setU_Id is the only setter that also updates other stores,
 * passing the id on to SharePreferenceUtil, UserManager and DatabaseManager. clear wipes only
 * "share_date", so the "login_date" markers survive it.
 */
package com.evdevik.EvdeVik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdevik.EvdeVik.db.DatabaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

public class SharedPreferencesUtils {
    /**
     * Name of the account file; clear() empties this file and no other.
     */
    private static final String FILE_NAME = "share_date";
    public static final String TAG = "SharedPreferencesUtils";
    /**
     * Second file for the marker keys; it is kept apart from FILE_NAME so that clear() leaves the
     * markers in place.
     */
    private static final String login_NAME = "login_date";

    public static void setUsername(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", values);
        // commit() writes to disk synchronously on the calling thread; its boolean result is
        // ignored here and in every setter of this class.
        editor.commit();
    }

    public static String getUsername(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns null until setUsername has stored a value, and again after clear().
        return sp.getString("username", null);
    }

    public static void setOpenId(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("openid", values);
        editor.commit();
    }

    public static String getOpenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("openid", null);
    }

    public static void setLoginType(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("logintype", values);
        editor.commit();
    }

    public static String getLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("logintype", null);
    }

    public static void setUserMobile(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("usermobile", values);
        editor.commit();
    }
    public static String getUserMobile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("usermobile", null);
    }


    /**
     * getPassword, further down, reads this same "password" key back.
     */
    public static void setPassword(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("password", values);
        editor.commit();
    }

    public static void setHeadUrl(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("headurl", values);
        editor.commit();
    }

    public static String getHeadUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("headurl", null);
    }

    public static String getU_Id(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("u_id", null);
    }

    /**
     * Besides storing the key, this moves the other per-user stores onto this id in a fixed order:
     * the local key first, then SharePreferenceUtil, then UserManager, then DatabaseManager.
     */
    public static void setU_Id(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("u_id", values);
        editor.commit();
        // 同一个登录用户，V2 的页面从 SharePreferenceUtil 读
        SharePreferenceUtil.setUserId(context, values);
        UserManager.refreshLocalAccount(context, null);
        // 聊天的本地库也换成这个用户的
        DatabaseManager.init(context, Integer.parseInt(values));
    }

    public static boolean isHxLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // False when the flag was never set or clear() has removed it.
        return sp.getBoolean("isHxLogin", false);
    }

    public static void setHxLogin(Context context, boolean values) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isHxLogin", values);
        editor.commit();
    }

    public static String getPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("password", null);
    }

    /**
     * Reads from login_NAME, not FILE_NAME, so the value outlives clear(); null means the marker
     * was never written.
     */
    public static String getIsFristLogin(Context context){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        return sp.getString("isfrist",null);
    }

    public static void setIsFristLogin(Context context,String values){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isfrist", values);
        editor.commit();
    }
    public static String getIsFristMain(Context context){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        return sp.getString("ismain",null);
    }

    public static void setIsFristMain(Context context,String values){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ismain", values);
        editor.commit();
    }
    public static String getIsFristPerson(Context context){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        return sp.getString("isperson",null);
    }

    public static void setIsFristPerson(Context context,String values){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isperson", values);
        editor.commit();
    }

    public static String getIsFristCard(Context context){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        return sp.getString("iscard",null);
    }
    public static void setIsFristCard(Context context,String values){
        SharedPreferences sp = context.getSharedPreferences(login_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("iscard", values);
        editor.commit();
    }



    /**
     * Removes every key in "share_date" in one commit, then calls
     * SharePreferenceUtil.clearAccount. "login_date" is untouched, so after clear getIsFristLogin
     * still returns its earlier value while getU_Id returns null.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        SharePreferenceUtil.clearAccount(context);
    }

}
