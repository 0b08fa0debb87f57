// Plain stand-in written for this project for the Baidu map SDK's CoordinateConverter (the SDK is
// not served). There is no Baidu coordinate offset here: convert() returns the point it was given.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	public enum CoordType {
		GPS
	}

	private CoordType from;
	private LatLng point;

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public CoordinateConverter coord(LatLng point) {
		this.point = point;
		return this;
	}

	public LatLng convert() {
		return point;
	}
}
