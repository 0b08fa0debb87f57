/*
 * Checkable layout that sends isChecked, setChecked and toggle to its child at index 1, which it
 * looks up once inflation has finished. It must come from XML with at least two children, and the
 * second child must implement Checkable.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * checkableLinearLayout.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
	private Checkable checkable;
	/**
	 * Index of the child view that holds the checked state.
	 */
	private static final int CHECKABLE_CHILD_INDEX = 1;

	/**
	 * CheckableLinearLayout.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public CheckableLinearLayout(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A second child that is not Checkable throws here; with fewer than two children checkable
		// stays null and every Checkable call throws.
		checkable = (Checkable) getChildAt(CHECKABLE_CHILD_INDEX);
	}

	public boolean isChecked() {
		return checkable.isChecked();
	}

	public void setChecked(final boolean isChecked) {
		checkable.setChecked(isChecked);
	}

	public void toggle() {
		checkable.toggle();
	}
}
