/*
 * Callback that receives the int position of a selected item.
 */
package com.talvonex.trafficwatch.view;

public interface SelectionListener {
	public void onItemSelected(int position);
}
