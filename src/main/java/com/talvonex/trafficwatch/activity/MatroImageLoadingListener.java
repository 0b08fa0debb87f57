package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

class MatroImageLoadingListener extends com.d.a.b.f.d {
	final MatroActivity activity;

	MatroImageLoadingListener(MatroActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a(String imageUri, View view, com.d.a.b.a.b failReason) {
		int messageId = 0;
		switch (failReason.a()) {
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
	public void a(String imageUri, View view) {
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		activity.loadingView.setVisibility(View.GONE);
	}
}
