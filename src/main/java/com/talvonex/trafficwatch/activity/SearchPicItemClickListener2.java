/*
 * Opens a full-screen PicturePopupWindow for the tapped picture, using its photo URL and address
 * and anchoring it to the title layout.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talvonex.trafficwatch.model.PicInfo;

class SearchPicItemClickListener2 implements AdapterView.OnItemClickListener {
    final SearchPicActivity activity;

    SearchPicItemClickListener2(SearchPicActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in userPics, so it must match the order in which that list was
        // filled.
        PicInfo picInfo = (PicInfo) activity.userPics.get(position);
        String url = picInfo.getPhotoUrl();
        String desc = picInfo.getAddress();
        new PicturePopupWindow(activity, activity.titleLayout, url, desc);
    }
}
