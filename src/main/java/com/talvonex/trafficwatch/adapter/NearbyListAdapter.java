/*
 * Fills list rows with nearby accidents, each an AccidentInfo, reusing rows through a
 * NearbyViewHolder stored in the view's tag. Each row shows the title, address, a relative time,
 * and an approximate distance in metres or kilometres.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.AccidentInfo;
import com.talvonex.trafficwatch.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class NearbyListAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public NearbyListAdapter(Context context, List items) {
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
		NearbyViewHolder holder;
		// With no row to reuse, a new one is inflated and its views are looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			holder = new NearbyViewHolder(this);
			holder.addressView = (TextView) convertView.findViewById(R.id.accidentAddressTxt);
			holder.timeView = (TextView) convertView.findViewById(R.id.accidentTimeTxt);
			holder.titleView = (TextView) convertView.findViewById(R.id.accidentTitleTxt);
			holder.distanceView = (TextView) convertView.findViewById(R.id.accidentDistanceTxt);
			convertView.setTag(holder);
		} else {
			holder = (NearbyViewHolder) convertView.getTag();
		}
		
		AccidentInfo info = (AccidentInfo) items.get(position);
		holder.timeView.setText(TimeUtils.formatRelativeTime(info.getTime()));
		holder.titleView.setText(info.getTitle());
		String address = info.getAddress();
		holder.addressView.setText(address);
		// 距离
		String distance = info.getDistance();
		// A null or empty distance clears the field, so a recycled row shows no old distance.
		holder.distanceView.setText("");
		if (!TextUtils.isEmpty(distance)) {
			// A non-empty distance must parse as a number of metres.
			double meters = Double.parseDouble(distance);
			// From 1000 m up, the value is shown in kilometres with one decimal, so 1500 gives 1.5
			// and 12340 gives 12.3. The integer part is never empty, since the value is at least
			// 1.
			if (meters >= 1000) {// 不小于1000米
				DecimalFormat df2 = new DecimalFormat("#.0");
				String kiloMeter = df2.format(meters / 1000.0);
				holder.distanceView.setText("(距离约" + kiloMeter + "千米)");
			} else if (meters < 1000) {
				// Below 1000 m the value is rounded to whole metres, so 420.4 gives 420.
				long longValue = Math.round(meters);
				holder.distanceView.setText("(距离约" + longValue + "米)");
			}

		}

		return convertView;
	}

}
