/*
 * Click handler that closes the popup it was built with and does nothing else.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class CopyPopupDismissListener implements View.OnClickListener {
    final AboutMenuPopup popup;

    CopyPopupDismissListener(AboutMenuPopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        popup.dismiss();
    }
}
