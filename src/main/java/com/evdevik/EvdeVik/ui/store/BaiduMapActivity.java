/*
 * Shows one store as a fixed marker on a full-screen AMap 2D map, centred on the store at zoom
 * level 16. The MapView is built in code rather than from a layout. Each lifecycle callback
 * forwards to the map view after the matching super call, so the map can create, resume, pause,
 * save and release its state.
 */
package com.evdevik.EvdeVik.ui.store;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.evdevik.EvdeVik.ui.ActionBarActivity;

/**
 * 在地图上显示门店位置。extras：x 纬度、y 经度（double），title 门店名。
 */
public class BaiduMapActivity extends ActionBarActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = new MapView(this);
		setContentView(mapView);
		// The map view gets the saved Bundle here so its own state is restored when the activity
		// is recreated.
		mapView.onCreate(savedInstanceState);

		String title = getIntent().getStringExtra("title");
		setActionBarTitle(TextUtils.isEmpty(title) ? "门店位置" : title);

		// Missing extras default to 0, so a store without coordinates is placed at latitude 0,
		// longitude 0.
		LatLng latLng = new LatLng(getIntent().getDoubleExtra("x", 0), getIntent().getDoubleExtra("y", 0));
		AMap aMap = mapView.getMap();
		aMap.addMarker(new MarkerOptions().position(latLng).title(title).draggable(false));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
