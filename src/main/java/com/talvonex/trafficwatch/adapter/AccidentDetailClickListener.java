/*
 * Opens DetailActivity from the pager adapter's context when a page's detail button is clicked;
 * the intent is built with no extras.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Intent;
import android.view.View;

import com.talvonex.trafficwatch.activity.DetailActivity;

class AccidentDetailClickListener implements View.OnClickListener {

	final AccidentViewPagerAdapter adapter;

	AccidentDetailClickListener(AccidentViewPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, DetailActivity.class);
		adapter.context.startActivity(intent);
	}

}
