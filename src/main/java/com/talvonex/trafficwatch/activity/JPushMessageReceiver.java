package com.talvonex.trafficwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvonex.trafficwatch.util.StringUtils;

public class JPushMessageReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	public JPushMessageReceiver(HomeActivity _homeActivity){
		super();
		this.activity = _homeActivity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	if ("com.talvonex.trafficwatch.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
    		String messge = intent.getStringExtra("message");
    		String extras = intent.getStringExtra("extras");
    		StringBuilder showMsg = new StringBuilder();
    		showMsg.append("message : " + messge + "\n");
    		if (!StringUtils.isEmpty(extras)) {
    			showMsg.append("extras : " + extras + "\n");
    		}
    		Toast.makeText(activity, showMsg, Toast.LENGTH_LONG).show();
    	}
    }
}
