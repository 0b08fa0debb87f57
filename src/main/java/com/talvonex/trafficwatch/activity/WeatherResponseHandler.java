/*
 * Fills the weather screen from one JSON reply: current conditions go to text views and the
 * background, the description to the forecast list, and the week's days to the daily list. On a
 * non-200 status, the server's "msg" is toasted instead. Both paths drop queued message 0, dismiss
 * the loading prompt and finish the pull-to-refresh before any field is parsed.
 */
package com.talvonex.trafficwatch.activity;

import android.util.Log;

import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.talvonex.trafficwatch.model.WeatherItem;
import com.talvonex.trafficwatch.util.PromptUtils;

class WeatherResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final WeatherInfoAcitivity activity;

    WeatherResponseHandler(WeatherInfoAcitivity activity) {
        this.activity = activity;
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        JSONArray weekWeather = null;
        try {
        	Log.i("gwd", "response===" + response);
            if (response != null) {
                if (statusCode != HttpStatus.SC_OK) {
                    PromptUtils.showToast(activity.context, response.getString("msg"));
                    activity.handler.removeMessages(0);
                    PromptUtils.dismissLoading();
                    activity.refreshScroll.onRefreshComplete();
                } else {
                    // Both lists are cleared before refilling, so a refresh replaces old rows
                    // instead of adding to them.
                    activity.forecastItems.clear();
                    activity.dailyItems.clear();
                    activity.handler.removeMessages(0);
                    PromptUtils.dismissLoading();
                    activity.refreshScroll.onRefreshComplete();
                    // optString yields "" for a missing key, so an absent field blanks its view
                    // rather than throwing.
                    String temperature = response.optString("tempature");
                    String weather = response.optString("weather");
                    String publishTime = response.optString("publishTime");
                    String ultraviolet = response.optString("ziWai");
                    String wind = response.optString("wind");
                    String humidity = response.optString("shiDu");
                    // weather both fills tempText and selects the background. temperature goes to
                    // humidityText, and wind and humidity are joined with " ; " in pressureText.
                    activity.tempText.setText(weather);
                    activity.updateWeatherBackground(weather);
                    activity.humidityText.setText(temperature);
                    activity.pressureText.setText(wind + " ; " + humidity);
                    activity.windText.setText(ultraviolet);
                    activity.updateTimeText.setText(publishTime + "发布");
                    // one description entry per line
                    String forecasts[] = response.optString("description").split("\n");
                    // A missing description still adds one empty row, since "".split("\n") gives
                    // [""].
                    activity.forecastItems.addAll(Arrays.asList(forecasts));
                    activity.forecastAdapter.notifyDataSetChanged();
                    weekWeather = response.optJSONArray("weekWeather");
                    for(int i1=0;i1<weekWeather.length();i1++){
                    	JSONObject weatherOfDay = weekWeather.optJSONObject(i1);
                    	WeatherItem item = new WeatherItem();
                    	String date_out = weatherOfDay.optString("date");
                    	// Only an exact two-part value such as "a b" sets date "a" and day "b";
                    	// any other part count leaves both unset.
                    	String dateTmp[] = date_out.split(" ");
                    	if(dateTmp.length==2){
                    		item.setDate(dateTmp[0]);
                    		item.setDay(dateTmp[1]);
                    	}
                    	item.setIconUrl(weatherOfDay.optString("picture"));
                    	item.setTemperature(weatherOfDay.optString("temprature"));
                    	activity.dailyItems.add(item);
                    }
                    activity.dailyAdapter.notifyDataSetChanged();
                    
                    activity.refreshList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
