// Plain stand-in written for this project for the Baidu location SDK's BDLocation (the SDK is not
// served): one fix reported by LocationClient, its type, position, accuracy radius and address.
// A failed fix has no position (4.9E-324 for both coordinates, as the SDK reports it).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	int locType;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	float radius;
	String city;
	String province;
	String addrStr;

	BDLocation() {
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
