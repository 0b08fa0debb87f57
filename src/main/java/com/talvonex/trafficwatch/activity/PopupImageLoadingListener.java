/*
 * Loading callbacks for one ImagePopupWindow image: the popup's spinner is shown when loading
 * starts and hidden on completion or failure, and a failure also shows a short toast chosen from
 * the failure type, using the context of the activity that owns the popup.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;

class PopupImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	
	final ImagePopupWindow popup;
	private final ProgressBar progressBar;
	
	PopupImageLoadingListener(ImagePopupWindow popup,ProgressBar progressBar){
		this.popup = popup;
		this.progressBar=progressBar;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		// Same mapping as MatroImageLoadingListener; with no default branch, an unlisted type
		// leaves messageId at 0.
		int messageId = 0;
		switch (failReason.getType()) {
			case IO_ERROR:
				messageId = R.string.internet_error;
				break;
			case DECODING_ERROR:
				messageId = R.string.image_decoding_error;
				break;
			case OUT_OF_MEMORY:
				messageId = R.string.out_of_memory;
				break;
			case UNKNOWN:
				messageId = R.string.unknown_error;
				break;
			case NETWORK_DENIED:
				messageId = R.string.network_denied;
				break;
		}
		Toast.makeText(popup.activity.context, messageId, Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}
}
