// Plain stand-in written for this project for the Baidu map SDK's MapView (the SDK is not served).
// An ordinary View, inflatable from XML, with a plain background and no map picture; it owns the
// BaiduMap that keeps what the code adds, and tells it when it has first been laid out.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	/** Where the code asked for the scale bar (it is not drawn). */
	Point scaleControlPosition;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		if (getBackground() == null) {
			setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	public void setScaleControlPosition(Point position) {
		scaleControlPosition = position;
	}

	/** Nothing to resume: there is no map engine. */
	public void onResume() {
	}

	/** Nothing to pause: there is no map engine. */
	public void onPause() {
	}

	/**
	 * The map reports nothing more (no pending status or loaded callback) once destroyed.
	 */
	public void onDestroy() {
		map.destroy();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Here onMapLoaded follows the first layout, whereas the Baidu SDK calls it once the map
		// itself has loaded.
		map.onLaidOut();
	}
}
