/*
 * Drop handler for the page-setting drag list that moves the dragged string to its new slot in the
 * adapter and moves its check state along with it; e.g. A,B,C with drop(0,2) becomes B,C,A.
 */
package com.talvonex.trafficwatch.activity;

import com.mobeta.android.dslv.DragSortListView;

class PageSettingDragListener implements com.mobeta.android.dslv.DragSortListView.DropListener {
	final PageSettingListActivity activity;
	PageSettingDragListener(PageSettingListActivity activity){
		this.activity = activity;
	}
	@Override
	public void drop(int from, int to) {
		if (from != to) {
            DragSortListView list = activity.getDragListView();
            String item = (String) activity.adapter.getItem(from);
            activity.adapter.remove(item);
            activity.adapter.insert(item, to);
            list.moveCheckState(from, to);
        }
	}

}
