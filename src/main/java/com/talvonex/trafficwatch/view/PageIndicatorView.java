/*
 * Draws one dot per page in a horizontal row centred in the view. Setting the count or the current
 * page triggers a redraw.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the current page's dot is white.
 */
public class PageIndicatorView extends View {
	private int pageCount;
	private int currentPage;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float radius = 4 * density;
		float space = 16 * density;
		// The dots are space apart, so the row is (pageCount - 1) * space wide between centres.
		float startX = (getWidth() - (pageCount - 1) * space) / 2;
		float y = getHeight() / 2f;
		// A count of zero draws nothing, and a current page outside 0..pageCount-1 leaves every
		// dot grey.
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(startX + i * space, y, radius, paint);
		}
	}
}
