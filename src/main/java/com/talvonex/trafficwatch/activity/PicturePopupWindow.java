/*
 * Full-screen popup that shows one picture with its address. The constructor builds the content,
 * starts loading the image and displays the popup at once, so creating an instance is enough to
 * show it. The image is fetched by the activity's image loader with its display options, and
 * PicturePopupLoadListener shows or hides the progress bar as the load proceeds.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.talvonex.trafficwatch.R;

public class PicturePopupWindow extends PopupWindow {
    final SearchPicActivity activity;

    public PicturePopupWindow(SearchPicActivity activity,
            View anchor, String picUrl, String address) {
        super(activity.context);
        this.activity = activity;
        View view = View.inflate(activity.context, R.layout.popup_image, null);
        view.startAnimation(AnimationUtils.loadAnimation(activity.context,
                R.anim.fade_in));
        GestureImageView imageView = (GestureImageView) view
                .findViewById(R.id.image);
        ((TextView) view.findViewById(R.id.text_address)).setText(address);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.loading);
        activity.imageLoader.displayImage(picUrl, imageView, activity.displayOptions, new PicturePopupLoadListener(this, progressBar));
        imageView.setOnClickListener(new PicturePopupClickListener(this));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background drawable lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions. Together with focusable and outside-touchable,
        // this means a tap outside the content closes the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // MATCH_PARENT width and height fill the window, and Gravity.CENTER centres the popup in
        // the anchor's window.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        update();
    }
}
