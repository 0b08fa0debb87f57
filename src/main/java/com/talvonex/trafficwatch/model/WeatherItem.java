/*
 * A text-only bean for one forecast day. iconUrl is an address to load, not a local file, and
 * temperature is display text rather than a number, so any comparison means parsing it first.
 */
package com.talvonex.trafficwatch.model;

/**
 * One day of the week forecast: date, weekday, icon URL and temperature text.
 */
public class WeatherItem {
	private String date;
	private String day;// 星期
	private String iconUrl;
	private String temperature;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
