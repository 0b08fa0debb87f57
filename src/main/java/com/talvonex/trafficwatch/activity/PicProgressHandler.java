/*
 * Simulates upload progress: each message raises the activity's progress bar by one and schedules
 * the next message after 50 ms. Starting from 0, the bar reaches 90 after 90 messages, about 4.5
 * seconds.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Handler;
import android.os.Message;

/** 
 * 类名  : PicProgressHandler<br/>
 * 描述  : 用于接收处理进度. <br/>
  */
class PicProgressHandler extends Handler {
	
	final PicActivity activity;
	
	PicProgressHandler(PicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int progress = activity.progressBar.getProgress() + 1;
		activity.progressBar.setProgress(progress);
		if (progress == 90) {
			activity.progressHandler.removeMessages(PicActivity.UPLOAD_MSG);
			// 进度到90后停止自增，等待上传完成
			return;
		}
		activity.progressHandler.sendEmptyMessageDelayed(PicActivity.UPLOAD_MSG, 50L);
	}
}
