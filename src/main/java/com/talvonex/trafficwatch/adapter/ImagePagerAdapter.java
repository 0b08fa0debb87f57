/*
 * Shows a list of image URLs as pager pages. Each page inflates a layout holding an image view and
 * a progress bar; the image loader fills the image, and an ImageLoadProgressListener is given that
 * page's progress bar. Each inflated layout is also the page's key, added in instantiateItem and
 * removed in destroyItem. No adapter state is saved.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvonex.trafficwatch.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	Context context;
	private LayoutInflater inflater;
	/**
	 * Elements must be String URLs, because instantiateItem casts each one.
	 */
	private List items;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Disk caching only, since memory caching is not switched on here. Images are scaled down to
	 * the target size, decoded as RGB_565, and faded in over 300 ms.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.considerExifParams(true)
	.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
	.build();
	
	public ImagePagerAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
		imageLoader.displayImage((String) items.get(position),imageView, displayOptions, new ImageLoadProgressListener(this,progressBar));
		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
