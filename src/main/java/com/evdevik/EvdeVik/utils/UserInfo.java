/*
 * Keeps login state, registration state, profile strings, password, phone and a remember flag as
 * keys in the private "User" preferences file, through getter/setter pairs that open the file anew
 * on each call. Getters fall back to false or null when a key is absent, except isRemember, which
 * falls back to true. RemoveUserInfo clears the whole file at once. This file is separate from the
 * "share_date" file used by SharedPreferencesUtils, so values written here cannot be read through
 * that class.
 */
package com.evdevik.EvdeVik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {

	/**
	 * Activity.MODE_PRIVATE is the same constant inherited from Context, so every method here
	 * opens the same file.
	 */
	public static boolean getIsLogin(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// False until setIsLogin(true) has been committed, and false again after RemoveUserInfo.
		return mySharedPreferences.getBoolean("isLogin", false);
	}

	public static void setIsLogin(Context context, boolean isLogin) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putBoolean的方法保存数据
		editor.putBoolean("isLogin", isLogin);
		// 提交当前数据
		editor.commit();
	}

	public static boolean getIsRegister(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		return mySharedPreferences.getBoolean("isRegister", false);
	}

	public static void setIsRegister(Context context, boolean isRegister) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putBoolean的方法保存数据
		editor.putBoolean("isRegister", isRegister);
		// commit() blocks until the write reaches disk; its success flag is dropped, as in each
		// setter here.
		editor.commit();
	}

	/**
	 * Returns the stored string as it is, or null if it was never set or RemoveUserInfo has
	 * removed it.
	 */
	public static String getUserInfo(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("UserInfo", null);
	}

	public static void setUserInfo(Context context, String userInfo) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("UserInfo", userInfo);
		editor.commit();
	}

	/**
	 * Reads the "userid" key, which setExtraScore writes; the "extra" key is handled by getUserid
	 * and setUserid instead.
	 */
	public static String getExtraScore(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("userid", null);
	}

	public static void setExtraScore(Context context, String userid) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("userid", userid);
		editor.commit();
	}

	/**
	 * Reads the "extra" key written by setUserid, not the "userid" key used by getExtraScore.
	 */
	public static String getUserid(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("extra", null);
	}

	/**
	 * The score parameter is stored under "extra", the same key getUserid returns.
	 */
	public static void setUserid(Context context, String score) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("extra", score);
		editor.commit();
	}

	/**
	 * Clears every key in "User" in one commit, including isLogin, isRegister and isRemember.
	 * Afterwards getIsLogin returns false and isRemember returns true again, even if
	 * setRemember(false) was called before.
	 */
	public static void RemoveUserInfo(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 删除数据
		editor.clear();
		editor.commit();
	}

	public static String getUserName(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("userName", null);
	}

	public static void setUserName(Context context, String userName) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("userName", userName);
		// 提交当前数据
		editor.commit();
	}

	public static String getPassword(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// Uses the same key name, "password", as SharedPreferencesUtils, but that class reads a
		// different file, so the two values are independent.
		return mySharedPreferences.getString("password", null);
	}

	public static void setPassword(Context context, String password) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("password", password);
		// 提交当前数据
		editor.commit();
	}

	public static String getUserPhone(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		return mySharedPreferences.getString("userPhone", null);
	}

	public static void setUserPhone(Context context, String userPhone) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString("userPhone", userPhone);
		// 提交当前数据
		editor.commit();
	}

	/**
	 * Defaults to true, unlike every other boolean here, so an install that never called
	 * setRemember reads as remembered.
	 */
	public static boolean isRemember(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 用getBoolean获取值
		return mySharedPreferences.getBoolean("isRemember", true);
	}

	public static void setRemember(Context context, boolean isRemember) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"User", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putBoolean的方法保存数据
		editor.putBoolean("isRemember", isRemember);
		// 提交当前数据
		editor.commit();
	}

}
