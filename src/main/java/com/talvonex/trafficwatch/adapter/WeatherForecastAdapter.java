/*
 * Binds WeatherItem entries into forecast rows with a date label, weather text, temperature detail
 * and an icon loaded by URL through the inherited image loader. Rows are reused through a
 * WeatherForecastHolder in the view tag, and every field is rewritten on each bind.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.WeatherItem;

import java.util.List;

public class WeatherForecastAdapter extends ImageListBaseAdapter {
	private List items;

	public WeatherForecastAdapter(Context context, List items) {
		super(context);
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
		WeatherForecastHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.weather_forecast_item, null);
			holder = new WeatherForecastHolder(this);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.dateText);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.weatherIcon);
			holder.weatherText = (TextView) convertView
					.findViewById(R.id.weatherText);
			holder.detailText = (TextView) convertView
					.findViewById(R.id.weatherDetail);
			convertView.setTag(holder);
		} else {
			holder = (WeatherForecastHolder) convertView.getTag();
		}
		WeatherItem item= (WeatherItem) items.get(position);
		// Row 0 shows the fixed label "今天" in place of its date, so the first item is treated as
		// the current day; later rows show the item's own date string.
		if(position==0){
			holder.dateText.setText("今天");
		}else{
			holder.dateText.setText(item.getDate());
		}
		holder.weatherText.setText(item.getDay());
		holder.detailText.setText(item.getTemperature());
		// Requested on every bind so a recycled row's ImageView is pointed at the new item's URL.
		imageLoader.displayImage(item.getIconUrl(), holder.iconView,
				displayOptions, displayListener);
		return convertView;
	}

}
