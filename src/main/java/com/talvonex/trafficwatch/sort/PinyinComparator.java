package com.talvonex.trafficwatch.sort;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		SortModel a = (SortModel) o1;
		SortModel b = (SortModel) o2;
		return compareByLetter(a, b);
	}

	/**
	 * sort by letter.
	 */
	public int compareByLetter(SortModel a, SortModel b) {
		// "@" sorts after every other letter and "#" before every other letter; equal letters
		// ("#" and "#" too) compare 0. Other letters compare as plain strings.
		if (a.getLetter().equals(b.getLetter())) {
			return 0;
		} else if (a.getLetter().equals("@") || b.getLetter().equals("#")) {
			return 1;
		} else if (a.getLetter().equals("#") || b.getLetter().equals("@")) {
			return -1;
		} else {
			return a.getLetter().compareTo(b.getLetter());
		}
	}
}
