/*
 * Shows the preview's progress bar while Universal Image Loader fetches the picture, and hides it
 * once loading completes or fails. On failure it maps the failure type to a string resource and
 * shows that message as a short toast through the popup's activity context.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;

/** 
 * 类名  : PreviewImageLoadingListener<br/>
 * 描述  : 显示网络图片时的监听器. <br/>
  */
class PreviewImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	
	final PicPreviewPopup popup;
	
	private final ProgressBar progressBar;
	
	PreviewImageLoadingListener(PicPreviewPopup popup, ProgressBar progressBar) {
		this.popup = popup;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		int message = 0;
		// Each FailReason type picks its own message: an IO error shows internet_error, a decoding
		// error shows image_decoding_error, and the network-denied, out-of-memory and unknown
		// types follow the same pattern.
		switch (failReason.getType()) {
			case IO_ERROR:
				message = R.string.internet_error;
				break;
			case DECODING_ERROR:
				message = R.string.image_decoding_error;
				break;
			case NETWORK_DENIED:
				message = R.string.network_denied;
				break;
			case OUT_OF_MEMORY:
				message = R.string.out_of_memory;
				break;
			case UNKNOWN:
				message = R.string.unknown_error;
				break;
		}
		Toast.makeText(popup.activity.context, message, Toast.LENGTH_SHORT).show();

		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

}
