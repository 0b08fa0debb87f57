/*
 * Binds PicInfo entries into a photo grid: each cell gets a thumbnail loaded by URL through the
 * inherited image loader, a caption taken from the URL-encoded address, and an image height
 * derived from the screen width. The context must be a PicActivity, since its window manager
 * supplies the display metrics on each bind.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.activity.PicActivity;
import com.talvonex.trafficwatch.model.PicInfo;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.StringUtils;

import java.net.URLDecoder;
import java.util.List;

public class PhotoGridAdapter extends ImageListBaseAdapter {

	private List items;
	private PicActivity activity;
	private ViewGroup.LayoutParams layoutParams;

	public PhotoGridAdapter(Context context, List items) {
		super(context);
		// Throws ClassCastException here if the adapter is built with any other Context.
		this.activity = (PicActivity) context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_item, null);
			holder = new PhotoHolder(this);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.photo_img);
			holder.captionText = (TextView) convertView
					.findViewById(R.id.caption_txt);
			convertView.setTag(holder);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}
		PicInfo picInfo = (PicInfo) items.get(position);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Height is half the screen width minus 20dp; on a 1080px-wide screen where 20dp is 60px
		// that gives 540 - 60 = 480px. Only the height is changed, the width keeps the layout's
		// value.
		int width = displayMetrics.widthPixels / 2;
		layoutParams = holder.imageView.getLayoutParams();
		layoutParams.height = width - AppUtils.dpToPx(context, 20.0F);
		holder.imageView.setLayoutParams(layoutParams);
		String captionText = picInfo.getAddress();
		if (!StringUtils.isEmpty(captionText)) {
			holder.captionText.setVisibility(View.VISIBLE);
			try {
				// Decoding turns %XX sequences into UTF-8 characters and '+' into spaces.
				captionText = URLDecoder.decode(captionText, "utf-8");
				holder.captionText.setText(captionText);
			} catch (Exception e) {
				e.printStackTrace();
				// A caption that does not decode is shown as stored.
				holder.captionText.setText(captionText);
			}
		} else {
			// Recycled cells may still show a caption, so an empty address must hide the view
			// explicitly.
			holder.captionText.setVisibility(View.GONE);
		}

		imageLoader.displayImage(picInfo.getShortCutUrl(), holder.imageView,
				displayOptions, displayListener);
		return convertView;
	}

}
