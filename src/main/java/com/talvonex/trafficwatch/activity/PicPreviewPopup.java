/*
 * Builds and immediately shows a full-screen popup that loads one picture into a zoomable
 * GestureImageView. A progress bar is driven by PreviewImageLoadingListener, and tapping the
 * picture dismisses the popup. Constructing the popup is enough to display it.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.polites.android.GestureImageView;
import com.talvonex.trafficwatch.R;

/** 
 * 类名  : PicPreviewPopup<br/>
 * 描述  : 百度地图点击图片后进行预览. <br/>
  */
public class PicPreviewPopup extends PopupWindow {
	
	final PicActivity activity;
	
	public PicPreviewPopup(PicActivity activity, View rootView, String picUrl) {
		super(activity.context);
		this.activity = activity;
		
		View view = View.inflate(activity.context, R.layout.image_preview, null);
		view.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.fade_in));
		GestureImageView picPreview = (GestureImageView) view.findViewById(R.id.pic_preview);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);
		
		// The image is requested before the popup is shown, and the listener shows or hides pb as
		// loading starts, fails or completes.
		activity.imageLoader.displayImage(picUrl, picPreview, activity.displayOptions, new PreviewImageLoadingListener(this, pb));
		picPreview.setOnClickListener(new PopupDismissListener(this));

		// 设置宽高
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置可获得焦点
		this.setFocusable(true);
		// 设置外部点击事件
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		this.update();
	}
}
