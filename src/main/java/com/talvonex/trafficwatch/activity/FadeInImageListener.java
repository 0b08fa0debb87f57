/*
 * Image-loading listener that fades a bitmap in over 500 ms the first time its URI completes and
 * skips the animation for URIs already seen.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    
    private static final int FADE_IN_TIME = 500;
    
    /**
     * Static, so one list of seen URIs is shared by every listener and only grows, since nothing
     * removes entries; it is wrapped as synchronized for access from several threads.
     */
    static final List displayedImageUris = Collections.synchronizedList(new LinkedList());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        if (loadedBitmap == null) return;
        ImageView imageView = (ImageView) view;
        boolean firstDisplay = !displayedImageUris.contains(imageUri);
        if (firstDisplay) {
            com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, FADE_IN_TIME);
            displayedImageUris.add(imageUri);
        }
        
    }
}
