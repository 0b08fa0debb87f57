package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

class MatroImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final MatroNewActivity activity;

	MatroImageLoadingListener(MatroNewActivity activity) {
		super();
		this.activity = activity;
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
		Toast.makeText(activity.context, messageId, Toast.LENGTH_SHORT).show();
		activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.loadingView.setVisibility(View.GONE);
	}
}
