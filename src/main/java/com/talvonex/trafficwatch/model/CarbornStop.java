/*
 * A mutable bean that holds every value as a String, including numbers such as distance, price,
 * score and the space counts. A caller therefore parses them itself and must check for "-1" before
 * doing arithmetic. parkId and priceDesc have setters only. imageUrls is the one non-text field.
 */
package com.talvonex.trafficwatch.model;

import java.util.List;

/**
 * One parking lot from queryNearParkInfo (values already Base64-decoded). Counts and price use
 * "-1" for unknown; type is the lot class that picks the marker icon and the level badge.
 */
public class CarbornStop {
	private String parkId;
	private String name;
	/**
	 * The setter keeps the list it is given, not a copy, so later changes to that list show
	 * through getImageUrls. It is null until set.
	 */
	private List<String> imageUrls;
	private String longitude;
	private String latitude;
	private String address;
	private String distance;// 距离（米）
	private String price;// 元/小时
	private String score;
	private String priceDesc;
	private String priceRange;
	private String totalSpaces;
	/**
	 * Either count may be "-1" on its own, so free and total can only be compared after checking
	 * both.
	 */
	private String freeSpaces;
	/**
	 * Compared as text by whatever picks the icon and badge; this class does no validation.
	 */
	private String type;

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public String getTotalSpaces() {
		return totalSpaces;
	}

	public void setTotalSpaces(String totalSpaces) {
		this.totalSpaces = totalSpaces;
	}

	public String getFreeSpaces() {
		return freeSpaces;
	}

	public void setFreeSpaces(String freeSpaces) {
		this.freeSpaces = freeSpaces;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
