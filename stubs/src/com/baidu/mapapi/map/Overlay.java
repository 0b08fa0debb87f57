// Plain stand-in written for this project for the Baidu map SDK's Overlay (the SDK is not served):
// something BaiduMap keeps in its list until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public abstract class Overlay {
	/** The map holding this overlay; null once removed. */
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}
}
