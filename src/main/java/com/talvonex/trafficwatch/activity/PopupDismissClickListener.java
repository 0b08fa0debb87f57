/*
 * Click listener that closes the ImagePopupWindow it was created for.
 */
package com.talvonex.trafficwatch.activity;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
	final ImagePopupWindow popup;
	PopupDismissClickListener(ImagePopupWindow popup){
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
