/*
 * Opens ImagePreviewActivity for a tapped grid item, passing the tapped position and the
 * activity's parallel lists of photo URLs, addresses and descriptions.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** 
 * 类名  : PicItemClickListener<br/>
 * 描述  : 图片查看的item点击监听器，用于查看大图. <br/>
  */
class PicItemClickListener implements AdapterView.OnItemClickListener {
	
	final PicActivity activity;
	
	PicItemClickListener(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击的不是列表末尾的附加项时，才去预览大图
		if (position - 1 != this.activity.picList.size()) {
			Intent intent = new Intent(this.activity.context, ImagePreviewActivity.class);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("uri_list", (ArrayList<String>) this.activity.uriList);
			intent.putStringArrayListExtra("address_list", (ArrayList<String>) this.activity.addressList);
			intent.putStringArrayListExtra("desc_list", (ArrayList<String>) this.activity.descList);
			this.activity.startActivity(intent);
		}
	}
	
}
