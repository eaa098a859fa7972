/** Stand-in for the Baidu search SDK's PoiDetailSearchOption (not served by any Maven registry): the search service is not there, so the uid is not kept. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    public PoiDetailSearchOption poiUid(String uid) {
        return this;
    }
}
