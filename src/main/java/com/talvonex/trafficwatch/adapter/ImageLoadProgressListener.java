/*
 * Ties one pager page's image load to its ProgressBar: shown when loading starts, hidden when it
 * completes or fails. A failure also raises a short Toast whose text is picked from the failure
 * type, using the owning ImagePagerAdapter's context.
 */
package com.talvonex.trafficwatch.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talvonex.trafficwatch.R;

class ImageLoadProgressListener extends SimpleImageLoadingListener {
	final ImagePagerAdapter pagerAdapter;
	private final ProgressBar progressBar;
	
	ImageLoadProgressListener(ImagePagerAdapter pagerAdapter,ProgressBar progressBar){
		this.pagerAdapter=pagerAdapter;
		this.progressBar=progressBar;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		// Each listed failure type maps to one string resource; for example DECODING_ERROR shows
		// image_decoding_error.
		int message = 0;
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
		Toast.makeText(pagerAdapter.context,message , Toast.LENGTH_SHORT).show();
        // Hidden on failure too, so the spinner does not stay over a page whose image never
        // arrives.
        progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}


}
