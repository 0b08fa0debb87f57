package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.MathUtils;

/**
 * ViewPager that splits touches at edgeY, the top of the button_left child. Below that line,
 * touches report left and right button events to the listener. Above it, touches go to
 * onTouchEvent when the listener asks for them.
 */
public class TWViewPager extends ViewPager {
		public int activeRegion;
		private PageCallback listener;
		private int swipeState = -1;
		private static final int STATE_ACTIVE = 1;
		private static final int STATE_PRESSED = 0;
		
		private int sideX = -1;
		private int edgeY = -1;
		private float threshold = 102;

	public TWViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setListener(PageCallback callback) {
		this.listener = callback;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		updateEdgeY();
    	int action = event.getAction() & MotionEvent.ACTION_MASK;
    	float x = event.getX();
    	float y = event.getY();
    	
    	//Intercepts touch events first
    	if (isAboveEdge(x, y) && listener.shouldHandleTouch() && action != MotionEvent.ACTION_POINTER_UP) {
			onTouchEvent(event);
		}
    	
    	//Only a release outside both corner boxes is passed on to the pager
    	if (inTopRightBox(x, y) || inBottomRightBox(x, y) || !(((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_POINTER_UP)))) {
    		return false;
    	} else {
    		try {
    			// A release outside both corner boxes goes to the pager's own touch handling, and
    			// that result decides whether the pager intercepts.
    			return super.onTouchEvent(event);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
    	return false;
	}
	
	//Determines if the touch is in the box near the bottom right corner
	//Scaled for multiple screen densities
	private boolean inBottomRightBox(float x, float y) {
		// The box is 90 by 65 units before scaling, ending 10 units from the right and 60 from the
		// bottom.
		int boxLeftX = this.getWidth() - MathUtils.scaleToPx(100);
		int boxRightX = this.getWidth() - MathUtils.scaleToPx(10);
		int[] pos = new int[2];
		this.getLocationInWindow(pos);
		int boxTopY = this.getHeight() - MathUtils.scaleToPx(125);
		int boxBottomY = this.getHeight() - MathUtils.scaleToPx(60);
		if (x >= boxLeftX && x < boxRightX && y > boxTopY && y < boxBottomY) {
			return true;
		} else {
			return false;
		}
	}
	
	//Determines if the touch is in the box near the top right corner
	//Scaled for multiple screen densities
	private boolean inTopRightBox(float x, float y) {
		// The box is 45 by 45 units, inset 10 units from the top and right edges.
		int boxLeftX = this.getWidth() - MathUtils.scaleToPx(55);
		int boxRightX = this.getWidth() - MathUtils.scaleToPx(10);
		int[] pos = new int[2];
		this.getLocationInWindow(pos);
		int boxTopY = MathUtils.scaleToPx(10);
		int boxBottomY = MathUtils.scaleToPx(55);
		if (x >= boxLeftX && x < boxRightX && y > boxTopY && y < boxBottomY) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
    	float x = event.getX();
    	float y = event.getY();
    	if (!isAboveEdge(x, y)) {
    		
    		//Handles touches below the edge line
	        switch(event.getAction() & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN:
		        	// Every down below the line starts as pressed. A down right of sideX becomes
		        	// active and reports a right press instead.
		        	swipeState = TWViewPager.STATE_PRESSED;
		        	if (isLowerLeft(x,y)) {
		        		swipeState = TWViewPager.STATE_PRESSED;
		        	} else if (isLowerRight(x,y)) {
		        		swipeState = TWViewPager.STATE_ACTIVE;
		        		listener.onRightPressed();
		        	}
		        	break;
		        case MotionEvent.ACTION_UP:
		        	// A left press counts as a click only if the release is still lower-left. Any
		        	// other release reports onRightReleased.
		        	if (swipeState == STATE_PRESSED) {
		        		if (!isLowerLeft(x, y)) {
		        			swipeState = -1;
		        		}
		        	}
		        	if (swipeState == STATE_PRESSED) {
		        		listener.onLeftClicked();
		        	} else {
		        		listener.onRightReleased();
		        	}
		        	
		        	break;
		        case MotionEvent.ACTION_MOVE:
		        	// Leaving the lower-left area during a move cancels the pending left click.
		        	if (swipeState == STATE_PRESSED) {
		        		if (!isLowerLeft(x, y)) {
		        			swipeState = -1;
		        		}
		        	}
		        	if (isLowerRight(x, y)) {
		        		listener.onRightPressed();
		        	} else {
		        		listener.onRightReleased();
		        	}
		        	
		        	break;
	        }
    	}
		
    	// Paging always runs so swipes still work. Its exceptions are logged, and the touch is
    	// then reported as unconsumed.
    	try {
    		result = super.onTouchEvent(event);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return result;
	}
	
	//Determines if touch event lies above the edge line
	private boolean isAboveEdge(float x, float y) {
		if (y < edgeY) {
			return true;
		} else {
			return false;
		}
	}
	
	//Below the edge line and right of the side line
	private boolean isLowerRight(float x, float y) {
		if (x > sideX && y > edgeY) {
			return true;
		} else {
			return false;
		}
	}
	
	//Below the edge line and left of the side line
	private boolean isLowerLeft(float x, float y) {
		if (x < sideX && y > edgeY) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) { 
		super.onSizeChanged(w, h, oldw, oldh );
		// Cleared on resize. edgeY is set again the next time updateEdgeY finds the button.
		edgeY = -1;
		sideX = -1;
	}
	
	/**
	 * edgeY is button_left's window y minus the pager's own, which gives pager-local y. It is
	 * measured on every touch, as the button row moves when the accident cards show or hide. If
	 * the button is not found, edgeY keeps its old value.
	 */
	public void updateEdgeY () {
		sideX = MathUtils.scaleToPx(this.threshold);
		View child = findViewById(R.id.button_left);
		if (child != null) {
			int[] location = new int[2];
			child.getLocationInWindow(location);
			edgeY = location[1];
			this.getLocationInWindow(location);
			edgeY -= location[1];
		}
	}
	
}
