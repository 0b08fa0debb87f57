/*
 * Caches the address TextView of one search result row for reuse through the view tag.
 */
package com.talvonex.trafficwatch.adapter;

import android.widget.TextView;

class SearchResultHolder {
	final SearchResultAdapter owner;

	SearchResultHolder(SearchResultAdapter searchResultAdapter) {
		owner=searchResultAdapter;
	}

	public TextView textView;
}
