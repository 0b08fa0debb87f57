/*
 * Caches the four text views of one nearby accident row so NearbyListAdapter can refill a recycled
 * row.
 */
package com.talvonex.trafficwatch.adapter;

import android.widget.TextView;

class NearbyViewHolder {
	final NearbyListAdapter adapter;

	NearbyViewHolder(NearbyListAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView titleView;
	public TextView addressView;
	public TextView timeView;
	public TextView distanceView;
}
