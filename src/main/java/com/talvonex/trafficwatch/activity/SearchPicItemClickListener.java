package com.talvonex.trafficwatch.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talvonex.trafficwatch.model.PicInfo;

/** 
 * 类名  : SearchPicItemClickListener<br/>
 * 描述  : 搜索图片时点击所展示的item的点击监听器. <br/>
  */
class SearchPicItemClickListener implements AdapterView.OnItemClickListener {
	
	final SearchPicActivity activity;
	
	SearchPicItemClickListener(SearchPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as the systemPics index, so the list must have no header rows.
		PicInfo picInfo = (PicInfo) this.activity.systemPics.get(position);
		String url = picInfo.getPhotoUrl();
		// The popup's description is the picture's address.
		String desc = picInfo.getAddress();
		new PicturePopupWindow(this.activity, this.activity.titleLayout, url , desc);
	}
}
