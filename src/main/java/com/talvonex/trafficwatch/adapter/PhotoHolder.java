/*
 * Caches a photo cell's image and caption views, found once when the cell is inflated.
 */
package com.talvonex.trafficwatch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PhotoHolder {
	final PhotoGridAdapter adapter;

	PhotoHolder(PhotoGridAdapter photoGridAdapter) {
		this.adapter=photoGridAdapter;
	}

	public ImageView imageView;

	public TextView captionText;

}
