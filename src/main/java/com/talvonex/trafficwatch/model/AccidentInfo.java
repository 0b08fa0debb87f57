/*
 * A mutable bean with one getter and setter per field. Every value taken from the reply stays
 * text, and only the marker offset is stored as two floats.
 */
package com.talvonex.trafficwatch.model;

/**
 * One accident/event item from method=new_event. x and y are the position on the KSL map picture
 * as text; the offset is added to them so markers at the same spot do not overlap.
 */
public class AccidentInfo {
	private String color;
	private String fontSize;
	private String time;
	private String title;// 事件类型
	private String address;// 事件地点
	private String distance;// 距离（米）
	/**
	 * x and y are strings, so a caller has to parse them before adding offsetX or offsetY. A blank
	 * or malformed value fails only at that point.
	 */
	private String x;
	private String y;
	/**
	 * Both offsets stay 0 until setOffset is called, so an item that is never offset draws exactly
	 * at x, y.
	 */
	private float offsetX;
	private float offsetY;

	public void setColor(String color) {
		this.color = color;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * Both offsets are replaced together; neither can be changed on its own.
	 */
	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
