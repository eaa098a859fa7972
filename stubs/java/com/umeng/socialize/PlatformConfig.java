/** Stand-in for the Umeng social SDK's PlatformConfig (not served by any Maven registry): no platform is reachable, so the keys are not kept. */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
