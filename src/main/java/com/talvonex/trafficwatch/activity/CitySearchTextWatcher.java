/*
 * Re-runs the activity's city filter on every keystroke with the field's full current text, so
 * clearing the field calls filterCities with "". The before and after callbacks do nothing.
 */
package com.talvonex.trafficwatch.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CitySearchTextWatcher implements TextWatcher {
    final SortCitysActivity activity;

    CitySearchTextWatcher(SortCitysActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterCities(s.toString());
    }
}
