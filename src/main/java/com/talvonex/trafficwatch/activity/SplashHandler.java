/*
 * Ends the splash screen. On MESSAGE_WHAT it opens SplashWelcomeActivity when isFirstStart is set
 * and BackgroundActivity otherwise, both with no transition animation. It then finishes the
 * splash, so the back key does not return to it. Other message codes are ignored.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case SplashActivity.MESSAGE_WHAT:
            if (activity.isFirstStart) {
                Intent intent = new Intent(activity,
                        SplashWelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            }  else {
                Intent intent = new Intent(activity, BackgroundActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            }
            activity.finish();
            break;

        default:
            break;
        }
    }
}
