/*
 * Builds and at once shows a full-screen popup at the bottom of the given view, using the owner
 * activity's context, with two entrance animations and three buttons. The buttons hand this popup
 * to FeedbackMailClickListener, ClipboardCopyListener and CopyPopupDismissListener, so each
 * listener can act on or close the popup.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvonex.trafficwatch.R;

public class AboutMenuPopup extends PopupWindow {
	final AboutActivity owner;

	@SuppressWarnings("deprecation")
	public AboutMenuPopup(final AboutActivity owner, Context caller, View view) {
		super(owner.context);
		this.owner = owner;
		// 加载布局文件
		View contentView = View.inflate(owner.context,
				R.layout.activity_about_popuwind, null);
		Animation anim = AnimationUtils
				.loadAnimation(owner.context, R.anim.copy_out);
		// The content view and the inner copy layout run separate animations, copy_out on the
		// whole view and bracket_in on the inner layout.
		contentView.startAnimation(anim);
		LinearLayout copyLayout = (LinearLayout) contentView
				.findViewById(R.id.copy_layout);
		Animation animation = AnimationUtils
				.loadAnimation(owner.context, R.anim.bracket_in);
		copyLayout.startAnimation(animation);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// A non-null background together with focusable and outside-touchable lets a touch outside
		// the content dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(contentView);
		// The popup is already visible when the constructor returns; the buttons are wired
		// afterwards on the same thread, before any click can be handled.
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		this.update();
		Button btnSend = (Button) contentView
				.findViewById(R.id.menu_into_btn_layout);
		Button btnCopy = (Button) contentView
				.findViewById(R.id.menu_note_btn_layout);
		Button btnCancel = (Button) contentView
				.findViewById(R.id.menu_cancel_btn_layout);
		btnSend.setOnClickListener(new FeedbackMailClickListener(this));
		btnCopy.setOnClickListener(new ClipboardCopyListener(this));
		btnCancel.setOnClickListener(new CopyPopupDismissListener(this));

	}
}
