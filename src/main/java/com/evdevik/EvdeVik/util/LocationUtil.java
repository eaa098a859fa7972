/*
 * Reads the latest fix held by LocationManager and returns it as a two-element array.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;

import com.evdevik.EvdeVik.entity.login.LocationEntity;
import com.evdevik.EvdeVik.map.LocationManager;

/**
 * 当前位置
 */
public class LocationUtil {

    /**
     * {经度, 纬度}，还没有定位结果时为 {0, 0}
     */
    public static double[] getLocation(Context context) {
        LocationEntity location = LocationManager.getInstance(context).getLocation();
        if (location == null) {
            return new double[]{0, 0};
        }
        // Longitude comes first, the opposite order from LatLng(latitude, longitude).
        return new double[]{location.getLongitude(), location.getLatitude()};
    }
}
