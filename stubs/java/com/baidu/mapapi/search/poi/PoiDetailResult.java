/** Stand-in for the Baidu search SDK's PoiDetailResult (not served by any Maven registry). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
