// Plain stand-in written for this project for the Baidu map SDK's BaiduMap (the SDK is not
// served). Nothing is drawn: the map keeps what the code adds (overlays such as markers, the shown
// info window, the map status, the my-location layer) and holds the listeners the code sets. A
// status update is applied at once and reported to the status-change listener on the main looper;
// the map-loaded callback is called once, after its MapView is first laid out.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	/** What the code added and set; package-private so tests in this package can read it. */
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	MapStatus mapStatus = new MapStatus(new LatLng(31.230416, 121.473701), 12f);
	boolean myLocationEnabled;
	MyLocationData myLocationData;

	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	OnMapStatusChangeListener mapStatusChangeListener;
	OnMapLoadedCallback mapLoadedCallback;

	boolean loaded;
	boolean destroyed;

	private final Handler handler = new Handler(Looper.getMainLooper());

	BaiduMap() {
	}

	/**
	 * Adds the overlay the options describe (a Marker for MarkerOptions) and returns it.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	/**
	 * Removes every overlay and the shown info window.
	 */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		applyStatus(update);
	}

	/**
	 * There is no animation: the new status is applied at once, like setMapStatus.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		applyStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	/**
	 * A new centre (or the centre of the new bounds) and a new zoom replace the current ones; the
	 * status-change listener then hears start, change and finish with the new status.
	 */
	private void applyStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		LatLng target = mapStatus.target;
		float zoom = mapStatus.zoom;
		if (update.bounds != null && update.bounds.getCenter() != null) {
			target = update.bounds.getCenter();
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		}
		final MapStatus status = new MapStatus(target, zoom);
		mapStatus = status;
		// The listener hears the three calls once, back to back, on a later main-looper turn,
		// whereas the Baidu SDK keeps calling onMapStatusChange while an animated change runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = mapStatusChangeListener;
				if (destroyed || listener == null) {
					return;
				}
				listener.onMapStatusChangeStart(status);
				listener.onMapStatusChange(status);
				listener.onMapStatusChangeFinish(status);
			}
		});
	}

	/**
	 * Called by the MapView after each layout; the first one loads the map.
	 */
	void onLaidOut() {
		if (loaded) {
			return;
		}
		loaded = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && mapLoadedCallback != null) {
					mapLoadedCallback.onMapLoaded();
				}
			}
		});
	}

	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
