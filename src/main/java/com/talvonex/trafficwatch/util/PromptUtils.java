/*
 * Shows one shared loading dialog and toasts that appear only while the app is in front, all
 * through static state. showLoading stores its dialog in loadingDialog. dismissLoading cancels and
 * clears that dialog, and isLoadingShowing checks whether it is on screen. The toast field keeps
 * the last toast, so a new toast cancels and replaces it.
 */
package com.talvonex.trafficwatch.util;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.talvonex.trafficwatch.R;

import java.util.List;

public class PromptUtils {

    /**
     * Set by showLoading and cleared only by dismissLoading. Because the dialog is cancelable, a
     * user cancel leaves this non-null but not showing.
     */
    public static Dialog loadingDialog;

    static Toast toast = null;

    public static void showLoading(Context context) {

        loadingDialog = new Dialog(context, R.style.dialog_style);

        loadingDialog.setContentView(R.layout.loading_view);

        loadingDialog.setCancelable(true);

        loadingDialog.show();

    }

    public static boolean dismissLoading() {
        boolean isLoading = false;
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
            isLoading = true;
        }
        // True means a dialog reference was held, even if that dialog was no longer on screen.
        return isLoading;
    }

    public static boolean isLoadingShowing() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    public static void showToast(Context context, String msg) {
        // 仅当本应用处于前台时显示提示
        ActivityManager am = (ActivityManager)context
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && !list.isEmpty() && list.get(0) != null
            && context.getPackageName().equals(
                list.get(0).baseActivity.getPackageName())) {
            if (toast != null) {
                toast.cancel();
            }
            // Messages longer than 15 characters stay up longer.
            toast = Toast.makeText(context, msg, msg.length() <= 15 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
