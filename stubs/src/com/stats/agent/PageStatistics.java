// Plain stand-in written for this project: it stands in for the page-statistics agent the app
// calls as com.stats.agent.PageStatistics (no registry serves it). Both calls do nothing.
package com.stats.agent;

import android.content.Context;

public class PageStatistics {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
