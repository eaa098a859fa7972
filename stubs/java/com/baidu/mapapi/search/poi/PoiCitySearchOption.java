/** Stand-in for the Baidu search SDK's PoiCitySearchOption (not served by any Maven registry): the search service is not there, so the options are not kept. */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
