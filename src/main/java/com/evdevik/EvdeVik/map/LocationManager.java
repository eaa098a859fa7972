/*
 * Runs continuous AMap location updates through one shared instance and keeps the latest
 * successful fix both in memory and in SharePreferenceUtil. The constructor loads the saved fix,
 * and start() creates the client once, then applies a new interval on every call.
 * onLocationChanged replaces the fix and then passes each raw result on to the optional listener.
 * getGeoPointBystr is separate and resolves an address with the platform Geocoder.
 */
package com.evdevik.EvdeVik.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evdevik.EvdeVik.entity.login.LocationEntity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.List;

/**
 * 高德定位。最近一次定位结果保存在 SharePreferenceUtil 里，下次启动时先用它。
 */
public class LocationManager implements AMapLocationListener {

    private static LocationManager instance;
    private final Context mContext;
    private AMapLocationClient mClient;
    private AMapLocationListener mListener;
    /**
     * volatile, so a thread calling getLocation sees the entity most recently assigned on any
     * thread, with all its fields set.
     */
    private volatile LocationEntity mLocation;

    private LocationManager(Context context) {
        mContext = context;
        mLocation = SharePreferenceUtil.getLastLoction(context);
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so this lifelong singleton
            // does not hold on to an Activity.
            instance = new LocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 开始（或按新的间隔重新开始）连续定位。
     *
     * @param minutes  两次定位之间的分钟数
     * @param listener 额外接收每次定位结果，可以为 null
     */
    public void start(int minutes, AMapLocationListener listener) {
        // Set before the client check, so the new listener is stored even if creating the client
        // then fails.
        mListener = listener;
        if (mClient == null) {
            try {
                mClient = new AMapLocationClient(mContext);
            } catch (Exception e) {
                // 定位 SDK 不可用（例如未同意隐私政策），保留上次保存的位置
                e.printStackTrace();
                return;
            }
            mClient.setLocationListener(this);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Example: 5 minutes gives 5 * 60 * 1000 = 300000 ms.
        option.setInterval(minutes * 60 * 1000L);
        mClient.setLocationOption(option);
        mClient.startLocation();
    }

    /** 最近的位置，从未定位过时为 null */
    public LocationEntity getLocation() {
        return mLocation;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a result with error code 0 becomes the stored fix; failed or null results still
        // reach mListener below.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            LocationEntity location = new LocationEntity();
            location.setLatitude(amapLocation.getLatitude());
            location.setLongitude(amapLocation.getLongitude());
            location.setCity(amapLocation.getCity());
            mLocation = location;
            SharePreferenceUtil.saveLoaction(mContext, location);
        }
        if (mListener != null) {
            mListener.onLocationChanged(amapLocation);
        }
    }

    /**
     * 把 城市+地址 解析成坐标，写入 point：point[0] 经度，point[1] 纬度；解析不到时 point 不变
     */
    public void getGeoPointBystr(String city, String address, double[] point) {
        try {
            // City and address are joined with no separator, and only the first match is used;
            // point must hold at least two slots.
            List<Address> list = new Geocoder(mContext).getFromLocationName(city + address, 1);
            if (list != null && !list.isEmpty()) {
                point[0] = list.get(0).getLongitude();
                point[1] = list.get(0).getLatitude();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
