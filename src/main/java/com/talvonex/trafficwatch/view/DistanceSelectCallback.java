/*
 * id is the row position as text, for example "0" for the first row.
 */
package com.talvonex.trafficwatch.view;

/**
 * Called with the row id and the text of the distance picked in DistanceOptionView.
 */
public interface DistanceSelectCallback {
	public void onDistanceSelected(String id, String item);
}
