/*
 * Closes its PicPreviewPopup on any click; PicPreviewPopup attaches this listener to the preview
 * image.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

/** 
 * 类名  : PopupDismissListener<br/>
 * 描述  : 点击退出弹出框的监听器. <br/>
  */
class PopupDismissListener implements View.OnClickListener {
	
	final PicPreviewPopup popup;
	
	PopupDismissListener(PicPreviewPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
