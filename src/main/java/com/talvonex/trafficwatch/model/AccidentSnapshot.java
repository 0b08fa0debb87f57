/*
 * Pairs a page index with its drawn bitmap; both fields are public and can be reassigned after
 * construction.
 */
package com.talvonex.trafficwatch.model;

import android.graphics.Bitmap;

/**
 * A drawn closure-plan map for one page: index is the MapStateThread state, bitmap the picture.
 */
public class AccidentSnapshot {
	public int index;
	public Bitmap bitmap;

	public AccidentSnapshot(int index, Bitmap bitmap) {
		this.index = index;
		this.bitmap = bitmap;
	}
}
