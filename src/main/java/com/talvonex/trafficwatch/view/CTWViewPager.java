/*
 * ViewPager whose area is split at boundaryY, the top of the spliter child measured in this view's
 * coordinates. Below that line it is split again at splitX, giving an image area on the left and a
 * flip area on the right. Touches below the line drive the TabPanel: a press that stays in the
 * image area ends in onRefresh; moving into the flip area calls onClose; other moves and releases
 * call onOpen. Interception passes gestures to children and only hands the pager itself the events
 * of the upper part, while the panel is showing, along with every release. Both split values are
 * measured lazily in updateBoundary and cleared on size change.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.MathUtils;

public class CTWViewPager extends ViewPager {
	private static final int STATE_IMAGE = 0;
	private static final int STATE_FLIP = 1;

	/**
	 * STATE_IMAGE, STATE_FLIP, or -1 when the gesture has left the image area.
	 */
	private int touchState = -1; // 当前手势处于什么状态中

	/**
	 * -1 until updateBoundary runs; onSizeChanged sets it back to -1, which forces the next
	 * intercept to measure again.
	 */
	private int splitX = -1;
	private TabPanel turnListener;
	public int pageIndex;

	public CTWViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTurnListener(TabPanel listener) {
		this.turnListener = listener;
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		updateBoundary();
		int type = ev.getAction() & MotionEvent.ACTION_MASK;
		if(isAboveBoundary(ev.getX(), ev.getY())){
			// turnListener must be set before any touch arrives; POINTER_UP is not forwarded.
			if(turnListener.isShowing() && type!=MotionEvent.ACTION_POINTER_UP){
				Log.i("gwd", "listener.mapIsTurnPageMode()===" + turnListener.isShowing());
				onTouchEvent(ev);	
			}
		}
		if ((type == MotionEvent.ACTION_UP)||(type == MotionEvent.ACTION_POINTER_UP)) {
			Log.i("gwd", "type===" + type);
			try {
				// Only releases can make this return true, so children receive the rest of every
				// gesture; an exception from ViewPager falls through to false.
				return super.onTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("gwd", "type==111111="+type);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		boolean result = false;
		if (!isAboveBoundary(x, y)) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// DOWN starts as an image touch; at x exactly equal to splitX neither area matches
				// and STATE_IMAGE is kept.
				touchState = STATE_IMAGE;
				if (isInImageArea(x, y)) {
						touchState = STATE_IMAGE;
						Log.i("gwd", "isInImage===" + isInImageArea(x, y));
				} else if (isInFlipArea(x, y)) {
						touchState = STATE_FLIP;
						Log.i("gwd", "isInFlip===" + isInFlipArea(x, y));
						turnListener.onClose();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Leaving the image area during a move cancels the pending refresh for the rest of
				// the gesture.
				if (touchState == STATE_IMAGE && !isInImageArea(x, y)) {
						touchState = -1;
				}
				if (isInFlipArea(x, y)) {
					turnListener.onClose();
				} else {
					turnListener.onOpen();
				}
				break;
			case MotionEvent.ACTION_UP:
				if(touchState == STATE_IMAGE && !isInImageArea(x, y)) {
					touchState = -1;
				}
				// A gesture that began and stayed in the image area refreshes; any other release
				// reopens the panel.
				if(touchState == STATE_IMAGE) {
					turnListener.onRefresh();
				} else {
					turnListener.onOpen();
				}
				break;

			default:
				break;
			}
		}
		try {
			// ViewPager sees every event whatever the area, so paging keeps working; its
			// exceptions are caught and yield false.
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private int boundaryY = -1;
	private float thresholdDp = 102;

	private boolean isAboveBoundary(float x, float y) {
		return (y < boundaryY);
	}

	private boolean isInFlipArea(float x, float y) {
		// Points on the split line or on the boundary belong to neither area.
		return x > splitX && y > boundaryY;
	}

	private boolean isInImageArea(float x, float y) {
		return x < splitX && y > boundaryY;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		boundaryY = -1;
		splitX = -1;
		
	}

	public void updateBoundary() {
		// Measured once per size: splitX is set to the threshold. If the spliter is missing,
		// boundaryY stays -1, so no touch counts as above it.
		if(splitX != MathUtils.scaleToPx(thresholdDp)) {
			splitX = MathUtils.scaleToPx(thresholdDp);
			final View childView = this.findViewById(R.id.spliter);
			if(childView != null) {
				int[] childLoc = new int[2];
				childView.getLocationInWindow(childLoc);
				boundaryY = childLoc[1];
				this.getLocationInWindow(childLoc);
				// Converts from window to pager coordinates to match ev.getY: a spliter at 900 in
				// a pager starting at 200 gives 700.
				boundaryY -= childLoc[1];
				Log.i("gwd", "boundsY====" + boundaryY);
			}
		}
	}
}
