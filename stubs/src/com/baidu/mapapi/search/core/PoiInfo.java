// Plain stand-in written for this project for the Baidu search SDK's PoiInfo (the SDK is not
// served): one place found by PoiSearch.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
