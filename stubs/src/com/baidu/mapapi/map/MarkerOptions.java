// Plain stand-in written for this project for the Baidu map SDK's MarkerOptions (the SDK is not
// served): position, icon, z-index and draggable flag of a marker to add to a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** A null icon stands for the default pin. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Nothing is checked here, whereas the Baidu SDK refuses a marker with no position or no
		// icon.
		return new Marker(position, icon, zIndex, draggable);
	}
}
