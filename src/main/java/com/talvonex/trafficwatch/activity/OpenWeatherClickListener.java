/*
 * Click handler that starts WeatherInfoAcitivity on top of the traffic activity, with an intent
 * that carries no extras.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.view.View;

class OpenWeatherClickListener implements View.OnClickListener{

	final TrafficWatchActivity activity;
	OpenWeatherClickListener(TrafficWatchActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(activity, WeatherInfoAcitivity.class);
		activity.startActivity(intent);
	}

}
