/*
 * Robolectric shadow for a framework class outside the public SDK, hence isInAndroidSdk false,
 * named in @Implements; it answers the SDK sandbox intent check.
 */
package com.talvonex.trafficwatch;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host configuration, not app code: on SDK 35 Robolectric's ActivityThread asks this class about
 * every activity intent and stops there (null system context). HomeActivity hosts its tabs with
 * LocalActivityManager, so no intent here is an SDK sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Returns false for every intent, so each activity start continues down the ordinary path.
        return false;
    }
}
