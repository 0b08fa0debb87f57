package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    /**
     * Only message 101 is handled. It opens the welcome pages on a first start and
     * BackgroundActivity otherwise, then finishes the splash so Back does not return to it.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
        case 101:
            if (activity.isFirstStart) {
                Intent intent = new Intent(activity,
                        SplashWelcomeActivity.class);
                intent.setFlags(0x10000);
                activity.startActivity(intent);
            }  else {
                Intent intent1 = new Intent(activity, BackgroundActivity.class);
                intent1.setFlags(0x10000);
                activity.startActivity(intent1);
            }
            activity.finish();
            break;

        default:
            break;
        }
    }
}
