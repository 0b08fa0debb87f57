package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Shows the progress bar while the popup image loads and hides it on success or failure.
 */
class PicturePopupLoadListener extends
        com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final PicturePopupWindow popup;
    private final ProgressBar progressBar;

    PicturePopupLoadListener(PicturePopupWindow picturepopupwindow,
            ProgressBar progressbar) {
        popup = picturepopupwindow;
        progressBar = progressbar;
    }

    public void onLoadingStarted(String s, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Maps each failure kind to a string resource for a short toast. An unmatched kind falls to id
     * 0.
     */
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        int messageId;
        switch (failReason.getType()) {
        case IO_ERROR:
            messageId = 0x7f090052;
            break;

        case DECODING_ERROR:
            messageId = 0x7f090053;
            break;

        case NETWORK_DENIED:
            messageId = 0x7f090058;
            break;

        case OUT_OF_MEMORY:
            messageId = 0x7f090056;
            break;

        case UNKNOWN:
            messageId = 0x7f090057;
            break;

        default:
            messageId = 0;
            break;
        }
        Toast.makeText(popup.activity.context, messageId, Toast.LENGTH_SHORT)
                .show();
        // The bar is hidden on failure as well, so it never stays spinning.
        progressBar.setVisibility(View.GONE);
    }

    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
    }
}
