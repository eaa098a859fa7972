/*
 * Validates user input with precompiled patterns and a character scan; each check depends only on
 * its argument.
 */
package com.evdevik.EvdeVik.util;

import java.util.regex.Pattern;

/**
 * 输入内容校验
 */
public class CheckText {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern SPECIAL_WORD = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？《》]");

    /** 11 位中国大陆手机号 */
    public static boolean isMobileNO(String mobile) {
        // matches() needs the whole string to fit, so "13812345678" passes while "+8613812345678"
        // or a 12-digit number fails.
        return MOBILE.matcher(mobile).matches();
    }

    /** 含有标点等特殊字符 */
    public static boolean isContainsSpecialWord(String text) {
        return SPECIAL_WORD.matcher(text).find();
    }

    /** 含有表情符号 */
    public static boolean isContainsSpecialEm(String text) {
        // Any surrogate half marks a character outside the basic plane, and 0x2600 to 0x27BF
        // covers one further symbol range; the first hit returns true.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
