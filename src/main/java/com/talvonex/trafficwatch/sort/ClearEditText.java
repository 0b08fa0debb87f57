/*
 * Edit box that shows a clear icon in its right compound-drawable slot only while it has focus and
 * holds text. It listens to its own focus changes and text changes, and both paths call
 * setClearIconVisible, which swaps the icon in or out of that slot. A touch released over the
 * icon's horizontal span empties the text, and that change then hides the icon again through the
 * text watcher. A static helper builds a sideways shake animation for callers to attach.
 */
package com.talvonex.trafficwatch.sort;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import com.talvonex.trafficwatch.R;

public class ClearEditText extends EditText implements
		View.OnFocusChangeListener, TextWatcher {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Slot 2 is the right drawable; an icon set there from layout attributes is kept,
		// otherwise the selector resource is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources()
					.getDrawable(R.drawable.button_adpter_clear_selector);
		}
		// setCompoundDrawables draws with the bounds already on the drawable, so without this the
		// icon would have empty bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The slot is filled only while the icon is visible, so releases over a hidden icon do
		// nothing.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Only x is tested: with width 400, right padding 10 and a 40 px icon, a release
				// with 350 < x < 390 clears the text at any height.
				boolean touchable = event.getX() > (getWidth()
						- getPaddingRight() - clearDrawable
						.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}

		// Still passed on, so cursor placement and focus handling run even when the text was
		// cleared.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// The left, top and bottom drawables are written back unchanged; only the right slot
		// changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void startShakeAnimation() {
		// setAnimation attaches the animation without invalidating, so it plays when the view is
		// next drawn.
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * Moves 10 px along x. CycleInterpolator repeats the swing cycleTimes times within the 1000
	 * ms.
	 */
	public static Animation shakeAnimation(int cycleTimes) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		// The interpolator follows a sine curve from -1 to 1, so the view swings between -10 and
		// +10 px and ends where it began; with 5 cycles each swing takes 200 ms.
		translateAnimation.setInterpolator(new CycleInterpolator(cycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
