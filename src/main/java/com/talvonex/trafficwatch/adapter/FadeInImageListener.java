/*
 * Fades an image in over 500 ms only the first time its URI finishes loading in this process;
 * later loads of the same URI skip the fade. The loaded URIs live in one static synchronized list
 * shared by every instance.
 */
package com.talvonex.trafficwatch.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FadeInImageListener extends SimpleImageLoadingListener {
	static final List loadedImageUris=Collections.synchronizedList(new LinkedList());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(loadedImage!=null){
			// The loading target must be an ImageView or this cast throws.
			ImageView imageView=(ImageView) view;
			boolean firstDisplay=!loadedImageUris.contains(imageUri);
			if(firstDisplay){
				FadeInBitmapDisplayer.animate(imageView, 500);
				loadedImageUris.add(imageUri);
			}
		}
	}
}
