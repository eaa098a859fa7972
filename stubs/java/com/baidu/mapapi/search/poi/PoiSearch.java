/**
 * Stand-in for the Baidu search SDK's PoiSearch (not served by any Maven registry): hands the search
 * on to the platform's geocoder (one for the app, made with its context on the first search). A city
 * search looks up the city with the keyword and answers each address found as a POI, or no result;
 * a detail search answers the location of a POI of the last city search. As with the real one,
 * results arrive later on the main thread, to the listener set by then; after destroy, to none.
 */
package com.baidu.mapapi.search.poi;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PoiInfo> found = new ArrayList<PoiInfo>();
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (geocoder == null) {
            geocoder = new Geocoder(ActivityThread.currentApplication());
        }
        final String name = option.city + option.keyword;
        // The listener form is there from API 33 (and is what Robolectric answers); before, the blocking one, off the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(addresses);
                }

                @Override
                public void onError(String message) {
                    answer(new ArrayList<Address>());
                }
            });
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        answer(geocoder.getFromLocationName(name, 10));
                    } catch (IOException e) {
                        answer(new ArrayList<Address>());
                    }
                }
            }.start();
        }
        return true;
    }

    private void answer(final List<Address> addresses) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = new PoiResult();
                found.clear();
                for (Address address : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.uid = String.valueOf(found.size());
                    poi.name = address.getFeatureName();
                    poi.address = address.getAddressLine(0);
                    poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                    found.add(poi);
                }
                result.getAllPoi().addAll(found);
                if (found.isEmpty()) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public boolean searchPoiDetail(final PoiDetailSearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiDetailResult result = null;
                for (PoiInfo poi : found) {
                    if (poi.uid.equals(option.uid)) {
                        result = new PoiDetailResult();
                        result.location = poi.location;
                    }
                }
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
