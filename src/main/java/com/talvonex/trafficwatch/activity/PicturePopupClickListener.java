/*
 * Tapping the popup's image closes the popup, so the picture itself acts as the close button.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class PicturePopupClickListener implements View.OnClickListener {
    final PicturePopupWindow popup;

    PicturePopupClickListener(PicturePopupWindow popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        popup.dismiss();
    }
}
