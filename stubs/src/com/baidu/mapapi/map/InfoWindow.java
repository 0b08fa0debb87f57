// Plain stand-in written for this project for the Baidu map SDK's InfoWindow (the SDK is not
// served): a view to show above a map position, with a vertical offset in pixels. BaiduMap keeps
// the shown one; it is not drawn.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
