/*
 * Receiver tied to HomeActivity that reacts only to broadcasts carrying HomeActivity's message
 * action, reading the message and extras and showing them in a long toast.
 */
package com.talvonex.trafficwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvonex.trafficwatch.util.StringUtils;

public class JPushMessageReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	public JPushMessageReceiver(HomeActivity activity){
		super();
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (HomeActivity.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
    		String message = intent.getStringExtra(HomeActivity.MESSAGE_KEY);
    		String extras = intent.getStringExtra(HomeActivity.EXTRAS_KEY);
    		StringBuilder showMsg = new StringBuilder();
    		showMsg.append("message : " + message + "\n");
    		// Extras are appended only when non-empty; a null message still prints as "message :
    		// null", and the toast uses the activity rather than the receiver's context.
    		if (!StringUtils.isEmpty(extras)) {
    			showMsg.append("extras : " + extras + "\n");
    		}
    		Toast.makeText(activity, showMsg, Toast.LENGTH_LONG).show();
    	}
    }
}
