/*
 * Receives the picked sort row as its position text and its label.
 */
package com.talvonex.trafficwatch.view;

/**
 * Called with the row id and the text of the order picked in SortOptionView.
 */
public interface SortSelectCallback {
	public void onSortSelected(String id, String item);
}
