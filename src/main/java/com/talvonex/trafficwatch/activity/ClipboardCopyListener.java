package com.talvonex.trafficwatch.activity;

import android.content.ClipboardManager;
import android.content.res.Resources;
import android.view.View;

import com.talvonex.trafficwatch.util.PromptUtils;

class ClipboardCopyListener implements View.OnClickListener {
    final AboutMenuPopup popup;

    ClipboardCopyListener(AboutMenuPopup aboutmenupopup) {
        popup = aboutmenupopup;
    }

    /**
     * Copies a fixed string resource to the clipboard, shows a toast and closes the menu.
     */
    public void onClick(View view) {
        ClipboardManager clipboardmanager = (ClipboardManager) popup.owner.context
                .getSystemService("clipboard");
        Resources resources = popup.owner.context.getResources();
        // Plain-text setText replaces whatever was on the clipboard.
        clipboardmanager.setText(resources.getString(0x7f09003e));
        PromptUtils.showToast(popup.owner.context, "已复制到剪切板");
        popup.dismiss();
    }
}
