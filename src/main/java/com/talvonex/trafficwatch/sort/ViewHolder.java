package com.talvonex.trafficwatch.sort;

import android.widget.TextView;

/**
 * Row views kept in the row's tag, so reused rows skip findViewById.
 */
final class ViewHolder {
	/**
	 * TextView for showing letter.
	 */
	TextView letterView;
	/**
	 * TextView for showing name.
	 */
	TextView nameView;
}
