/*
 * Exposes three getters only. The class declares no setter and no constructor arguments for these
 * fields.
 */
package com.talvonex.trafficwatch.model;

/**
 * A list row: an icon (0 = none), a background colour resource and a label.
 */
public class IconTextItem {
	private int iconRes;
	private int colorRes;
	private String label;

	public int getIconRes() {
		return iconRes;
	}

	public int getColorRes() {
		return colorRes;
	}

	public String getLabel() {
		return label;
	}
}
