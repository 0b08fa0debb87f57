package com.talvonex.trafficwatch.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-filters the city list on every text change, so clearing the box passes "" to filterData.
 */
class CitySearchTextWatcher implements TextWatcher {
    final SortCitysActivity activity;

    CitySearchTextWatcher(SortCitysActivity sortcitysactivity) {
        activity = sortcitysactivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        activity.filterCities(charsequence.toString());
    }
}
