package com.talvonex.trafficwatch.activity;

import com.talvonex.trafficwatch.sort.OnTouchingLetterChangedListener;

class CitySectionListener implements OnTouchingLetterChangedListener {
    final SortCitysActivity activity;

    CitySectionListener(SortCitysActivity sortcitysactivity) {
        activity = sortcitysactivity;
    }

    @Override
    public void onTouchingLetter(String s) {
        // Jumps to the first city under the touched letter, and -1 leaves the list where it is.
        // The string must be non-empty, because only its first character is used.
        int i = activity.adapter.getPositionForSection(s.charAt(0));
        if (i != -1)
            activity.listView.setSelection(i);
    }
}
