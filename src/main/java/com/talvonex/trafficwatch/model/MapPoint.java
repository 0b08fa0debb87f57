/*
 * A mutable float pair. The empty constructor leaves x and y at 0, and the setters change a point
 * in place, even while it is used as a key.
 */
package com.talvonex.trafficwatch.model;

/**
 * A point on a map picture. Compared by identity, so two markers at the same spot stay two keys.
 */
public class MapPoint {
	private float x;
	private float y;

	public MapPoint() {
	}

	public MapPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
