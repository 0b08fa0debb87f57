/*
 * A white list of six distance rows. The adapter is set up with text size and colours, and
 * position 2 (the 1000米 row) is marked selected. A pick passes the position as text and the row
 * label to the registered callback.
 */
package com.talvonex.trafficwatch.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.talvonex.trafficwatch.adapter.ItemSelectListener;
import com.talvonex.trafficwatch.adapter.SelectableTextAdapter;

/**
 * Distance panel of the parking list's tab bar. "1000米" is selected at first, matching the tab's
 * first title.
 */
public class DistanceOptionView extends ListView {
	private final String[] items = new String[] { "100米", "500米", "1000米", "1500米", "2000米", "10000米" };
	private DistanceSelectCallback selectListener;

	public DistanceOptionView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		SelectableTextAdapter adapter = new SelectableTextAdapter(context, items,
				android.R.color.darker_gray, android.R.color.white);
		adapter.setTextSize(17);
		adapter.setSelectedPositionQuietly(2);
		adapter.setOnItemSelectedListener(new ItemSelectListener() {
			@Override
			public void onItemSelected(View v, int position) {
				// For example, tapping "500米" passes "1" and "500米". setOnSelectListener must be
				// called before a row can be picked, because this call uses selectListener without
				// checking it.
				selectListener.onDistanceSelected(String.valueOf(position), items[position]);
			}
		});
		setAdapter(adapter);
	}

	public void setOnSelectListener(DistanceSelectCallback listener) {
		this.selectListener = listener;
	}
}
