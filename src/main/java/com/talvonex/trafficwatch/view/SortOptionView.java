/*
 * White list of six sort orders backed by a SelectableTextAdapter. When a row is picked, it is
 * forwarded to the registered SortSelectCallback as the row position in decimal text plus the row
 * label.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.talvonex.trafficwatch.adapter.ItemSelectListener;
import com.talvonex.trafficwatch.adapter.SelectableTextAdapter;

/**
 * Order panel of the parking list's tab bar; the row position is the searchType sent. "距离最近"
 * is selected at first, matching the tab's first title.
 */
public class SortOptionView extends ListView {
	/**
	 * The row order is the contract: the index of a label is the id sent, so 收费最低 goes out as "5".
	 */
	private final String[] items = new String[] { "默认排序", "距离最近", "评分最好", "车位最多", "车库类型", "收费最低" };
	private SortSelectCallback selectListener;

	public SortOptionView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		SelectableTextAdapter adapter = new SelectableTextAdapter(context, items,
				android.R.color.darker_gray, android.R.color.white);
		adapter.setTextSize(17);
		adapter.setSelectedPositionQuietly(1);
		adapter.setOnItemSelectedListener(new ItemSelectListener() {
			@Override
			public void onItemSelected(View v, int position) {
				selectListener.onSortSelected(String.valueOf(position), items[position]);
			}
		});
		setAdapter(adapter);
	}

	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void setOnSelectListener(SortSelectCallback listener) {
		this.selectListener = listener;
	}
}
