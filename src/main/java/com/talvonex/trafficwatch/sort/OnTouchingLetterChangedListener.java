package com.talvonex.trafficwatch.sort;

/**
 * Called by SideBar each time the touched letter changes.
 */
public interface OnTouchingLetterChangedListener {
	/**
	 * deal with the action when pressing the letter.
	 * 
	 * @param letter
	 */
	public void onTouchingLetter(String letter);
}
