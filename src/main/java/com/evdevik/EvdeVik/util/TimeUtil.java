/*
 * Formats chat timestamps relative to the current calendar day. getTime reuses the parsing in
 * DateUtils and returns 0 for unreadable text.
 */
package com.evdevik.EvdeVik.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天里的时间显示
 */
public class TimeUtil {

    public static Long getTime(String time) {
        return DateUtils.StringToLong(time);
    }

    /**
     * 今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
     */
    public static String getChatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            // This is a day-of-year difference within one year: a message sent at 23:50 yesterday
            // gives 1 even if only minutes have passed. Across a new year the year check wins, so
            // 31 December seen on 1 January shows the full date, not "昨天".
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 语音秒数，例如 8"
     */
    public static String getVoiceRecorderTime(int seconds) {
        return seconds + "\"";
    }
}
