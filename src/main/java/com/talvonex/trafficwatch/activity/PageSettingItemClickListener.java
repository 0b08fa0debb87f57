/*
 * Item-click handler that counts checked rows after each click and, if none are left, re-checks
 * the clicked row and toasts; e.g. unchecking row 2 when it was the only checked row gives 0, so
 * row 2 is checked again.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talvonex.trafficwatch.util.PromptUtils;

class PageSettingItemClickListener implements AdapterView.OnItemClickListener {
	final PageSettingListActivity activity;
	PageSettingItemClickListener(PageSettingListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = 0;
		for(int i =0;i<activity.listView.getCount();i++){
			if(activity.listView.isItemChecked(i)){
				count++;
			}
		}
		// at least one item must stay checked
		if(count==0){
			PromptUtils.showToast(activity, "至少保留一个路况");
			activity.listView.setItemChecked(position, true);
		}
	}

}
