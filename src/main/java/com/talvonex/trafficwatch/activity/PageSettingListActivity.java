/*
 * Lets the user reorder and toggle the app's pages in a drag-sort list and stores the result in
 * the "page_setting" preferences. Entries are keyed "0", "1", and so on, each holding
 * "label:flag". onCreate starts from three default page names, overwrites them with stored labels,
 * and checks rows by their stored flags, or checks every row when nothing is stored. Drop, remove
 * and click handling live in separate listener classes that hold this activity. finish starts a
 * thread running PageSettingRunnable; saveSettings rewrites every entry from the list's order and
 * check state and sets GlobalState.pageSettingsChanged.
 */
package com.talvonex.trafficwatch.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.GlobalState;

import java.util.ArrayList;
import java.util.Arrays;

public class PageSettingListActivity extends ListActivity {
	ArrayAdapter adapter;
	DragSortListView listView;
	private ArrayList items = new ArrayList();

	private com.mobeta.android.dslv.DragSortListView.DropListener dropListener = new PageSettingDragListener(this);

	private com.mobeta.android.dslv.DragSortListView.RemoveListener removeListener = new PageSettingRemoveListener(this);

	/**
	 * Returns the drag-sort view so ListActivity code that calls getListView works on it.
	 */
	@Override
	public ListView getListView() {
		return getDragListView();
	}

	public void iterateItems() {
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.getItem(i);
		}
	}

	public DragSortListView getDragListView() {
		// Calls super directly; calling the override would recurse forever.
		return (DragSortListView) super.getListView();
	}

	private void loadItems() {
		items.clear();
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"page_setting", Context.MODE_PRIVATE);
		// With no stored entries, items stays empty and onCreate falls back to the defaults.
		if (sharedPreferences ==null||sharedPreferences.getAll().size() == 0) {
		} else {
			// Assumes keys run 0..n-1; each value is split on ":", so "Traffic:1" gives label
			// "Traffic" checked, and any flag other than "1" means unchecked.
			for (int i = 0; i < sharedPreferences.getAll().size(); i++) {

				String value = sharedPreferences.getString(String.valueOf(i),
						"");
				String[] temp = value.split(":");

				items.add(new PageSettingItem(this, temp[0], "1"
						.equals(temp[1])));
			}
		}
	}

	public void go_back(View v) {

		this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen relies on state loaded elsewhere; when GlobalState.stateDmLines is null it
		// hands over to SplashActivity instead.
		if(GlobalState.stateDmLines==null){
			Intent intent = new Intent(this,SplashActivity.class);
			startActivity(intent);
			// Nothing shown yet, so nothing to save: finish without the save thread.
			super.finish();
			return;
		}
		
		setContentView(R.layout.page_setting_list_layout);

		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.page_setting_title));
		loadItems();

		// Exactly three slots; stored labels replace them in stored order.
		String[] names = new String[] { getResources().getString(R.string.page_traffic), getResources().getString(R.string.page_message),
				getResources().getString(R.string.page_alarm) };
		for (int i = 0; i < items.size(); i++) {
			names[i] = ((PageSettingItem) items.get(i)).label;
		}
		// Copied into a real ArrayList because the list from Arrays.asList is fixed-size, and the
		// adapter must be able to move and remove rows.
		ArrayList list = new ArrayList(Arrays.asList(names));

		adapter = new ArrayAdapter(this,	R.layout.page_setting_list_item,R.id.text,list);
		setListAdapter(adapter);

		listView = getDragListView();
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);
		listView.setOnItemClickListener(new PageSettingItemClickListener(this));

		// First run: every row starts checked.
		if (items.size() == 0) {
			for (int i = 0; i < listView.getCount(); i++) {
				listView.setItemChecked(i, true);
			}
		}
		for (int i = 0; i < items.size(); i++) {
			listView.setItemChecked(i, ((PageSettingItem) items.get(i)).checked);
		}

	}

	final void saveSettings() {
		SharedPreferences sharePreferences = this.getSharedPreferences(
				"page_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// Clearing first drops keys for rows that no longer exist, so the stored entries always
		// match the current list, e.g. row 1 "Alarm" checked becomes key "1" = "Alarm:1".
		editor.clear();
		for (int i = 0; i < listView.getCount(); i++) {
			String item = (String) listView.getItemAtPosition(i);

			editor.putString(String.valueOf(i), item
					+ ":"
					+ (listView.isItemChecked(i) ? "1" : "0"));

		}
		// commit writes synchronously, which suits being called off the main thread.
		editor.commit();
		
		
		//保存状态
		GlobalState.pageSettingsChanged = true;
	}

	public void finish() {

		// The save runs on its own thread and is not awaited before the activity finishes.
		new Thread(new PageSettingRunnable(this)).start();
		super.finish();
	}

	protected void onResume() {
		super.onResume();
		com.f.a.g.b(this);
	}

	protected void onPause() {
		super.onPause();
		com.f.a.g.a(this);
	}

}
