/*
 * Sends the tapped city back to whoever started the activity: the name is read from the adapter
 * item and put into the launching intent under "cityName". It is returned with RESULT_OK, and then
 * the activity finishes.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.talvonex.trafficwatch.sort.SortModel;

class CityListItemClickListener implements AdapterView.OnItemClickListener {
    final SortCitysActivity activity;

    CityListItemClickListener(SortCitysActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String cityName = ((SortModel) activity.adapter.getItem(position)).getName();
        // A name starting with "#" keeps only the text after the first "#", up to and including
        // the first "市"; for "#X市Y" the result is "X市".
        if (cityName.startsWith("#"))
            cityName = cityName.substring(cityName.indexOf("#") + 1, 1 + cityName.indexOf("市"));
        Log.i("gwd", "cityName===" + cityName);
        Intent intent = activity.getIntent();
        intent.putExtra("cityName", cityName);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
