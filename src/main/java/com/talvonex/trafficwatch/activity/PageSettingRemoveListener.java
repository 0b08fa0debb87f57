/*
 * Remove handler for the page-setting drag list that deletes the string at the given position from
 * the adapter and drops that row's check state, so the remaining marks stay with their rows.
 */
package com.talvonex.trafficwatch.activity;

import com.mobeta.android.dslv.DragSortListView;

class PageSettingRemoveListener implements com.mobeta.android.dslv.DragSortListView.RemoveListener {
	final PageSettingListActivity activity;
	PageSettingRemoveListener(PageSettingListActivity activity){
		this.activity = activity;
	}
	@Override
	public void remove(int which) {
		 DragSortListView list = activity.getDragListView();
         String item = (String) activity.adapter.getItem(which);
         activity.adapter.remove(item);
         list.removeCheckState(which);
	}

}
