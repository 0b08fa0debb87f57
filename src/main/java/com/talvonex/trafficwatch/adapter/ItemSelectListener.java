/*
 * Callback receiving the tapped row view and its position from SelectableTextAdapter's click
 * handling.
 */
package com.talvonex.trafficwatch.adapter;

import android.view.View;

public interface ItemSelectListener {
	public abstract void onItemSelected(View v, int position);

}
