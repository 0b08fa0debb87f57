// Plain stand-in written for this project: it stands in for the page-statistics agent the app's
// fragments call as com.analytics.agent.PageStatistics (no registry serves it). Both calls do
// nothing.
package com.analytics.agent;

public class PageStatistics {
	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
