/*
 * Caches a bracket row's TextView, found once at inflate and reused through the view tag.
 */
package com.talvonex.trafficwatch.adapter;

import android.widget.TextView;

class BracketTextHolder {
	final BracketTextAdapter owner;

	BracketTextHolder(BracketTextAdapter bracketTextAdapter) {
		this.owner = bracketTextAdapter;
	}

	public TextView textView;

}
