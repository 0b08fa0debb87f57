package com.talvonex.trafficwatch.view;

import android.view.ScaleGestureDetector;

public class MapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	
	private float lastSpan;
	final CTWMapView view;
	
	public MapScaleListener(CTWMapView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The factor is the ratio of the current span to the last accepted one. It is applied
		// about the gesture focus only if the zoom stays within minZoom..maxZoom. Rejected steps
		// leave lastSpan unchanged.
		view.pivotX = detector.getCurrentSpan() / lastSpan; 
		if ((float) (view.currentZoom * view.pivotX)  <= view.maxZoom && (float) (view.currentZoom * view.pivotX) >= view.minZoom) {
			view.currentZoom  = (float) (view.currentZoom * view.pivotX);  
			float[] pt = { 0, 0 };
			view.drawMatrix.mapPoints(pt);
			view.drawMatrix.postScale(view.pivotX, view.pivotX, detector.getFocusX(), detector.getFocusY());
			if (view.pivotX < 1) {
				view.fixEdgeOffset();
			}
			view.invalidate();
			lastSpan = detector.getCurrentSpan();
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		view.touchMode  = 2;
		lastSpan = detector.getCurrentSpan();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		view.touchMode = 0;
	}

}
