/*
 * Links one image load to the popup's progress bar: the bar is shown when loading starts and
 * hidden when loading completes or fails. On failure, the reason type selects a string resource,
 * which is shown as a short toast through the popup's activity context.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;

class PicturePopupLoadListener extends
        com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final PicturePopupWindow popup;
    private final ProgressBar progressBar;

    PicturePopupLoadListener(PicturePopupWindow popup,
            ProgressBar progressBar) {
        this.popup = popup;
        this.progressBar = progressBar;
    }

    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        int messageId;
        // Failure types map to messages as follows: I/O to internet_error, decoding to
        // image_decoding_error, denied network to network_denied, out of memory to out_of_memory,
        // and unknown to unknown_error.
        switch (failReason.getType()) {
        case IO_ERROR:
            messageId = R.string.internet_error;
            break;

        case DECODING_ERROR:
            messageId = R.string.image_decoding_error;
            break;

        case NETWORK_DENIED:
            messageId = R.string.network_denied;
            break;

        case OUT_OF_MEMORY:
            messageId = R.string.out_of_memory;
            break;

        case UNKNOWN:
            messageId = R.string.unknown_error;
            break;

        default:
            messageId = 0;
            break;
        }
        Toast.makeText(popup.activity.context, messageId, Toast.LENGTH_SHORT)
                .show();
        progressBar.setVisibility(View.GONE);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }
}
