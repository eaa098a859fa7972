/*
 * Groups map markers into one cluster around a first marker. The constructor turns a square of
 * gridSize pixels around that marker's screen position into LatLngBounds. The caller tests other
 * markers against getBounds and adds the ones inside. One of the two set methods then turns the
 * group into the MarkerOptions that getOptions returns.
 */
package com.evdevik.EvdeVik.activity.main;

import android.content.Context;
import android.graphics.Point;

import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标记聚合：以第一个标记在屏幕上的位置为中心、gridSize 像素为半径划出范围，
 * 落在范围内的标记并入本组。只有一个标记时 getOptions() 就是它本身；
 * 多个时位置取平均，标题为"卡片聚合/id1/id2..."或"星友聚合/id1/id2..."，
 * 首页据此区分单个标记和聚合标记并重新绘制图标。
 */
public class MyGaodeImageView {

    private MarkerOptions options;
    private List<MarkerOptions> includeMarkers = new ArrayList<MarkerOptions>();
    private LatLngBounds bounds;

    public MyGaodeImageView(Context context, MarkerOptions firstMarker, Projection projection, int gridSize) {
        options = firstMarker;
        includeMarkers.add(firstMarker);
        // The bounds reflect the zoom level of the projection at construction, since pixels are
        // mapped to coordinates at that moment.
        Point point = projection.toScreenLocation(firstMarker.getPosition());
        // Screen y grows downward, so the south-west corner is to the left and below: at (200,
        // 300) with gridSize 60 it is (140, 360), and the north-east corner is (260, 240).
        Point southwest = new Point(point.x - gridSize, point.y + gridSize);
        Point northeast = new Point(point.x + gridSize, point.y - gridSize);
        bounds = new LatLngBounds.Builder()
                .include(projection.fromScreenLocation(southwest))
                .include(projection.fromScreenLocation(northeast))
                .build();
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void addMarker(MarkerOptions markerOptions) {
        // No bounds check is made here; the caller decides which markers belong to the group.
        includeMarkers.add(markerOptions);
    }

    /** 卡片模式下设置本组的位置和标题 */
    public void setcardpositionAndIcon(int select) {
        setPositionAndTitle("卡片聚合");
    }

    /** 星友模式下设置本组的位置和标题 */
    public void setuserpositionAndIcon(int select) {
        setPositionAndTitle("星友聚合");
    }

    private void setPositionAndTitle(String name) {
        int size = includeMarkers.size();
        // A single marker is kept exactly as given, with its own title and icon.
        if (size == 1) {
            options = includeMarkers.get(0);
            return;
        }
        double lat = 0;
        double lng = 0;
        StringBuilder title = new StringBuilder(name);
        for (MarkerOptions op : includeMarkers) {
            lat += op.getPosition().latitude;
            lng += op.getPosition().longitude;
            title.append("/").append(op.getTitle());
        }
        // The position is the plain average, so markers at latitude 30.0 and 30.2 give 30.1. The
        // new options set no icon of their own.
        options = new MarkerOptions().position(new LatLng(lat / size, lng / size))
                .title(title.toString()).draggable(false);
    }
}
