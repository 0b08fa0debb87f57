/*
 * Animates a fade of 500 ms after the image loader delivers a non-null bitmap. The list of URIs
 * already shown is static and synchronized, so it is shared by every instance of this listener. A
 * URI shown once through any instance is never faded again, and the list only grows.
 */
package com.talvonex.trafficwatch.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FadeInDisplayListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	 static final List loadedImageUris = Collections.synchronizedList(new LinkedList());

	// Fades the image in only the first time its URI is displayed.
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
		if (loadedBitmap != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !loadedImageUris.contains(imageUri);
			if (firstDisplay) {
				com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
				loadedImageUris.add(imageUri);
			}
		}
	}
}
