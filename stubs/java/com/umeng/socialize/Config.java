/** Stand-in for the Umeng social SDK's Config (not served by any Maven registry). */
package com.umeng.socialize;

public class Config {
    public static String REDIRECT_URL = "";
}
