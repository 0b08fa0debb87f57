/*
 * Pinch-zoom handler that writes straight into a CTWMapView's fields. onScaleBegin records the
 * starting finger span and switches the view to zoom mode. Each onScale step multiplies the view's
 * zoom by the span ratio and post-scales its draw matrix about the pinch focus. onScaleEnd clears
 * the mode.
 */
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
		// Ratio against the last accepted span, e.g. a span of 300 after 200 gives 1.5.
		view.scaleStep = detector.getCurrentSpan() / lastSpan; 
		if ((float) (view.currentZoom * view.scaleStep)  <= view.maxZoom && (float) (view.currentZoom * view.scaleStep) >= view.minZoom) {
			view.currentZoom  = (float) (view.currentZoom * view.scaleStep);  
			view.drawMatrix.postScale(view.scaleStep, view.scaleStep, detector.getFocusX(), detector.getFocusY());
			if (view.scaleStep < 1) {
				view.fixEdgeOffset();
			}
			view.invalidate();
			// lastSpan moves only when a step stays within the zoom limits, so a rejected step is
			// measured again from the last applied span.
			lastSpan = detector.getCurrentSpan();
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		view.touchMode = CTWMapView.MODE_ZOOM;
		lastSpan = detector.getCurrentSpan();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		view.touchMode = CTWMapView.MODE_NONE;
	}

}
