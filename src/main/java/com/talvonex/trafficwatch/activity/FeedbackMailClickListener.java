/*
 * Handles a click in the about popup by opening a mail composer addressed to the complain_mail
 * string resource, with fixed subject and body extras. The popup is closed afterwards whatever
 * happened.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.PromptUtils;

/** 
 * 类名  : FeedbackMailClickListener<br/>
 * 描述  : 发邮件的监听器. <br/>
  */
class FeedbackMailClickListener implements View.OnClickListener {
	
	final AboutMenuPopup popup;
	
	FeedbackMailClickListener(AboutMenuPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + popup.owner.getResources().getString(R.string.complain_mail)));
			intent.putExtra(Intent.EXTRA_SUBJECT, "标题");// 主题
			intent.putExtra(Intent.EXTRA_TEXT, "内容");// 正文
			popup.owner.startActivity(intent);
		} catch (Exception e) {
			// Any exception while building or starting the intent, such as no app handling
			// ACTION_SENDTO, ends here and only shows a toast.
			PromptUtils.showToast(popup.owner.context, "您未安装微信客户端，请先安装");
		} finally {
			popup.dismiss();
		}
	}
}
