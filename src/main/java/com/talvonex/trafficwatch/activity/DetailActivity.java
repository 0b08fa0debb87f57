/*
 * Shows the accidents held in GlobalState.accidentList, as they stand when the screen is created,
 * through a NearbyListAdapter.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.NearbyListAdapter;
import com.talvonex.trafficwatch.util.GlobalState;

public class DetailActivity extends Activity {
	private ListView listView;
	private NearbyListAdapter adapter;

	/**
	 * A list separate from GlobalState.accidentList, so the adapter works on this screen's own
	 * copy of the entries.
	 */
	protected ArrayList accidents = new ArrayList();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_format);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("事故列表");

		// A snapshot of GlobalState.accidentList taken at creation. Later changes to that list do
		// not reach this screen.
		accidents.clear();
		accidents.addAll(GlobalState.accidentList);
		listView = (ListView) findViewById(R.id.listview);
		
		adapter = new NearbyListAdapter(this, accidents);
		listView.setAdapter(adapter);
	}

	/**
	 * Takes a View, which is the signature a layout's onClick attribute requires. The view itself
	 * is not used.
	 */
	public void go_back(View view) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the matching call in onPause, so they run once per resume and once per
		// pause.
		com.f.a.g.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.f.a.g.a(this);
	}
}
