// Plain stand-in written for this project for the Baidu map SDK's MapStatusUpdateFactory (the SDK
// is not served): builds the MapStatusUpdate values the code and the route overlays ask for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, Float.NaN, null);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		return new MapStatusUpdate(target, zoom, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, null);
	}

	/**
	 * Centres the map on the box; the zoom level stays as it is.
	 */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		// Unlike the Baidu SDK, which also zooms so the whole box fits the view, this only moves
		// the centre.
		return new MapStatusUpdate(null, Float.NaN, bounds);
	}
}
