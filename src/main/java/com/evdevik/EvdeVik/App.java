/*
 * Holds process-wide state in static fields and starts the app's services once, in onCreate. It
 * sets up the image loaders, database helper, emoticon map, keyboard and cache managers,
 * connectivity receivers, location, JPush, crash reporting, share-platform keys and DemoHelper.
 * Other code reads the last known position, city, area codes, user info and network flag straight
 * from these statics. The location callback keeps lat, lng and latlng current. It sends the
 * position to the server through updateGPS once the fix is at least 500 from the last uploaded
 * one. Activities registered with addActivity can all be finished together with clearAllActivity.
 */
package com.evdevik.EvdeVik;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.evdevik.EvdeVik.HXChart.DemoHelper;
import com.evdevik.EvdeVik.entity.login.InterestEntity;
import com.evdevik.EvdeVik.bean.UserInfoBean;
import com.evdevik.EvdeVik.entity.card.CardBean;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.exposure.ExposureBean;
import com.evdevik.EvdeVik.http.MImageLoader;
import com.evdevik.EvdeVik.http.NetBroadcastReceiver;
import com.evdevik.EvdeVik.http.ResultCallBack;
import com.evdevik.EvdeVik.http.UserManager;
import com.evdevik.EvdeVik.net.ImageLoaderUtil;
import com.evdevik.EvdeVik.utils.AMapUtil;
import com.evdevik.EvdeVik.utils.CacheManage;
import com.evdevik.EvdeVik.utils.DBHelper;
import com.evdevik.EvdeVik.utils.LogUtils;
import com.evdevik.EvdeVik.utils.NetworkUtil;
import com.evdevik.EvdeVik.utils.SharedPreferencesUtils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
    private static final String TAG = "App";
    /**
     * Null until it is assigned through setUserInfoBean or directly, since the field is public.
     */
    public static UserInfoBean userInfoBean;
    /**
     * Read from JPush in onCreate, right after JPush is initialised.
     */
    public static String pushid;
    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    public static App instance;
    public static DBHelper db;

    /**
     * Null until onCreate, and BaseActivity.onTouchEvent uses it to hide the soft keyboard.
     */
    public static InputMethodManager manager = null;
    public static String NM_STATE = "com.nm";
    public static CacheManage cacheManage = null;

    /**
     * Default position as strings. A successful fix replaces them with real coordinates when the
     * country check passes, and otherwise resets them to these same values. latlng always holds
     * the same point as a LatLng.
     */
    public static String lat = "39.9086611069";
    public static String lng = "116.3975273161";
    public static String yyAccount;
    public static ArrayList<String> yyaccount = new ArrayList<>();
    public static LatLng latlng = new LatLng(39.9086611069, 116.3975273161);
    public static String current_address = "";


    public static List<InterestEntity> items;
    public static String city;
    private ConnectivityManager connectivityManager;
    private NetworkInfo infol;
    public static int isreadmessage = 0;
    /**
     * Written only by mReceiver, so it stays false until the first connectivity broadcast reaches
     * it.
     */
    public static boolean isnetconnect = false;
    public static String cardname = "";

    /**
     * Both codes keep these defaults until the first successful fix. After that, every successful
     * fix overwrites them, even when lat and lng fall back to the default point.
     */
    public static String citycode = "010";

    public static String addresscode = "110105";
    public static int fristPerrsonInfo = 0;
    public static boolean issendmessage = true;


    /**
     * Created by locat and released by stopLocation. It is null before locat runs, when the SDK
     * constructor throws, and after stopLocation.
     */
    AMapLocationClient mlocationClient;
    /** 上次上传经纬度时的定位点，尚未上传时为 null */
    private LatLng uploadedLatlng;

    /** 表情面板每页的表情数，下标 NUM 的格子是删除键 */
    public static final int NUM = 20;
    /** 本次运行中点过赞的卡片、动态、曝光，列表重绑时用来保持赞的状态 */
    public static Map<String, CardBean> cardIsUpvote = new HashMap<>();
    public static Map<String, DynamicBean> dynamicIsUpvote = new HashMap<>();
    public static Map<String, ExposureBean> lightHouseIsUpvote = new HashMap<>();
    /** 表情文字 "[name]" 到表情图片资源 id */
    private Map<String, Integer> faceMap = new LinkedHashMap<>();
    /**
     * Activities added with addActivity are held here until clearAllActivity finishes them and
     * drops the references.
     */
    private List<Activity> activityList = new ArrayList<>();
    private boolean isLogin;

    public Map<String, Integer> getFaceMap() {
        return faceMap;
    }

    /**
     * Duplicates are not checked, so an activity added twice gets finish called twice by
     * clearAllActivity.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes the activities in the order they were added, then empties the list.
     */
    public void clearAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public static String getLat() {
        return lat;
    }

    public static void setLat(String lat) {
        App.lat = lat;
    }

    public static String getLng() {
        return lng;
    }

    public static void setLng(String lng) {
        App.lng = lng;
    }

    public static UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public static void setUserInfoBean(UserInfoBean userInfoBean) {
        App.userInfoBean = userInfoBean;
    }

    public static List<InterestEntity> getItems() {
        return items;
    }

    public static void setItems(List<InterestEntity> items) {
        App.items = items;
    }

    public static String getYyAccount() {
        return yyAccount;
    }

    public static void setYyAccount(String yyAccount) {
        App.yyAccount = yyAccount;
    }

    public static ArrayList<String> getYyaccount() {
        return yyaccount;
    }

    public static void setYyaccount(ArrayList<String> yyaccount) {
        App.yyaccount = yyaccount;
    }

    public static boolean isIssendmessage() {
        return issendmessage;
    }

    public static void setIssendmessage(boolean issendmessage) {
        App.issendmessage = issendmessage;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        MultiDex.install(this);
        // Both image loaders are set up with the application context before super.onCreate and
        // before anything below runs.
        MImageLoader.init(getApplicationContext());
        ImageLoaderUtil.init(getApplicationContext());
        super.onCreate();
        db = new DBHelper(this);
        // From here on getInstance returns this object, which includes the code that locat and
        // DemoHelper run.
        instance = this;
        // 表情面板 6 页，每页 NUM 个："[f001]" 到 "[f120]"，图片 drawable/f001 到 f120
        for (int i = 1; i <= 6 * NUM; i++) {
            // Example: i = 7 gives name f007, key [f007] and drawable f007. getIdentifier stores 0
            // when no such drawable exists, and the LinkedHashMap keeps the keys in order from
            // f001 to f120.
            String name = String.format("f%03d", i);
            faceMap.put("[" + name + "]", getResources().getIdentifier(name, "drawable", getPackageName()));
        }
        // 键盘事件处理
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 缓冲管理
        cacheManage = CacheManage.getManage(getApplicationContext());
        // 网络状态变化
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both receivers share the same connectivity filter and are registered on the Application
        // for the life of the process. mReceiver keeps isnetconnect up to date, and
        // NetBroadcastReceiver is a separate listener.
        registerReceiver(mReceiver, netFilter);
        registerReceiver(new NetBroadcastReceiver(), netFilter);
        // locat starts location only if the network is up at this moment, and nothing here calls
        // it again when connectivity changes.
        locat();
        // JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        pushid = JPushInterface.getRegistrationID(this);
        LogUtils.i("+++++++++++++++++", pushid);
        // 腾讯Crash
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",
                false);

        //参数1--微信appid、参数2--appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //参数1--sina appkey、参数2--secret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
        //参数1--腾讯qq appkey、参数2--secret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // DemoHelper is initialised last, after push, crash reporting and the share platforms are
        // configured.
        DemoHelper.getInstance().init(this);
    }

    public static String get_city() {
        // The default is stored as well as returned, so later calls see it until a location fix
        // sets city.
        if (city == null)
            city = "北京市";
        return city;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Built by locat for each new client.
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * isnetconnect becomes true only when the active network is connected.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the connectivity change is ignored.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogUtils.i(TAG, "网络状态已经改变");

                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                infol = connectivityManager.getActiveNetworkInfo();

                NetworkInfo[] ni = connectivityManager.getAllNetworkInfo();
                // A null active network and an active network that is not connected both count as
                // offline.
                if (infol == null || !infol.isConnected()) {
                    isnetconnect = false;
                } else {
                    isnetconnect = true;
                }


            }
        }
    };


    /**
     * 获取地理位置
     */
    public void locat() {
        // Connectivity is checked once. With no network, no client is created and mlocationClient
        // keeps its current value.
        if (NetworkUtil.isNetWorking(getApplicationContext())) {
            // 初始化定位
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                // 定位SDK未就绪（隐私合规未通过），不定位
                return;
            }
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is 300000 ms, so a fix is requested about every five minutes.
            mLocationOption.setInterval(300000);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
            // 设置定位监听
            mlocationClient.setLocationListener(new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Null results are ignored. Error code 0 means success, and any other code is
                    // only logged.
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            // 定位成功回调信息，设置相关消息

                            Double geoLat = amapLocation.getLatitude();
                            Double geoLng = amapLocation.getLongitude();
                            // city comes from every successful fix, including one that fails the
                            // country check below.
                            App.city = amapLocation.getCity();

                            LatLng adressLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                            // Measured against the fix of the last upload. With no upload yet,
                            // every fix counts as a move.
                            double distance = uploadedLatlng == null ? Double.MAX_VALUE
                                    : AMapUtil.getDistance(adressLatlng, uploadedLatlng);
                            // Only a country name containing 中国 keeps the real coordinates.
                            // Otherwise lat, lng and latlng fall back to the default point, while
                            // city and the codes still come from this fix.
                            if (amapLocation.getCountry().contains("中国")) {
                                latlng = new LatLng(geoLat, geoLng);
                                lat = String.valueOf(geoLat);
                                lng = String.valueOf(geoLng);
                            } else {
                                lat = "39.9086611069";
                                lng = "116.3975273161";
                                latlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            }


                            citycode = amapLocation.getExtras().getString("citycode");
                            addresscode = amapLocation.getAdCode();

                            // This text is built only for the log line below.
                            String str = ("定位成功:(" + geoLng + "," + geoLat
                                    + ")" + "\n" + "精    度    :"
                                    + amapLocation.getAccuracy() + "米" + "\n"
                                    + "定位方式:" + amapLocation.getProvider()
                                    + "\n" + "定位时间:"
                                    + AMapUtil.convertToTime(amapLocation.getTime())
                                    + "\n" + "城市编码:" + amapLocation.getExtras().getString("citycode")
                                    + "\n" + "位置描述:" + amapLocation.getExtras().getString("desc") + "\n" + "国家:"
                                    + amapLocation.getCountry() + "\n" + "省:"
                                    + amapLocation.getProvince() + "\n" + "市:"
                                    + amapLocation.getCity() + "\n" + "区(县):"
                                    + amapLocation.getDistrict() + "\n" + "区域编码:"
                                    + amapLocation.getAdCode());

                            LogUtils.i(TAG, "当前定位：" + str);

                            // 移动超过500米才上传经纬度
                            if (distance >= 500) {
                                // Example: the first fix finds uploadedLatlng null, so distance is
                                // Double.MAX_VALUE and the fix uploads. A later fix 300 from that
                                // point does not upload, but one 600 away does and becomes the new
                                // reference. The reference moves only on upload and is set before
                                // the request is sent.
                                uploadedLatlng = adressLatlng;
                                // The values passed are App.lat and App.lng, so when the country
                                // check fails the default point is uploaded, while the distance
                                // above was measured from the real fix.
                                updateGPS(String.valueOf(App.lat),
                                        String.valueOf(App.lng), citycode,
                                        addresscode);

                            }
                        } else {
                            // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());
                        }
                    }
                }
            });
        }
    }

    public void updateGPS(String lat, String lng, String citycode,
                          String adcode) {
        // Nothing is sent when no user id is stored.
        final String userid = SharedPreferencesUtils.getU_Id(this);
        if (!TextUtils.isEmpty(userid)) {
            // Success is only logged and onFailure does nothing, so the caller gets no result
            // back.
            UserManager.getInstance(this).updateUserGPS(userid, lat, lng, citycode, adcode, new ResultCallBack() {

                @Override
                public void onSuccess(JSONObject body) {
                    Log.i("++++", "用户经纬度上传成功");

                }

                @Override
                public void onFailure(String message) {

                }


            });
        }

    }


    /**
     * 停止定位并释放定位客户端
     */
    public void stopLocation() {
        if (mlocationClient != null) {
            // Stops location updates first, then destroys the client.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // The field is cleared in every case, so the next locat call builds a fresh client.
        mlocationClient = null;
    }


}
