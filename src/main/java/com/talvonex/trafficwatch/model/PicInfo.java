/*
 * A mutable bean whose fields are all text, including size and coordinates. width and height have
 * setters but no getters.
 */
package com.talvonex.trafficwatch.model;

/**
 * One photo from tpservlet queryPic: full picture, thumbnail, place text, size, position and the
 * uploader ("system" for the app's own pictures).
 */
public class PicInfo {
	private String photoUrl;
	private String shortCutUrl;// 缩略图
	private String address;
	private String width;
	private String height;
	/**
	 * lat and lon keep the reply's text as it is. A blank or malformed value only shows up when a
	 * caller converts it to a number.
	 */
	private String lat;
	private String lon;
	/**
	 * Compared as text, so a value that differs only in case is a different uploader.
	 */
	private String userId;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getShortCutUrl() {
		return shortCutUrl;
	}

	public void setShortCutUrl(String shortCutUrl) {
		this.shortCutUrl = shortCutUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
