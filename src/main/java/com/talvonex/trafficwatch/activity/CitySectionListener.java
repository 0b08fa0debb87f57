/*
 * Moves the city list to the section of the touched index letter, using only the letter's first
 * character.
 */
package com.talvonex.trafficwatch.activity;

import com.talvonex.trafficwatch.sort.OnTouchingLetterChangedListener;

class CitySectionListener implements OnTouchingLetterChangedListener {
    final SortCitysActivity activity;

    CitySectionListener(SortCitysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetter(String letter) {
        int position = activity.adapter.getPositionForSection(letter.charAt(0));
        // -1 means the adapter has no section for that letter, so the list stays put.
        if (position != -1)
            activity.listView.setSelection(position);
    }
}
