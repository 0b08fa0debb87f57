package com.talvonex.trafficwatch.activity;

import android.util.Log;

import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.talvonex.trafficwatch.model.WeatherItem;
import com.talvonex.trafficwatch.util.PromptUtils;

/**
 * Fills the weather panel and lists from the forecast response. Both lists are cleared before
 * refilling, so repeated refreshes do not duplicate items.
 */
class WeatherResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final WeatherInfoAcitivity activity;

    WeatherResponseHandler(WeatherInfoAcitivity weatherinfoacitivity) {
        activity = weatherinfoacitivity;
    }

    public void onSuccess(int i, Header aheader[], JSONObject jsonobject) {
        JSONArray jsonarray = null;
        try {
        	Log.i("gwd", "response===" + jsonobject);
            if (jsonobject != null) {
                // Any status other than 200 shows the response's msg. If msg is missing, getString
                // throws and the exception is only logged.
                if (i != HttpStatus.SC_OK) {
                    PromptUtils.showToast(activity.context, jsonobject.getString("msg"));
                    activity.handler.removeMessages(0);
                    PromptUtils.dismissLoading();
                    activity.refreshScroll.onRefreshComplete();
                } else {
                    activity.forecastItems.clear();
                    activity.dailyItems.clear();
                    activity.handler.removeMessages(0);
                    PromptUtils.dismissLoading();
                    activity.refreshScroll.onRefreshComplete();
                    // optString returns "" for missing fields, so an absent value shows as blank
                    // text instead of failing.
                    String s1 = jsonobject.optString("tempature");
                    String s2 = jsonobject.optString("weather");
                    String s3 = jsonobject.optString("publishTime");
                    String s4 = jsonobject.optString("ziWai");
                    String s5 = jsonobject.optString("wind");
                    String s6 = jsonobject.optString("shiDu");
                    activity.tempText.setText(s2);
                    activity.updateWeatherBackground(s2);
                    activity.humidityText.setText(s1);
                    activity.pressureText.setText((new StringBuilder(String.valueOf(s5))).append(" ; ").append(s6).toString());
                    activity.windText.setText(s4);
                    activity.updateTimeText.setText((new StringBuilder(String.valueOf(s3))).append("发布").toString());
                    // one description entry per line
                    String forecasts[] = jsonobject.optString("description").split("\n");
                    activity.forecastItems.addAll(Arrays.asList(forecasts));
                    activity.forecastAdapter.notifyDataSetChanged();
                    jsonarray = jsonobject.optJSONArray("weekWeather");
                    for(int i1=0;i1<jsonarray.length();i1++){
                    	JSONObject weatherOfDay = jsonarray.optJSONObject(i1);
                    	WeatherItem item = new WeatherItem();
                    	String date_out = weatherOfDay.optString("date");
                    	// date must be exactly two space-separated parts. "a b" sets date "a" and
                    	// day "b"; "a b c" or "a" leaves both unset.
                    	String dateTmp[] = date_out.split(" ");
                    	if(dateTmp.length==2){
                    		item.setDate(dateTmp[0]);
                    		item.setDay(dateTmp[1]);
                    	}
                    	item.setIconUrl(weatherOfDay.optString("picture"));
                    	item.setTemperature(weatherOfDay.optString("temprature"));
                    	activity.dailyItems.add(item);
                    }
                    // Each adapter is notified after its list is refilled, so the views match the
                    // new contents.
                    activity.dailyAdapter.notifyDataSetChanged();
                    
                    activity.refreshList();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
