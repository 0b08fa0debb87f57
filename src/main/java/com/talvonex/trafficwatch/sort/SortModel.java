/*
 * Holds an item's display name together with the letter that SortAdapter groups and labels it by
 * and PinyinComparator orders it by.
 */
package com.talvonex.trafficwatch.sort;

public class SortModel {
	/**
	 * item's name.
	 */
	private String name;
	/**
	 * item's first letter.
	 */
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

}
