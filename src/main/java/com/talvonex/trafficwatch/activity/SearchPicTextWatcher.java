package com.talvonex.trafficwatch.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-filters the activity's data on every text change, so deleting all the text passes "" to
 * filterPics.
 */
class SearchPicTextWatcher implements TextWatcher {
    final SearchPicActivity activity;

    SearchPicTextWatcher(SearchPicActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterPics(s.toString());
    }
}
