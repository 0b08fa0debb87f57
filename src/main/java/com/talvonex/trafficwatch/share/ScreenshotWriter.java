/*
 * Background step of the screenshot share started by ShareManager.captureScreen. It copies the
 * captured bitmap, draws a two-layer watermark near the bottom right, and writes it as tem.png to
 * the cache directory. The file's URI is stored in the manager. In finally, the bitmap is always
 * recycled and message 5 is posted with the URI, which is null if writing failed.
 */
package com.talvonex.trafficwatch.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.MathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenshotWriter extends Thread {
	final ShareManager manager;

	ScreenshotWriter(ShareManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {

			String filePath = null;
			// The external cache is used when mounted, otherwise internal cache. The fixed name
			// means each capture overwrites the previous file.
			if (Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState())) {
				filePath = manager.context.getExternalCacheDir() + "/tem.png";
			} else {
				filePath = manager.context.getCacheDir() + "/tem.png";
			}

			// Draws on and recycles its own copy: the capture is the view's drawing cache, which
			// the view may still draw or rebuild.
			manager.screenshot = manager.screenshot.copy(Bitmap.Config.ARGB_8888, true);

			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);

			String textStr = "@" + "上海交通手表 " + "www.vendor.example";
			Canvas canvas = new Canvas(manager.screenshot);
			Paint paint = new Paint();

			Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
			paint.setColor(manager.context.getResources().getColor(
					R.color.share_text_color));
			paint.setTypeface(typeface);
			paint.setTextSize(22);

			// 在截图右下方绘制水印文字，先画偏移的彩色底字，再画白色文字
			Rect bounds = new Rect();
			// The height comes from the bounds of the first character only, while the width is
			// measured over the whole string.
			paint.getTextBounds(textStr, 0, 1, bounds);
			float txtWidth = paint.measureText(textStr);
			float txtHeight = bounds.height();
			// The coloured layer sits at x = width - txtWidth, with a baseline 2 px lower than the
			// white layer. The white text is then drawn 2 px further left. The baseline is raised
			// by the text height plus MathUtils.scaleToPx(90f) above the bottom edge.
			canvas.drawText(textStr, manager.screenshot.getWidth() - txtWidth,
					manager.screenshot.getHeight() - txtHeight
							- MathUtils.scaleToPx(90f) + 2, paint);

			paint.setColor(Color.WHITE);
			canvas.drawText(textStr, manager.screenshot.getWidth() - txtWidth
					- 2, manager.screenshot.getHeight() - txtHeight
					- MathUtils.scaleToPx(90f), paint);

			canvas.save();
			canvas.restore();

			// PNG is lossless, so the quality argument of 50 has no effect.
			manager.screenshot.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.close();

			manager.imageUri = Uri.fromFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the receiver of message 5 always hears back. It
			// gets a null URI when the file was not written.
			manager.screenshot.recycle();
			manager.screenshot = null;

			Message msg = new Message();
			msg.what = 5;
			msg.obj = manager.imageUri;
			manager.handler.sendMessage(msg);
		}
	}
}
