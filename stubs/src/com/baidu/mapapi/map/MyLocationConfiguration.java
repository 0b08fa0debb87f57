// Plain stand-in written for this project for the Baidu map SDK's MyLocationConfiguration (the SDK
// is not served). The code only names its LocationMode.NORMAL.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
