/*
 * Dialog button listener bound to a CarbornForMapActivity; onClick ignores both the dialog and the
 * pressed button, so a click does nothing here.
 */
package com.talvonex.trafficwatch.activity;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final CarbornForMapActivity activity;
    DialogClickListener(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
