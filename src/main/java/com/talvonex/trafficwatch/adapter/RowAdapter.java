/*
 * Lists IconTextItem rows as an optional icon beside a label on the default background. Recycled
 * rows are reused through a RowHolder in the view tag, and every bind resets icon visibility,
 * image and text so no earlier item's content remains.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.IconTextItem;

import java.util.ArrayList;

public class RowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;

	public RowAdapter(Context context, ArrayList items) {
		this.context = context;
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
		RowHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root layout attributes of row_item are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_item, null);
			holder = new RowHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.label = (TextView) convertView.findViewById(R.id.item_txt);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		IconTextItem item = (IconTextItem) items.get(position);
		// An icon resource id of 0 means none; INVISIBLE keeps the icon's space so labels line up
		// with rows that have one.
		if (item.getIconRes() != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.getIconRes());
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}
		holder.label.setText(item.getLabel());
		return convertView;
	}
}
