/*
 * Caches the four views of a forecast row (date, icon, weather and detail) so recycled rows skip
 * findViewById.
 */
package com.talvonex.trafficwatch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WeatherForecastHolder {
	final WeatherForecastAdapter adapter;

	WeatherForecastHolder(WeatherForecastAdapter forecastAdapter) {
		adapter=forecastAdapter;
	}

	public TextView dateText;

	public ImageView iconView;

	public TextView weatherText;

	public TextView detailText;

}
