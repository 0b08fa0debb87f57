/*
 * Enter button on the welcome pager: it hides itself, stores is_first_start as false, opens
 * BackgroundActivity and finishes the welcome screen.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.view.View;

class SplashStartClickListener implements View.OnClickListener {
    final SplashViewpagerAdapter adapter;

    SplashStartClickListener(SplashViewpagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        adapter.activity.enterButton.setVisibility(View.GONE);
        // commit writes the preference synchronously, so the flag is saved before the activity
        // finishes.
        adapter.activity.preferences.edit().putBoolean("is_first_start", false)
                .commit();
        adapter.activity.startActivity(new Intent(adapter.activity,
                BackgroundActivity.class));
        adapter.activity.finish();
    }
}
