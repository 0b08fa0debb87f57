/*
 * Receives platform LocationManager updates, registered by BaseApplication.initGpsLocation or
 * initNetworkLocation. Each fix is stored in the static gpsLatitude and gpsLongitude fields and
 * logged. Provider status, enable and disable callbacks do nothing.
 */
package com.talvonex.trafficwatch.base;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class GpsLocationListener implements LocationListener {
	final BaseApplication app;

	GpsLocationListener(BaseApplication app) {
		this.app = app;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(Location location) {
		BaseApplication.gpsLongitude = location.getLongitude();
		BaseApplication.gpsLatitude = location.getLatitude();
		Log.i("GPSLocation", "经度：" + location.getLongitude());
		Log.i("GPSLocation", "纬度：" + location.getLatitude());
	}
}
