/*
 * Callback for the worker handler that BaseActivity2 creates: every message is passed to the
 * activity's processMessage, whose return value reports whether it was handled.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler implements Handler.Callback {
    final BaseActivity2 activity;
    
    BaseActivityHandler(final BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return activity.processMessage(msg);
    }
}
