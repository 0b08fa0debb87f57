// Plain stand-in written for this project for the Baidu location SDK's BDLocationListener (the SDK
// is not served): receives each fix a LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
