/*
 * Turns pinch gestures into zoom steps on a TWMapView by writing into its public scale fields and
 * matrix. onScaleBegin marks the view as scaling and stores the starting span, each onScale
 * applies or rejects one step, and onScaleEnd marks the view idle again.
 */
package com.talvonex.trafficwatch.view;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom for TWMapView, the same job MapScaleListener does for CTWMapView.
 */
public class MapGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
	
	private float lastSpan;
	final TWMapView view;
	
	public MapGestureListener(TWMapView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The step is the ratio of the current span to the last accepted one. It is applied about
		// the gesture focus only if the scale stays within fitScale..maxScale.
		view.scaleStep = detector.getCurrentSpan() / lastSpan;
		// Example: with currentScale 2 and spans of 200 then 250, the step is 1.25 and the new
		// scale 2.5. A rejected step leaves lastSpan unchanged, so the next ratio still measures
		// from the last applied span.
		if ((float) (view.currentScale * view.scaleStep) <= view.maxScale && (float) (view.currentScale * view.scaleStep) >= view.fitScale) {
			view.currentScale = view.currentScale * view.scaleStep;
			view.matrix.postScale(view.scaleStep, view.scaleStep, detector.getFocusX(), detector.getFocusY());
			if (view.scaleStep < 1) {
				view.clampToBounds();
			}
			view.invalidate();
			lastSpan = detector.getCurrentSpan();
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		view.touchState = TWMapView.STATE_SCALING;
		lastSpan = detector.getCurrentSpan();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		view.touchState = TWMapView.STATE_IDLE;
	}

}
