// Plain stand-in written for this project: it stands in for com.polites.android.GestureImageView
// (no registry serves it). The app uses it only as an ImageView (created in code or inflated from
// a layout, given a drawable, layout params and a click listener), so it is a plain ImageView.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
