/*
 * Base for list adapters that show loaded images. The constructor gives subclasses the shared
 * ImageLoader instance, a FadeInDisplayListener, display options, and a layout inflater for the
 * given context. Subclasses still supply the count, the items and the views.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ImageListBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected com.nostra13.universalimageloader.core.listener.ImageLoadingListener displayListener;
	protected DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;

	public ImageListBaseAdapter(Context context) {
		imageLoader = ImageLoader.getInstance();
		displayListener = new FadeInDisplayListener();
		// Images are cached in memory and on disk, decoded as RGB_565, and oriented according to
		// their EXIF data.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

}
