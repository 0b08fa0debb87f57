/*
 * Returns the city_names string array; order and contents come entirely from that resource.
 */
package com.talvonex.trafficwatch.util;

import android.content.Context;

import com.talvonex.trafficwatch.R;

/**
 * 城市列表
 */
public class CityLoader {

	public static String[] loadCityNames(Context context) {
		return context.getResources().getStringArray(R.array.city_names);
	}
}
