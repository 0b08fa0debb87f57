/*
 * Handles messages for the closure plan activity on the looper the handler was built on. A message
 * with what 2 carries a bitmap in obj, which is wrapped with arg2 into an AccidentSnapshot and
 * passed to the fragment of the page fixed at construction. A message with what 5 starts sharing
 * through the activity's share helper, and other values are ignored.
 */
package com.talvonex.trafficwatch.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.talvonex.trafficwatch.adapter.ClosurePlanFragmentAdapter;
import com.talvonex.trafficwatch.fragment.ClosurePlanFragment;
import com.talvonex.trafficwatch.model.AccidentSnapshot;

class ClosurePlanHandler extends Handler {

	final ClosurePlanActivity activity;
	/** The page of the day whose state thread reports here, not necessarily the current one. */
	final int page;

	ClosurePlanHandler(ClosurePlanActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 2: {
				if (!activity.isFinishing() && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}

				Bitmap snapshot = (Bitmap) msg.obj;
				ClosurePlanFragmentAdapter adapter = (ClosurePlanFragmentAdapter) activity.viewPager.getAdapter();
				// Looks up this handler's own page, not the page on screen; when the adapter has
				// not yet created that page the result is null and the snapshot is dropped.
				ClosurePlanFragment fragment = adapter.getFragment(page);
				if (fragment != null) {
					fragment.onEventReceived(new AccidentSnapshot(msg.arg2, snapshot));
				}
				break;
			}
			case 5: {
				activity.shareHelper.shareImage();
				break;
			}
		}
	}
}
