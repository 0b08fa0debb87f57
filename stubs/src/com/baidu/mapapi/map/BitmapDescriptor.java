// Plain stand-in written for this project for the Baidu map SDK's BitmapDescriptor (the SDK is not
// served): the icon of a marker, held as the drawable resource id it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;
	boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public void recycle() {
		// This only sets a flag, whereas the Baidu SDK frees the bitmap here.
		recycled = true;
	}
}
