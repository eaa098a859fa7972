/*
 * Two map helpers, one formatting a fix time and one measuring distance. convertToTime uses the
 * device time zone, so 0 in UTC+8 gives "1970-01-01 08:00:00".
 */
package com.evdevik.EvdeVik.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 高德地图相关的小工具
 */
public class AMapUtil {

    /** 定位时间 "yyyy-MM-dd HH:mm:ss" */
    public static String convertToTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** 两点间的直线距离（米） */
    public static double getDistance(LatLng start, LatLng end) {
        return AMapUtils.calculateLineDistance(start, end);
    }
}
