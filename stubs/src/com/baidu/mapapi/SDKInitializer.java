// Plain stand-in written for this project for the Baidu map SDK's SDKInitializer (the SDK is not
// served by any registry). There is no native engine or API key to set up, so initialize does
// nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Does nothing, whereas the Baidu SDK sets up its native map engine here before any MapView is
	 * made.
	 */
	public static void initialize(Context context) {
	}
}
