/*
 * Copies the complain_mail string resource to the system clipboard, shows a confirmation toast,
 * then dismisses the popup. Every context here comes from the popup's owner.
 */
package com.talvonex.trafficwatch.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.PromptUtils;

class ClipboardCopyListener implements View.OnClickListener {
    final AboutMenuPopup popup;

    ClipboardCopyListener(AboutMenuPopup popup) {
        this.popup = popup;
    }

    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) popup.owner.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        Resources resources = popup.owner.context.getResources();
        // setText is the plain-text clipboard call and replaces whatever the clipboard held
        // before.
        clipboard.setText(resources.getString(R.string.complain_mail));
        PromptUtils.showToast(popup.owner.context, "已复制到剪切板");
        popup.dismiss();
    }
}
