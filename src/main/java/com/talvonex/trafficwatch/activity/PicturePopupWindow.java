package com.talvonex.trafficwatch.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.polites.android.GestureImageView;

/**
 * Full-screen photo preview with the address as caption. It appears as soon as it is constructed.
 */
public class PicturePopupWindow extends PopupWindow {
    final SearchPicActivity activity;

    public PicturePopupWindow(SearchPicActivity searchpicactivity,
            View view, String s, String s1) {
        super(searchpicactivity.context);
        activity = searchpicactivity;
        View view1 = View.inflate(searchpicactivity.context, 0x7f030024, null);
        view1.startAnimation(AnimationUtils.loadAnimation(searchpicactivity.context,
                0x7f040000));
        GestureImageView gestureimageview = (GestureImageView) view1
                .findViewById(0x7f060054);
        ((TextView) view1.findViewById(0x7f06004b)).setText(s1);
        ProgressBar progressbar = (ProgressBar) view1
                .findViewById(0x7f060056);
        // The image loads asynchronously, and the listener shows or hides the progress bar around
        // the load.
        searchpicactivity.imageLoader.displayImage(s, gestureimageview, searchpicactivity.displayOptions, new PicturePopupLoadListener(this, progressbar));
        gestureimageview.setOnClickListener(new PicturePopupClickListener(this));
        setWidth(-1);
        setHeight(-1);
        // A background drawable, together with focusable and outside-touchable, lets outside
        // touches and the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view1);
        // Width and height of -1 fill the window, and gravity 17 centres the popup in the anchor's
        // window.
        showAtLocation(view, 17, 0, 0);
        update();
    }
}
