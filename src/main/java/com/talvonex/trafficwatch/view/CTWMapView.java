/*
 * Map view that draws a bitmap through drawMatrix so the map can be panned and zoomed. If no
 * bitmap is set, it draws a placeholder decoded from mapResId. Each size change recomputes the fit
 * scale and the zoom limits, then resets the matrix. Touch input runs in this order: pinch events
 * go first to a ScaleGestureDetector built with this view; a double tap switches between minimum
 * and doubled zoom; a single finger drags. After each change fixEdgeOffset pulls the map back
 * against the view's edges. A drag that starts at a horizontal edge and keeps pushing past it
 * switches to page-turn mode, which isAtMinZoom also reports as true.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import com.talvonex.trafficwatch.util.BitmapDecoder;

public class CTWMapView extends View {

	private Paint paint;
	/**
	 * Package-private, like touchMode and the zoom fields, so other classes in this package can
	 * reach them.
	 */
	Matrix drawMatrix;
	private Matrix savedMatrix, tempMatrix;
	/**
	 * One of the MODE_ constants; while it is MODE_ZOOM, onTouchEvent leaves the gesture to the
	 * scale detector.
	 */
	int touchMode = MODE_NONE;
	/**
	 * Kept apart from the matrix: set to minZoom by resetMatrix and doubled by a double tap.
	 */
	double currentZoom = 1;
	float minZoom, maxZoom;
	float scaleStep;
	private float lastTouchX, lastTouchY;
	/**
	 * scaleX and scaleY are the fit factors from computeScale; paddingLeft and paddingTop are the
	 * margins that edge clamping keeps.
	 */
	private float scaleX, scaleY, paddingLeft, paddingTop;
	private long lastClickTime;
	private float lastClickX;
	private float lastClickY;
	private boolean showOverlay = true;
	private boolean showGrid;
	private boolean showLabels;
	private Bitmap mapBitmap;
	private Bitmap placeholderBitmap;
	private Context context;
	static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;
	private static final int MODE_TURN_PAGE = 3;
	private ScaleGestureDetector scaleDetector = null;
	private boolean allowPageTurn = true;
	private Matrix tempDrawMatrix = new Matrix();
	private boolean isAtEdge;
	private int mapResId;

	public CTWMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be set before initPaints, which hands it to the ScaleGestureDetector.
		this.context = context;
		initPaints();
	}

	public void setAllowPageTurn(boolean allowPageTurn) {
		this.allowPageTurn = allowPageTurn;
	}

	final float fixEdgeOffset() {
		float left = 0;
		float top = 0;
		float right = getBitmapWidth();
		float bottom = getBitmapHeight();
		float points[] = new float[] { left, top, right, top, right, bottom, left, bottom, };
		drawMatrix.mapPoints(points);
		float translateX = 0, translateY = 0;
		// Left overshoot wins over right shortfall, so a map narrower than the view stays pinned
		// left; e.g. a map whose left edge is at 30 with padding 0 is moved by -30, and -30 is
		// returned.
		if (points[0] > paddingLeft) {
			translateX = paddingLeft - points[0];
		} else if (points[2] < getWidth() - paddingLeft) {
			// paddingLeft also serves as the right-hand margin, so the clamp is symmetric.
			translateX = getWidth() - paddingLeft - points[2];
		}
		if (points[1] > paddingTop) {
			translateY = paddingTop - points[1];
		} else if (points[5] < getHeight() - paddingTop) {
			translateY = getHeight() - paddingTop - points[5];
		}

		if (translateX != 0 || translateY != 0) {
			drawMatrix.postTranslate(translateX, translateY);
		}
		Log.i("TWMapView", "paddingL===" + paddingLeft);
		Log.i("TWMapView", "paddingT===" + paddingTop);
		Log.i("TWMapView", "fixX===" + translateX);
		Log.i("TWMapView", "fixY===" + translateY);
		return translateX;
	}

	public float getCurrentZoom() {
		return (float) currentZoom;
	}

	public boolean isAtMinZoom() {
		Log.i("TWMapView", "currentScaleZoom===" + currentZoom);
		Log.i("TWMapView", "minZoom===" + minZoom);
		// Anything within 0.02 of minZoom counts as minimum, to absorb floating-point drift.
		return Math.abs(currentZoom - minZoom) < .02 || touchMode == MODE_TURN_PAGE;
	}

	private void initPaints() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1);
		drawMatrix = new Matrix();
		savedMatrix = new Matrix();
		tempMatrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context, new MapScaleListener(this));
	}

	private void resetMatrix() {
		// The axes are scaled separately so the map fills the view, while currentZoom takes the
		// smaller factor.
		drawMatrix.reset();
		drawMatrix.setScale(scaleX, scaleY);
		drawMatrix.postTranslate(paddingLeft, paddingTop);
		currentZoom = minZoom;
	}

	private float getBitmapWidth() {
		// The 800 by 1200 fallback lets computeScale work before any bitmap is set.
		return mapBitmap != null ? mapBitmap.getWidth() : 800.0F;
	}

	private float getBitmapHeight() {
		return mapBitmap != null ? mapBitmap.getHeight() : 1200.0F;
	}

	private void computeScale() {
		// Example: view 1080x1920 and bitmap 800x1200 give scaleX 1.35 and scaleY 1.6, so minZoom
		// is 1.35 and paddingTop is set to 0.
		scaleX = getWidth() / getBitmapWidth();
		scaleY = getHeight() / getBitmapHeight();
		minZoom = scaleX;
		if ((scaleY) < minZoom) {
			minZoom = (scaleY);
			paddingLeft = 0;
		} else {
			paddingTop = 0;
		}
		// The cap is the smaller of 3000/800 = 3.75 and 3000/1200 = 2.5, so at maxZoom neither
		// side of the map exceeds 3000 px.
		maxZoom = 3000.0F / getBitmapWidth();
		if (maxZoom > (3000.0F / getBitmapHeight())) {
			maxZoom = (3000.0F / getBitmapHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		if (mapBitmap != null && !mapBitmap.isRecycled()) {
			// Works on a copy so preScale never changes drawMatrix.
			tempDrawMatrix.set(drawMatrix);
			tempDrawMatrix.preScale(getBitmapWidth()/mapBitmap.getWidth(),getBitmapHeight()/mapBitmap.getHeight());
			canvas.drawBitmap(mapBitmap, tempDrawMatrix, paint);
		} else {
			// Decoded on demand whenever the placeholder is missing or was recycled.
			if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
				placeholderBitmap = BitmapDecoder.decodeSampledBitmap(mapResId, context.getApplicationContext());
			}
			if (placeholderBitmap != null) {
				canvas.drawBitmap(placeholderBitmap, drawMatrix, paint);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Decoded here only if setMapResId ran before the first layout; otherwise onDraw decodes
		// it later.
		if (placeholderBitmap == null && mapResId != 0) {
			placeholderBitmap = BitmapDecoder.decodeSampledBitmap(mapResId, context);
		}
		// computeScale must run first because resetMatrix reads scaleX, scaleY and minZoom; every
		// size change therefore discards the current pan and zoom.
		computeScale();
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (touchMode == MODE_ZOOM) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// Clamped first so the edge test below sees the map in bounds.
			float fixX = fixEdgeOffset();
			Log.i("TWMapView", "onTouchEvent---------fixX===" + (Math.abs(fixX)- 0.01));
			// Records whether the map already rested against a horizontal edge when the finger
			// went down (fixEdgeOffset has put it in bounds). Only then can a drag turn the page.
			float[] sides = { 0, 0, getBitmapWidth(), 0 };
			drawMatrix.mapPoints(sides);
			// Within half a pixel of either horizontal margin counts as resting on that edge.
			if (Math.abs(sides[0] - paddingLeft) < 0.5 || Math.abs(getWidth() - paddingLeft - sides[2]) < 0.5) {
				isAtEdge = true;
			} else {
				isAtEdge = false;
			}
			// A second DOWN within 300 ms and 50 px in each axis of the last one is a double tap;
			// the stored click is then cleared, so a third tap starts over.
			if ((System.currentTimeMillis() - lastClickTime < 300) && (Math.abs(lastClickX - event.getX()) < 50)
					&& (Math.abs(lastClickY - event.getY()) < 50)) {
				lastClickTime = 0;
				lastClickX = 0;
				lastClickY = 0;
				touchMode = MODE_NONE;
				if (isAtMinZoom()) {
					Log.i("TWMapView", "onTouchEvent---------fixX===" + fixX);
					// lastTouchX/Y still hold the first tap's position: view 1000x1600 with a tap
					// at (200, 400) moves the map by (300, 400), then doubles it about (500, 800).
					drawMatrix.postTranslate(getWidth()/2 - lastTouchX, getHeight()/2 - lastTouchY);
					drawMatrix.postScale(2, 2, getWidth()/2, getHeight()/2);
					currentZoom *= 2;
				} else {
					resetMatrix();
				}
				fixEdgeOffset();
				invalidate();
				// Leaving with touchMode MODE_NONE means the moves that follow a double tap are
				// not treated as a drag.
				break;
			} else {
				lastClickTime = System.currentTimeMillis();
				lastClickX = event.getX();
				lastClickY = event.getY();
			}
			touchMode = MODE_DRAG;
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			// Each MOVE rebuilds the matrix from this snapshot plus the total offset since DOWN,
			// so rounding does not build up.
			savedMatrix.set(drawMatrix);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_DRAG) {
				tempMatrix.set(savedMatrix);
				float dx = event.getX() - lastTouchX;
				float dy = event.getY() - lastTouchY;
				tempMatrix.postTranslate(dx, dy);
				drawMatrix.set(tempMatrix);
				float fixX = fixEdgeOffset();
				Log.i("TWMapView", "onTouchEvent---------Math.abs(fixX)===" + Math.abs(fixX));
				Log.i("TWMapView", "onTouchEvent---------isMapEdge===" + isAtEdge);
				Log.i("TWMapView", "onTouchEvent---------Math.abs(fixX) > Constants.TURNPAGE_VALUE===" + (Math.abs(fixX) - 2.0F));
				// Once in page-turn mode, later MOVEs are ignored until the next DOWN sets
				// MODE_DRAG again.
				if (allowPageTurn && isAtEdge && Math.abs(fixX) > 2.0F) {
					touchMode = MODE_TURN_PAGE;
					break;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// UP clears any mode, including page-turn; CANCEL leaves the mode unchanged.
			touchMode = MODE_NONE;
			break;
		}
		
		return true;
	}

	/**
	 * Recycles both bitmaps, including one handed in through setMapBitmap, and drops the matrices,
	 * detector, paint and context; drawing and touch code read these, so the view must not be
	 * drawn or touched afterwards.
	 */
	public void recycle() {
		if (mapBitmap != null) {
			mapBitmap.recycle();
			mapBitmap = null;
		}
		if (placeholderBitmap != null) {
			placeholderBitmap.recycle();
			placeholderBitmap = null;
		}
		if (tempMatrix != null) {
			tempMatrix = null;
		}

		if (savedMatrix != null) {
			savedMatrix = null;
		}

		if (drawMatrix != null) {
			drawMatrix = null;
		}

		if (scaleDetector != null) {
			scaleDetector = null;
		}

		if (paint != null) {
			paint = null;
		}

		if (context != null) {
			context = null;
		}
		System.gc();
	}

	public  void setMapResId(int id) {
		this.mapResId = id;
	}

	public void setMapBitmap(Bitmap bitmap) {
		// Stored by reference; the fit scale is recomputed only in onSizeChanged, not here.
		this.mapBitmap = bitmap;
		invalidate();
	}

	public void toggleGrid() {
		showGrid = !showGrid;
		invalidate();
	}

	public void toggleLabels() {
		showLabels = !showLabels;
		invalidate();
	}

	public void toggleOverlay() {
		showOverlay = !showOverlay;
		invalidate();
	}
}
