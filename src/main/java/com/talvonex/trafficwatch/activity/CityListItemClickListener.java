package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.talvonex.trafficwatch.sort.SortModel;

class CityListItemClickListener implements AdapterView.OnItemClickListener {
    final SortCitysActivity activity;

    CityListItemClickListener(SortCitysActivity sortcitysactivity) {
        activity = sortcitysactivity;
    }

    /**
     * Returns the chosen name under "cityName" with result -1 (RESULT_OK) and closes the screen.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String s = ((SortModel) activity.adapter.getItem(i)).getName();
        // A name starting with "#" keeps only the text after the first "#" up to and including the
        // first "市". For example, "#ab市cd" becomes "ab市".
        if (s.startsWith("#"))
            s = s.substring(s.indexOf("#") + 1, 1 + s.indexOf("市"));
        Log.i("gwd", (new StringBuilder("cityName===")).append(s).toString());
        Intent intent = activity.getIntent();
        intent.putExtra("cityName", s);
        activity.setResult(-1, intent);
        activity.finish();
    }
}
