package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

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
		int messageId = 0;
		switch (failReason.getType()) {
			case IO_ERROR:
				messageId = 2131296338;
				break;
			case DECODING_ERROR:
				messageId = 2131296339;
				break;
			case OUT_OF_MEMORY:
				messageId = 2131296342;
				break;
			case UNKNOWN:
				messageId = 2131296343;
				break;
			case NETWORK_DENIED:
				messageId = 2131296344;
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
