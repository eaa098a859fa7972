/*
 * Converts server time text to epoch milliseconds and formats it for display. getDataStr relies on
 * StringToLong returning 0 as its "unparseable" signal, then buckets the elapsed minutes.
 */
package com.evdevik.EvdeVik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文本与毫秒数的转换
 */
public class DateUtils {

    /**
     * 毫秒数文本直接转换；"yyyy-MM-dd HH:mm:ss" 文本按本地时区解析；其他（包括 null）返回 0
     */
    public static long StringToLong(String time) {
        // String.valueOf turns null into "null". That text fails both parses and ends in 0 instead
        // of a NullPointerException.
        time = String.valueOf(time).trim();
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            try {
                // A new formatter is built on each call; SimpleDateFormat instances are not
                // thread-safe, so a shared one would need locking.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
            } catch (ParseException e1) {
                return 0;
            }
        }
    }

    /**
     * 列表里显示的相对时间：刚刚、n分钟前、n小时前、n天前，一个月以上显示日期。
     * 无法解析的文本原样返回。
     */
    public static String getDataStr(String time) {
        long millis = StringToLong(time);
        if (millis == 0) {
            return time == null ? "" : time;
        }
        // Integer division floors the value: 90 seconds ago gives 1 minute, and 125 minutes gives
        // "2小时前". A future time gives a negative value and therefore "刚刚".
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String getDateStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
