// Plain stand-in written for this project for the Baidu map SDK's BitmapDescriptorFactory (the SDK
// is not served): makes a BitmapDescriptor holding a drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		// The id is kept unchecked, whereas the Baidu SDK decodes the drawable into a bitmap in
		// this call.
		return new BitmapDescriptor(resourceId);
	}
}
