/** Stand-in for the Baidu search SDK's PoiInfo (not served by any Maven registry). */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String uid;
}
