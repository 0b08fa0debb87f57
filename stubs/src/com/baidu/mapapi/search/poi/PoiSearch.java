// Plain stand-in written for this project for the Baidu search SDK's PoiSearch (the SDK is not
// served). searchInCity looks the keyword up in the names and addresses of a small place list
// shipped with the stand-ins (<stub.dir>/data/pois.txt, stub.dir defaulting to "stubs"; one place a
// line: city, name, address, latitude, longitude, tab-separated) and answers, on the main looper,
// one page of 10 places of the asked city. When the city has none but other cities do, the answer
// is AMBIGUOUS_KEYWORD with those cities; otherwise RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
	private static final int PAGE_SIZE = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = search(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	/**
	 * Answers not yet delivered are dropped.
	 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static PoiResult search(PoiCitySearchOption option) {
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		List<PoiInfo> inCity = new ArrayList<PoiInfo>();
		Set<String> otherCities = new LinkedHashSet<String>();
		if (keyword.length() > 0) {
			for (String line : readLines()) {
				String[] columns = line.split("\t");
				if (columns.length < 5) {
					continue;
				}
				String city = columns[0].trim();
				String name = columns[1].trim();
				String address = columns[2].trim();
				if (!name.contains(keyword) && !address.contains(keyword)) {
					continue;
				}
				if (!sameCity(city, option.city)) {
					otherCities.add(city);
					continue;
				}
				try {
					PoiInfo info = new PoiInfo();
					info.name = name;
					info.address = address;
					info.location = new LatLng(Double.parseDouble(columns[3].trim()),
							Double.parseDouble(columns[4].trim()));
					inCity.add(info);
				} catch (NumberFormatException e) {
					// A line without a readable position is skipped.
				}
			}
		}
		List<CityInfo> suggestions = new ArrayList<CityInfo>();
		if (inCity.isEmpty() && !otherCities.isEmpty()) {
			for (String city : otherCities) {
				CityInfo info = new CityInfo();
				info.city = city;
				suggestions.add(info);
			}
			return new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, new ArrayList<PoiInfo>(),
					suggestions);
		}
		int from = Math.max(0, option.pageNum) * PAGE_SIZE;
		if (from >= inCity.size()) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<PoiInfo>(),
					suggestions);
		}
		List<PoiInfo> page = new ArrayList<PoiInfo>(
				inCity.subList(from, Math.min(inCity.size(), from + PAGE_SIZE)));
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR, page, suggestions);
	}

	/**
	 * "上海" and "上海市" name the same city.
	 */
	private static boolean sameCity(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		return stripCitySuffix(a.trim()).equals(stripCitySuffix(b.trim()));
	}

	private static String stripCitySuffix(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	private static List<String> readLines() {
		File file = new File(System.getProperty("stub.dir", "stubs"), "data/pois.txt");
		try {
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}
}
