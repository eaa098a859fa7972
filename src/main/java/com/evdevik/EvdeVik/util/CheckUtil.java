/*
 * Checks only input lengths: a phone number needs exactly 11 characters and a password 5 to 16.
 */
package com.evdevik.EvdeVik.util;

public class CheckUtil {
	public static boolean checkPhoneNumber(String number) {
		if (number.length() != 11)
			return false;
		return true;
	}

	public static boolean checkPassWord(String pwd) {
		if (pwd.length() < 5 || pwd.length() > 16)
			return false;
		return true;
	}
}
