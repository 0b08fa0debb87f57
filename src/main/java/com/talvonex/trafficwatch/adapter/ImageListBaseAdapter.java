package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.d.a.b.d_2;
import com.d.a.b.f_2;
import com.d.a.b.g_2;

/**
 * Base for image lists. Subclasses share the inflater, loader, display options and fade-in
 * listener set up here.
 */
public abstract class ImageListBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected com.d.a.b.f.a_2 displayListener;
	protected d_2 displayOptions;
	protected g_2 imageLoader;

	public ImageListBaseAdapter(Context context) {
		imageLoader = g_2.a();
		displayListener = new FadeInDisplayListener();
		displayOptions = new f_2().b(true).d(true).e(true).a(Bitmap.Config.RGB_565).d();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

}
