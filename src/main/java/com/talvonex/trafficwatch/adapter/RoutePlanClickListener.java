/*
 * Opens RoutePlanActivity for the CarbornStop stored as the clicked view's tag, passing its
 * address, distance, name and coordinates as intent extras.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Intent;
import android.view.View;

import com.talvonex.trafficwatch.activity.RoutePlanActivity;
import com.talvonex.trafficwatch.model.CarbornStop;

class RoutePlanClickListener implements View.OnClickListener {
	final CarnbornViewPagerAdapter pagerAdapter;
	
	RoutePlanClickListener(CarnbornViewPagerAdapter pagerAdapter){
		this.pagerAdapter=pagerAdapter;
	}

	@Override
	public void onClick(View v) {
		// The view's tag must already hold a CarbornStop; any other tag throws, and a null tag
		// fails on the first getter.
		CarbornStop carnborn=(CarbornStop) v.getTag();
		Intent intent=new Intent(pagerAdapter.context,RoutePlanActivity.class);
		intent.putExtra("address", carnborn.getAddress());
		intent.putExtra("distance", carnborn.getDistance());
		intent.putExtra("carbornName", carnborn.getName());
		intent.putExtra("lat", carnborn.getLatitude());
		intent.putExtra("lon",carnborn.getLongitude());

		pagerAdapter.context.startActivity(intent);
	}
}
