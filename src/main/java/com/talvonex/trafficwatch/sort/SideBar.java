/*
 * Vertical index strip that draws the LETTERS array top to bottom in the upper 90 percent of its
 * height. It turns the y position of a touch into an index in the same array. When the touched
 * letter changes, it informs the registered listener, shows the letter in an optional hint
 * TextView and redraws with the new selection. Lifting the finger clears the selection and hides
 * the hint.
 */
package com.talvonex.trafficwatch.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	/**
	 * The order here is both the drawing order and the index space that touch positions map into.
	 */
	public static String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	/**
	 * -1 means no letter is selected.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView hintView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: height 1000 gives 900 px of letters and 900 / 27 = 33 px per cell after integer
		// division.
		int cellHeight = (int) (getHeight() * 0.9) / LETTERS.length;
		int lettersHeight = (int) (getHeight() * 0.9);
		int width = getWidth();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.parseColor("#007aff"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(40);
			// 选中的状态
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#007aff"));
				paint.setFakeBoldText(true);
			}

			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// lettersHeight / LETTERS.length is integer division, so with height 1000 the
			// baselines are 33 * i + 33, letter 0 sitting on the first cell's bottom.
			float yPos = lettersHeight / LETTERS.length * i + cellHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Reset so fake-bold from the selected letter does not carry over to the letters after
			// it.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelected = selectedIndex;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Inverse of the drawing layout: height 1000 and y 450 gives 450 / 900 * 27 = 13.5, cast
		// to 13, which is "M"; y in the lower tenth gives 27 or more and is dropped by the range
		// check.
		final int index = (int) (y / (getHeight() * 0.9) * LETTERS.length);
		switch (action) {
		// Every other action, including DOWN, MOVE and CANCEL, falls into the default branch.
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			selectedIndex = -1;
			invalidate();
			if (hintView != null) {
				hintView.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Callbacks fire only when the index changes, so dragging inside one cell does not
			// repeat them.
			if (oldSelected != index) {
				if (index >= 0 && index < LETTERS.length) {
					if (listener != null) {
						listener.onTouchingLetter(LETTERS[index]);
					}

					if (hintView != null) {
						hintView.setText(LETTERS[index]);
						hintView.setVisibility(View.VISIBLE);
					}
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

}
