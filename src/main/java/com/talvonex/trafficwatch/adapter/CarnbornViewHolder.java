/*
 * Caches one parking row's child views so CarnbornListAdapter can refill a recycled row without
 * finding them again; it also keeps a reference to that adapter.
 */
package com.talvonex.trafficwatch.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class CarnbornViewHolder {
	final CarnbornListAdapter adapter;
	CarnbornViewHolder(CarnbornListAdapter adapter) {
		this.adapter = adapter;
	}
	public ImageView photoView;
	public TextView priceView;
	public TextView nameView;
	public TextView distanceView;
	public TextView addressView;
	public RatingBar ratingBar;
	public ImageView levelImage;
	public TextView  parkingView;
}
