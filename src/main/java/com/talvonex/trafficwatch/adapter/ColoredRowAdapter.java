/*
 * Lists IconTextItem rows, each painted with the item's own background color, an optional icon and
 * a label. getView reuses recycled rows through a ColoredRowHolder kept in the view tag and
 * rewrites every field on each bind, since a recycled row still carries the previous item's color,
 * icon and label.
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

public class ColoredRowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;

	public ColoredRowAdapter(Context context, ArrayList items) {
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
		ColoredRowHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_item_colored, null);
			holder = new ColoredRowHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.label = (TextView) convertView.findViewById(R.id.item_txt);
			convertView.setTag(holder);
		} else {
			holder = (ColoredRowHolder) convertView.getTag();
		}
		IconTextItem item = (IconTextItem) items.get(position);
		// getColorRes must return a color resource id; the color is set on every bind because
		// recycled rows keep the last one.
		convertView.setBackgroundColor(context.getResources().getColor(
				item.getColorRes()));
		// An icon id of 0 means no icon; INVISIBLE rather than GONE keeps its space so labels stay
		// aligned.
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
