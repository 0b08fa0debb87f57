// Plain stand-in written for this project for the Baidu location SDK's LocationClient (the SDK is
// not served). On start(), and on requestLocation() while started, it reports one fix to each
// registered listener, posted on the main looper. The fix is read from Java system properties when
// it is reported: stub.latitude and stub.longitude give a network fix (type 161) at that position,
// with stub.city, stub.province and stub.address when the option asks for the address; without
// them the fix fails (type 62) and has no position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The SDK's type for a fix that could not be made. */
	private static final int TYPE_NO_FIX = 62;
	/** Accuracy radius, in metres, given to every network fix. */
	private static final float NETWORK_RADIUS = 40f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/** The context is not needed: there is no location service to bind. */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/**
	 * Starts the client (again, if it was running) and reports a fix.
	 */
	public void start() {
		started = true;
		// Only one fix is reported per start, whatever scan span the option holds; the Baidu SDK
		// keeps reporting at the option's scan span when one is set.
		report();
	}

	/**
	 * Fixes not yet delivered are dropped.
	 */
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	private void report() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation readLocation() {
		BDLocation location = new BDLocation();
		try {
			String latitude = System.getProperty("stub.latitude");
			String longitude = System.getProperty("stub.longitude");
			if (latitude == null || longitude == null) {
				location.locType = TYPE_NO_FIX;
				return location;
			}
			location.latitude = Double.parseDouble(latitude.trim());
			location.longitude = Double.parseDouble(longitude.trim());
		} catch (NumberFormatException e) {
			location = new BDLocation();
			location.locType = TYPE_NO_FIX;
			return location;
		}
		// A fix that succeeds here is always a network fix, never a GPS fix (61), whatever the
		// option asks for.
		location.locType = BDLocation.TypeNetWorkLocation;
		location.radius = NETWORK_RADIUS;
		if (option.isNeedAddress) {
			location.city = System.getProperty("stub.city");
			location.province = System.getProperty("stub.province");
			location.addrStr = System.getProperty("stub.address");
		}
		return location;
	}
}
