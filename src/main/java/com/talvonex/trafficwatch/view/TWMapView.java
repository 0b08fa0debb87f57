/*
 * Displays a map bitmap, or a fallback drawable when none is set, through a transform matrix, and
 * overlays a location icon, point markers and a text popup for the tapped point. onSizeChanged
 * computes the fit scale and resets the matrix. onTouchEvent feeds a ScaleGestureDetector for
 * pinches and itself handles drags, double-tap zoom and a page-turn state, with clampToBounds
 * pulling the map back to the view edges after each change. setMarkers supplies the points and
 * their labels, and selectMarkerAt picks the popup point by hit-testing marker squares. release
 * recycles the bitmaps and nulls the matrices and detector that drawing and touch handling use.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.MapPoint;
import com.talvonex.trafficwatch.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TWMapView extends View {
   	private Context context;
   	
   	/**
   	 * Points in the key-set order of the map given to setMarkers; selectedIndex and the draw and
   	 * hit-test loops all index this list.
   	 */
   	private List points = new ArrayList();
   	/**
   	 * Label text per point; onDraw casts each value to String and calls length() on it, so values
   	 * must be non-null.
   	 */
   	private HashMap labels = new HashMap<MapPoint, String>();
	
   	//Paint
   	private Paint paint;
   	
   	//Marker and popup sizes
   	public static int markerSize;
   	/**
   	 * Overwritten on every onDraw by the width-dependent size table.
   	 */
   	private int locationSize = 60;
   	private int textSize;
   	private int textBaselineOffset;
   	private int popupPadX;
    private int popupPadY;
    private int popupArrowX;
    private int popupArrowY;
    private int popupWidth;
    private int popupHeight;
    
    //Drawing state
    private float offsetX;
    /**
     * offsetX and offsetY hold the last correction clampToBounds applied, reset to 0 at its start.
     */
    private float offsetY;
    private float scaleX;
    private float scaleY;
    /**
     * Margins that clampToBounds and resetMatrix keep between the map and the view edges;
     * computeFitScale sets one of them to 0.
     */
    private float baseX;
    private float baseY;
    /**
     * Touch-down point: the origin that drag deltas are measured from, and the first tap when a
     * double tap zooms in.
     */
    private float downX;
    private float downY;
    private float popupX;
    private float popupY;
    private int popupAlpha = 255;
    /**
     * Marker drawn with the selected bitmap; this is independent of selectedPoint, which only
     * chooses the popup.
     */
    private int selectedIndex;

   	//State variables and flags
   	double currentScale = 1;
   	private double zoomRatio;
   	/**
   	 * Smaller of the width and height ratios from computeFitScale, so the whole map fits at this
   	 * scale.
   	 */
   	float fitScale;
   	float scaleStep;
   	/**
   	 * Upper scale bound so the map stays at most 3000 px on either side, e.g. 800x1200 gives
   	 * min(3.75, 2.5) = 2.5.
   	 */
   	float maxScale;
   	/**
   	 * One of the STATE_* constants; STATE_SCALING makes onTouchEvent skip its own drag and tap
   	 * handling.
   	 */
   	int touchState = STATE_IDLE;
   	private MapPoint selectedPoint;
   	/**
   	 * Time and position of the last single tap, compared on the next touch down to detect a double
   	 * tap.
   	 */
   	private long lastTapTime;
   	private float lastTapX, lastTapY;
   	private boolean labelsVisible;
   	private boolean trafficVisible;
   	private boolean allowPageTurn = true;
   	private boolean markersVisible = true;
   	/**
   	 * Set at each touch down; only a drag that began with the map against a side edge can enter
   	 * STATE_TURN_PAGE.
   	 */
   	private boolean isAtEdge;
   	private ScaleGestureDetector scaleDetector = null;
    
    //Touch handling constants
    static final int STATE_IDLE = 0;
	private static final int STATE_DRAGGING = 1;
	static final int STATE_SCALING = 2;
	private static final int STATE_TURN_PAGE = 3;
	
	//Resource settings
	private int fallbackResId;

	//Drawing objects
	private Matrix drawMatrix = new Matrix();
	/**
	 * Map-to-view transform shared by bitmap drawing, marker placement, hit testing and clamping.
	 */
	Matrix matrix;
	/**
	 * savedMatrix is the snapshot taken at touch down that each drag move starts from; tempMatrix
	 * is scratch space for the move.
	 */
	private Matrix savedMatrix, tempMatrix;
	private Bitmap fallbackBitmap, mapBitmap;
	private Bitmap locationMarker, locationRaw;
	private Bitmap normalMarker, normalMarkerRaw, selectedRaw, selectedMarker;
	private Bitmap popupBitmap, popupRaw;
	private MapPoint locationPoint;
	
	/**
	 * initPaint must run here, as it creates the matrices and the scale detector that sizing and
	 * touch handling rely on.
	 */
	public TWMapView(Context context, AttributeSet attrs){
   		super(context, attrs);
   		this.context = context;
   		initPaint();
	}
    
   	public void setAllowPageTurn(boolean allowPageTurn){
   		this.allowPageTurn = allowPageTurn;
   	}
    
    // Drag Handling
   	final float clampToBounds(){
   		// Maps the map's four corners through matrix and shifts the map back if a side has left
   		// its margin. Example: view width 1080 with baseX 0 and the map at x 100..1720 gives
   		// offsetX -100, moving it left. Left edge at -200 and right edge at 1000 gives offsetX 80.
   		// The x test runs before the y test, and in each axis the first matching side wins.
   		offsetY = offsetX = 0;
   		float[] pts = { 0, 0, getMapWidth(), 0, 
                		getMapWidth(), getMapHeight(), 
                		0, getMapHeight() };
       	// pts holds top-left, top-right, bottom-right and bottom-left corners, so pts[0], pts[1]
       	// are the top-left x, y, pts[2] is the right edge x and pts[5] is the bottom edge y.
       	matrix.mapPoints(pts);

       	// x edges handling
       	if (pts[0] > baseX) {
       		offsetX = baseX - pts[0];
       	} else if (pts[2] < getWidth() - baseX) {
       		offsetX = getWidth() - baseX - pts[2];
       	}

       	// y edges handling
       	if (pts[1] > baseY) {
       		offsetY = baseY - pts[1];
       	} else if (pts[5] < getHeight() - baseY) {
       		offsetY = getHeight() - baseY - pts[5];
       	}

       	if (offsetX != 0 || offsetY != 0) {
       		matrix.postTranslate(offsetX, offsetY);
       	}

       	// Only the horizontal correction is returned; ACTION_MOVE compares it with 2 px to decide
       	// on a page turn.
       	return offsetX;
   	}
   	
   	//Getters
   	public float getScale(){
   		return (float) currentScale;
   	}
   	
   	//Computed
   	public boolean isAtFitScale() {
   		// Within 0.02 of fitScale counts as fitted, and so does the STATE_TURN_PAGE touch state.
   		return Math.abs(currentScale - fitScale) < 0.02 || touchState == STATE_TURN_PAGE;
   	}
   	
   	/*Paint Initializations
   	 * Sets behaviors
   	 * Scale gesture handler
   	 * */
   	private void initPaint() {
   		// The shared paint used for the map bitmap; popups build their own paints.
   		paint = new Paint();
   		paint.setAntiAlias(true);
   		paint.setDither(true);
   		paint.setStyle(Paint.Style.FILL_AND_STROKE);
   		paint.setStrokeJoin(Paint.Join.ROUND);
   		paint.setStrokeCap(Paint.Cap.ROUND);
   		paint.setStrokeWidth(1);
	
   		matrix = new Matrix();
   		savedMatrix = new Matrix();
   		tempMatrix = new Matrix();
   		// Every touch is also passed through this detector, with pinch callbacks going to a
   		// MapGestureListener bound to this view.
   		scaleDetector = new ScaleGestureDetector(context, new MapGestureListener(this));
   	}
   
   	private void resetMatrix() {
   		// scaleX and scaleY are set separately in computeFitScale, so the map is stretched to fill
   		// the view on both axes while currentScale records the smaller fitScale. Example: a
   		// 1080x1920 view and an 800x1200 map give 1.35 by 1.6, with currentScale 1.35.
   		matrix.reset();
   		matrix.setScale(scaleX, scaleY);
   		matrix.postTranslate(baseX, baseY);
   		currentScale = fitScale;
   	}
   
   	private float getMapWidth() {
    	// 800 by 1200 stands in for fit and bounds math until setMapBitmap supplies a bitmap.
    	return this.mapBitmap != null ? mapBitmap.getWidth() : 800;
   	}
   
   	private float getMapHeight() {
       return this.mapBitmap != null ? mapBitmap.getHeight() : 1200;
   	}
   
   	private void computeFitScale() {
    	// Example: a 1080x1920 view and an 800x1200 map give scaleX 1.35 and scaleY 1.6, so
    	// fitScale is 1.35 and baseY is set to 0.
    	scaleX = getWidth() / getMapWidth();
        scaleY = getHeight() / getMapHeight();
        fitScale = scaleX;
        if (scaleY < fitScale) {
            fitScale = scaleY;
            baseX = 0;
        } else {
            baseY = 0;
        }
        // maxScale is the smaller of the two ratios to 3000 px, so the longer map side decides the
        // limit.
        maxScale = 3000.0f / getMapWidth();
        if (maxScale > 3000.0f / getMapHeight()) {
        	maxScale = 3000.0f / getMapHeight();
        }
   	}
   	
   	@Override
    protected void onDraw(Canvas canvas) {
      	// The filter turns on anti-aliasing and bitmap filtering for every draw on this canvas,
      	// including the markers drawn with a null paint.
      	canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

      	if (mapBitmap != null && !mapBitmap.isRecycled()) {
  			drawMatrix.set(matrix);
            // While mapBitmap is set, getMapWidth and getMapHeight return its own size, so this
            // pre-scale is 1 on both axes.
            drawMatrix.preScale(getMapWidth() / mapBitmap.getWidth(), getMapHeight() / mapBitmap.getHeight());
            canvas.drawBitmap(mapBitmap, drawMatrix, paint);
        } else if (fallbackBitmap != null && !fallbackBitmap.isRecycled()) {
            canvas.drawBitmap(fallbackBitmap, matrix, paint);
        } else {
       	    // With no usable bitmap, the fallback resource is decoded here and kept for later
       	    // frames.
       	    fallbackBitmap = BitmapDecoder.decodeSampledBitmap(fallbackResId, context.getApplicationContext());
            if (fallbackBitmap != null) {
        	   canvas.drawBitmap(fallbackBitmap, matrix, paint);
            }
         }
      
       //Drawing Points and label handling
       
       //Sizes for 480px wide screens
   	   if (this.getWidth() == 480){
   		    // Sizes depend on the exact view width; any width other than 480, 720 or 1080 takes
   		    // the last branch. markerSize is static, so every instance shares the latest value,
   		    // and selectMarkerAt uses it for hit boxes.
   		    markerSize = 80;
   		    locationSize = 40;
   			textSize = 20;
   			textBaselineOffset = 25;
   			
   			popupPadX = 15;
   			popupPadY = 5;
   			popupArrowX = 40;
   			popupArrowY = 0;
   			
   			popupAlpha = 230;
	   	} //Sizes for 720px wide screens
	   	else if (this.getWidth() == 720) {
	   		markerSize = 120;
	   		locationSize = 58;
	   		textSize = 30;
	   		textBaselineOffset = 35;
	   		
	   		popupPadX = 20;
	   		popupPadY = 20;
	   		popupArrowX = 53;
	   		popupArrowY = 15;
	   		popupAlpha = 230;
	   	} //Sizes for 1080px wide screens
	   	else if(this.getWidth() == 1080) {
	   		markerSize = 160;
	   		locationSize = 78;
	   		textSize = 38;
	   		textBaselineOffset = 43;
	   		
	   		popupPadX = 20;
	   		popupPadY = 20;
	   		popupArrowX = 66;
	   		popupArrowY = 20;
	   		popupAlpha = 248;
	   	} else {
	   		markerSize = 120;
	   		locationSize = 60;
	   		textSize = 30;
	   		textBaselineOffset = 25;
	   		
	   		popupPadX = 40;
	   		popupPadY = 0;
	   		popupArrowX = 40;
	   		popupArrowY = 20;
	   		popupAlpha = 230;
	   	}
       
	   	//Sets location for location icon
	   	if (locationPoint != null){
	   		// Decoded and scaled again on every frame, then placed so the icon's bottom centre
	   		// sits on the mapped point.
	   		locationRaw = BitmapFactory.decodeResource(getResources(), R.drawable.mylocation_double_icon);
	   		locationMarker = Bitmap.createScaledBitmap(locationRaw, locationSize, locationSize, true);
	   		float[] pt = {locationPoint.getX(), locationPoint.getY() };
	   		matrix.mapPoints(pt);
	   		canvas.drawBitmap(locationMarker, pt[0] - (locationMarker.getWidth() / 2), pt[1] - locationMarker.getHeight(), null);
	   	}
       
	   	//Draws a marker for each point, unless toggleMarkers hid them
	   	if (markersVisible && points.size() != 0){
		   	// Both marker bitmaps are rebuilt every frame and centred on each point, unlike the
		   	// bottom-anchored location icon; the popup block below is inside this branch, so
		   	// hiding markers also hides the popup.
		   	normalMarkerRaw = BitmapFactory.decodeResource(getResources(), R.drawable.mylocation_red_icon);
		   	selectedRaw = BitmapFactory.decodeResource(getResources(), R.drawable.mylocation_yellow_icon);
		   	normalMarker = Bitmap.createScaledBitmap(normalMarkerRaw, markerSize, markerSize, true);
		   	selectedMarker = Bitmap.createScaledBitmap(selectedRaw, markerSize, markerSize, true);
		   	
		   	for(int iter = 0; iter < points.size(); iter++){
		   		float[] pt = { ((MapPoint)points.get(iter)).getX(), ((MapPoint)points.get(iter)).getY() };
		   		matrix.mapPoints(pt);
		   		
		   		if(iter == selectedIndex)
		   			canvas.drawBitmap(selectedMarker, pt[0] - (selectedMarker.getWidth() / 2), pt[1] - (selectedMarker.getHeight() / 2), null);
		   		else
		   			canvas.drawBitmap(normalMarker, pt[0] - (normalMarker.getWidth() / 2), pt[1] - (normalMarker.getHeight() / 2), null);
		   	}
		   	// ===End of drawing each point
		   	
		   	// ===Label handling
		   	
		   		if (selectedPoint != null) {
		   			// Finds the entry equal to selectedPoint and draws its popup, using the
		   			// on-screen position just mapped.
		   			for (int iter = 0; iter < points.size(); iter++) {
			   			float[] pt = {((MapPoint)points.get(iter)).getX(), ((MapPoint)points.get(iter)).getY()};
			   			matrix.mapPoints(pt);
				   			if (((MapPoint)points.get(iter)).equals(selectedPoint)) {
				   				String currentLabel = (String) labels.get(points.get(iter));
				   				
				   				// Height allows one text line per 10 characters, up to five, plus
				   				// 20 px, e.g. 25 characters at textSize 30 gives 3 lines and 110
				   				// px. Labels over 50 characters get the two-line height.
				   				if (currentLabel.length() > 10 && currentLabel.length() < 21) {
				   					popupHeight = (textSize * 2) + 20;
				   				} else if (currentLabel.length() > 20 && currentLabel.length() < 31) {
				   					popupHeight = (textSize * 3) + 20;
				   				} else if (currentLabel.length() > 30 && currentLabel.length() < 41) {
				   					popupHeight = (textSize * 4) + 20;
				   				} else if (currentLabel.length() > 40 && currentLabel.length() < 51) {
				   					popupHeight = (textSize * 5) + 20;
				   				} else if (currentLabel.length() < 11) {
				   					popupHeight = (textSize * 1) + 20;
				   				} else {
				   					popupHeight = (textSize * 2) + 20;
				   				}
				   				
				   				// Ten characters per line: textSize 30 gives 320 px, with the 20
				   				// px covering the 10 px text inset on each side.
				   				popupWidth = (textSize * 10) + 20;
				   				
				   				//Logic for label showing above, below, to the right or to the left of marker
				   				if ((pt[1] - normalMarker.getHeight()) < popupHeight/2) {  //If objects PointY - it's icon height < popup's height / 2 then draw the popup under the icon
				   					popupRaw = BitmapFactory.decodeResource(getResources(), R.drawable.icon_popup_left);
				   					popupBitmap = Bitmap.createScaledBitmap(popupRaw, popupWidth, popupHeight, true);
				   					popupX = pt[0] - (popupBitmap.getWidth() / 2);
				   					popupY = pt[1];
				   				} else if ((getHeight() - pt[1]) < popupHeight/2) {
				   					popupRaw = BitmapFactory.decodeResource(getResources(), R.drawable.icon_popup_up);
				   					popupBitmap = Bitmap.createScaledBitmap(popupRaw, popupWidth, popupHeight, true);
				   					popupX = pt[0] - (popupBitmap.getWidth() / 2);
				   					popupY = pt[1] - popupHeight - (normalMarker.getHeight()/2);
				   				} else if ((getWidth() - pt[0]) < popupWidth/2) {
				   					popupRaw = BitmapFactory.decodeResource(getResources(), R.drawable.icon_popup_down);
				   					popupBitmap = Bitmap.createScaledBitmap(popupRaw, popupWidth, popupHeight, true);
				   					// Near the right edge the popup is pulled left by its half
				   					// width, a full marker width and popupArrowX, so it ends left
				   					// of the marker.
				   					popupX = pt[0] - (popupBitmap.getWidth() / 2) - normalMarker.getWidth() - popupArrowX;
				   					popupY = pt[1] - normalMarker.getHeight() + popupArrowY;
				   				} else if (pt[0] < popupWidth/2) {
				   					popupRaw = BitmapFactory.decodeResource(getResources(), R.drawable.icon_popup_right);
				   					popupBitmap = Bitmap.createScaledBitmap(popupRaw, popupWidth, popupHeight, true);
				   					popupX = pt[0] + popupPadX;
				   					popupY = pt[1] - normalMarker.getHeight() + popupPadY;
				   				} else {
				   					popupRaw = BitmapFactory.decodeResource(getResources(), R.drawable.icon_popup_up);
				   					popupBitmap = Bitmap.createScaledBitmap(popupRaw, popupWidth, popupHeight, true);
				   					popupX = pt[0] - (popupBitmap.getWidth() / 2);
				   					popupY = pt[1] - popupHeight - (normalMarker.getHeight()/2);
				   				}
				   				// This local paint shadows the field, applying the per-width
				   				// popupAlpha to the popup bitmap only.
				   				Paint paint = new Paint();
				   				paint.setDither(true);
				   				paint.setFilterBitmap(true);
				   				paint.setStyle(Paint.Style.STROKE);
				   				paint.setAlpha(popupAlpha);
				   				canvas.drawBitmap(popupBitmap, popupX, popupY, paint);
					   			
					   			//Paint text
					   			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
					   			textPaint.setColor(Color.BLACK);
					   			textPaint.setTextSize(textSize);
					   			textPaint.setTypeface(Typeface.DEFAULT);
					   			textPaint.setTextAlign(Paint.Align.LEFT);
					   			
					   			// Text breaks every 10 characters, matching the height rules
					   			// above. Lines start textBaselineOffset below the popup top,
					   			// textSize apart, 10 px in from the left. Labels over 50
					   			// characters are drawn whole on one line.
					   			if (currentLabel.length() > 10 && currentLabel.length() < 21) {
					   				String currentLabel1 = (currentLabel).substring(0,10);
					   				String currentLabel2 = (currentLabel).substring(10, currentLabel.length());
					   				canvas.drawText(currentLabel1, popupX + 10, popupY + (textBaselineOffset), textPaint); //Sets first line
					   				canvas.drawText(currentLabel2, popupX + 10, popupY + (textBaselineOffset + (textSize)), textPaint);  //Sets second line
					   			} else if (currentLabel.length() > 20 && currentLabel.length() < 31) {
					   				String currentLabel1 = (currentLabel).substring(0,10);
					   				String currentLabel2 = (currentLabel).substring(10,20);
					   				String currentLabel3 = (currentLabel).substring(20, currentLabel.length());
					   				canvas.drawText(currentLabel1, popupX + 10, popupY + (textBaselineOffset), textPaint); //Sets first line
					   				canvas.drawText(currentLabel2, popupX + 10, popupY + (textBaselineOffset + (textSize)), textPaint);  //Sets second line
					   				canvas.drawText(currentLabel3, popupX + 10, popupY + (textBaselineOffset + (textSize*2)), textPaint);  //Sets third line
					   			} else if (currentLabel.length() > 30 && currentLabel.length() < 41) {
					   				String currentLabel1 = (currentLabel).substring(0,10);
					   				String currentLabel2 = (currentLabel).substring(10,20);
					   				String currentLabel3 = (currentLabel).substring(20,30);
					   				String currentLabel4 = (currentLabel).substring(30, currentLabel.length());
					   				canvas.drawText(currentLabel1, popupX + 10, popupY + (textBaselineOffset), textPaint); //Sets first line
					   				canvas.drawText(currentLabel2, popupX + 10, popupY + (textBaselineOffset + (textSize)), textPaint);  //Sets second line
					   				canvas.drawText(currentLabel3, popupX + 10, popupY + (textBaselineOffset + (textSize*2)), textPaint);  //Sets third line
					   				canvas.drawText(currentLabel4, popupX + 10, popupY + (textBaselineOffset + (textSize*3)), textPaint);  //Sets fourth line
					   			} else if (currentLabel.length() > 40 && currentLabel.length() < 51) {
					   				String currentLabel1 = (currentLabel).substring(0,10);
					   				String currentLabel2 = (currentLabel).substring(10,20);
					   				String currentLabel3 = (currentLabel).substring(20,30);
					   				String currentLabel4 = (currentLabel).substring(30,40);
					   				String currentLabel5 = (currentLabel).substring(40, currentLabel.length());
					   				canvas.drawText(currentLabel1, popupX + 10, popupY + (textBaselineOffset), textPaint); //Sets first line
					   				canvas.drawText(currentLabel2, popupX + 10, popupY + (textBaselineOffset + (textSize)), textPaint);  //Sets second line
					   				canvas.drawText(currentLabel3, popupX + 10, popupY + (textBaselineOffset + (textSize*2)), textPaint);  //Sets third line
					   				canvas.drawText(currentLabel4, popupX + 10, popupY + (textBaselineOffset + (textSize*3)), textPaint);  //Sets fourth line
					   				canvas.drawText(currentLabel5, popupX + 10, popupY + (textBaselineOffset + (textSize*4)), textPaint);  //Sets fifth line
					   			} else {
					   				canvas.drawText(currentLabel, popupX + 10, popupY + (textBaselineOffset), textPaint);
					   			}
				   			}
			   			}
		   			}
		   	}
    }
   	
   	@Override
   	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
   		// Runs on each size change and discards any zoom or pan, since the matrix is reset to the
   		// fit for the new size.
   		super.onSizeChanged(w, h, oldw, oldh);
   		
   		// A resource id set before layout is decoded here, before the first draw needs it.
   		if (fallbackBitmap == null && fallbackResId != 0) {
   			fallbackBitmap = BitmapDecoder.decodeSampledBitmap(fallbackResId, context);
   		}
   		
   		computeFitScale();
   		resetMatrix();
   	}
   	
   	@Override
   	public boolean onTouchEvent(MotionEvent event) {
   		// The detector sees every event first; while touchState is STATE_SCALING the switch below
   		// is skipped, so a pinch does not also drag.
   		scaleDetector.onTouchEvent(event);
   		//calls scaleDetector
   		if (this.touchState != STATE_SCALING){
        
   			switch(event.getAction() & MotionEvent.ACTION_MASK) {
   				case MotionEvent.ACTION_DOWN:
   					// Records whether the map already rested against a side edge at touch down
   					// (clampToBounds puts it in bounds first). Only then can a drag settle.
   					clampToBounds();
   					float[] sides = { 0, 0, getMapWidth(), 0 };
   					matrix.mapPoints(sides);
   					// A 0.5 px tolerance counts the left or right edge as resting on its margin
   					// after clamping.
   					if (Math.abs(sides[0] - baseX) < 0.5 || Math.abs(getWidth() - baseX - sides[2]) < 0.5) {
   						isAtEdge = true;
   					} else {
   						isAtEdge = false;
   					}
   					//Double tap zooms in, or resets when already zoomed
   					if (System.currentTimeMillis() - lastTapTime < 300 && 
   							Math.abs(lastTapX - event.getX()) < 50 && 
   							Math.abs(lastTapY - event.getY()) < 50) {
   							// A second down within 300 ms and 50 px of the last tap is a double
   							// tap; clearing the stored tap stops a third tap from counting as
   							// another.
   							lastTapTime = 0;
   							lastTapX = 0;
   							lastTapY = 0;
   							touchState = STATE_IDLE;
   							// touchState was just set to STATE_IDLE, so only the scale test
   							// decides here; at fitScale 1.35, zooming in gives 2.7.
   							if (isAtFitScale()) {
   								// downX/downY still hold the first tap, because they are updated
   								// only further below. That point is moved to the view centre, then
   								// the scale doubles about the view centre.
   								matrix.postTranslate(getWidth()/2-downX, getHeight()/2-downY);
   								matrix.postScale(2, 2, getWidth()/2, getHeight()/2);
   								currentScale *= 2;
   							} else {
   								// Any zoom other than fit returns to the fit transform.
   								resetMatrix();
   							}
   							clampToBounds();
   							invalidate();
   							// Leaving here skips marker selection and drag setup, so the second
   							// tap neither changes the popup nor starts a drag.
   							break;
   						}
   						// Hit testing runs on every single tap, so tapping empty map clears the
   						// popup.
   						selectMarkerAt(event.getX(), event.getY());
   						
   						lastTapTime = System.currentTimeMillis();
   						lastTapX = event.getX();
   						lastTapY = event.getY();
   						touchState = STATE_DRAGGING;
   						downX = event.getX();
   						downY = event.getY();
   						// Drag moves are applied to this snapshot, so each move uses the total
   						// offset from touch down rather than adding up steps.
   						savedMatrix.set(matrix);
   						break;
   				case MotionEvent.ACTION_MOVE:
   					if (this.touchState == STATE_DRAGGING) {
   						// Re-applying the whole delta to the snapshot, then clamping, keeps the
   						// map from drifting past its edges during the drag.
   						tempMatrix.set(savedMatrix);
   						float dx = event.getX() - downX;
   						float dy = event.getY() - downY;
   						tempMatrix.postTranslate(dx, dy);
   						matrix.set(tempMatrix);
                    
   						float dragEdge = clampToBounds();
   						// If a drag that began at a side edge pushes more than 2 px past a side edge,
   						// the state becomes STATE_TURN_PAGE and later moves are ignored until
   						// release.
   						if(allowPageTurn && isAtEdge && Math.abs(dragEdge) > 2){
   							// isAtFitScale also reports true in this state, and the skipped
   							// invalidate leaves the last frame on screen.
   							touchState = STATE_TURN_PAGE;
   						}else{
   							invalidate();
   						}
   					}
   					break;
   				case MotionEvent.ACTION_UP:
   				case MotionEvent.ACTION_POINTER_UP:
   					// Lifting any finger ends the drag, so the remaining finger does not keep
   					// panning.
   					touchState = STATE_IDLE;
   					break;
   			}
   		} 
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
   	}
   	
   	public void selectMarkerAt(float x, float y) {
   		// Each point's hit box is a markerSize square centred on its mapped position, e.g. 120
   		// around (500, 500) spans 440..560. Misses set selectedPoint to null, so the result is the
   		// first point in list order that contains the tap, or null if none does.
   		for(int iter = 0; iter < points.size(); iter++) {
   			float[] pt = { ((MapPoint)points.get(iter)).getX(), ((MapPoint)points.get(iter)).getY() };
   			matrix.mapPoints(pt);
   			float rightX = pt[0] + (markerSize / 2);
   			float leftX = pt[0] - (markerSize / 2);
   			float bottomY = pt[1] + (markerSize / 2);
   			float topY = pt[1] - (markerSize / 2);
   			if (x <= rightX && x >= leftX && y <= bottomY && y >= topY) {
   				selectedPoint = (MapPoint) points.get(iter);
   				invalidate();
   				break;
   			} else {
   				selectedPoint = null;
   				invalidate();
   				continue;
   			}
   		}
   	}
   
   	public void release() {
   		// Recycles the owned bitmaps and drops the matrices, detector, paint and context that
   		// onDraw and onTouchEvent use, then requests a garbage collection.
   		if (mapBitmap != null) {
   			this.mapBitmap.recycle();
   			this.mapBitmap = null;
   		}
   		
   		if (normalMarker != null) {
   			this.normalMarker.recycle();
   			this.normalMarker = null;
   		}
   		
   		if (normalMarkerRaw != null) {
   			this.normalMarkerRaw.recycle();
   			this.normalMarkerRaw = null;
   		}
   		
   		if (selectedRaw != null) {
   			this.selectedRaw.recycle();
   			this.selectedRaw = null;
   		}
   		
   		if (selectedMarker != null) {
   			this.selectedMarker.recycle();
   			this.selectedMarker = null;
   		}
   		
   		if (fallbackBitmap != null) {
   			this.fallbackBitmap.recycle();
   			this.fallbackBitmap = null;
   		}
   		
   		if (tempMatrix != null) {
   			tempMatrix = null;
   		}
   		
   		if (savedMatrix != null) {
   			savedMatrix = null;
   		}
   		
   		if (matrix != null) {
   			matrix = null;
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
   		
   		if (locationMarker != null) {
   			this.locationMarker.recycle();
   			this.locationMarker = null;
   		}
   		
   		if (locationRaw != null) {
   			this.locationRaw.recycle();
   			this.locationRaw = null;
   		}
   		
   		System.gc();
   	}
	public void setFallbackResId(int resid) {
    	fallbackResId = resid;
   	}
	
	public void setMapBitmap(Bitmap bitmap) {
   		// The fit scale and matrix keep the sizes from the last onSizeChanged; only a later size
   		// change recomputes them for the new bitmap.
   		this.mapBitmap = bitmap;
   		invalidate();
   	}
	
   	public void toggleLabels() {
   		this.labelsVisible = !labelsVisible;
   		invalidate();
   	}
   	
   	public void toggleTraffic() {
   		this.trafficVisible = !trafficVisible;
   		invalidate();
   	}
   	
   	public void toggleMarkers() {
   		// onDraw tests this flag around both the markers and the popup.
   		this.markersVisible = !markersVisible;
   		invalidate();
   	}
   	
   	public void clearMarkers() {
   		// selectedPoint and selectedIndex keep their values after the lists are emptied.
   		this.labels.clear();
   		this.points.clear();
   		invalidate();
   	}
   	
   	public void setMarkers(HashMap<MapPoint, String> labels, int selectedIndex) {
   		// A null map leaves the current markers in place. Points follow the HashMap's key-set
   		// order, so selectedIndex refers to that order, not to the order entries were added.
   		if (labels != null) {
   			this.labels.clear();
   			this.points.clear();
   			this.labels.putAll(labels);
   			this.points.addAll(labels.keySet());
   			this.selectedIndex = selectedIndex;
   			invalidate();
   		}
   	}
   	
   	public void setLocation(MapPoint location) {
   		// A null location stops the location icon being drawn.
   		this.locationPoint = location;
   		invalidate();
   	}
	
}
