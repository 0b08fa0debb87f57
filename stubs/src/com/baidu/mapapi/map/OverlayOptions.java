// Plain stand-in written for this project for the Baidu map SDK's OverlayOptions (the SDK is not
// served): the description of something to add to a BaiduMap, which makes the overlay itself.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
