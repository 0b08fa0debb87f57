// Plain stand-in written for this project for the Baidu map SDK's MapStatusUpdate (the SDK is not
// served): a change of centre, zoom or both (or a box whose centre becomes the new centre), made by
// MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	/** Each is null (NaN for zoom) when the update leaves it alone. */
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}
}
