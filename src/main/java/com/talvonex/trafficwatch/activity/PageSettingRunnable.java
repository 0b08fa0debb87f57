/*
 * Calls the activity's saveSettings each time it runs and holds no state besides that activity.
 */
package com.talvonex.trafficwatch.activity;

/** 
 * 类名  : PageSettingRunnable<br/>
 * 描述  : 保存页面设置. <br/>
  */
class PageSettingRunnable implements Runnable {
	
	final PageSettingListActivity activity;

	PageSettingRunnable(PageSettingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.saveSettings();
	}
}
