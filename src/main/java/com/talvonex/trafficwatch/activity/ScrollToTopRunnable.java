/*
 * Scrolls the weather activity's scroll view back to its top-left corner when run.
 */
package com.talvonex.trafficwatch.activity;

class ScrollToTopRunnable implements Runnable{

	final WeatherInfoAcitivity activity;
	ScrollToTopRunnable(WeatherInfoAcitivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.scrollView.scrollTo(0, 0);
	}

}
