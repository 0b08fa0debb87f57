/*
 * Click listener bound to a CarnbornViewPagerAdapter whose onClick performs no action on the
 * clicked view.
 */
package com.talvonex.trafficwatch.adapter;

import android.view.View;

class CarnbornPageClickListener implements View.OnClickListener {
	final CarnbornViewPagerAdapter pagerAdapter;
	
	CarnbornPageClickListener(CarnbornViewPagerAdapter pagerAdapter){
		this.pagerAdapter=pagerAdapter;
	}
	
	@Override
	public void onClick(View v) {
	}
}
