/*
 * Full-screen popup that shows one image. The constructor inflates the popup layout with a
 * fade-in, loads the URL through the activity's shared image loader and displays itself at once,
 * so creating an instance is all a caller has to do. PopupImageLoadingListener drives the spinner,
 * and PopupDismissClickListener closes the popup when the image is tapped.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.polites.android.GestureImageView;
import com.talvonex.trafficwatch.R;

public class ImagePopupWindow extends PopupWindow {
	final MatroNewActivity activity;

	public ImagePopupWindow(MatroNewActivity matroActivity, View parent, String imageUrl) {
		super(matroActivity.context);
		this.activity = matroActivity;
		final View view = View.inflate(matroActivity.context, R.layout.popup_image, null);
		view.startAnimation(AnimationUtils.loadAnimation(matroActivity.context, R.anim.fade_in));
		
		GestureImageView imageView = (GestureImageView) view.findViewById(R.id.image);
		 ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);

		// Gives the zoomable image a fixed pixel size before the load starts, whatever the screen
		// size.
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.height = 2225;
		layoutParams.width = 2000;
		imageView.setLayoutParams(layoutParams);
		
		matroActivity.imageLoader.displayImage(imageUrl, imageView, matroActivity.displayOptions, new PopupImageLoadingListener(this,spinner));
		
		imageView.setOnClickListener(new PopupDismissClickListener(this));

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// An empty background together with focusable and outside-touchable lets outside touches
		// and the back key dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		this.update();
	}
	
}
