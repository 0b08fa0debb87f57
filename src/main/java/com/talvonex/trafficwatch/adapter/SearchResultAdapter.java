/*
 * Lists PicInfo search results by address and highlights where the current keyword first appears
 * in each. updateData swaps in a new result list and keyword together and redraws, so the
 * highlight matches the list shown.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.PicInfo;

import java.util.List;

public class SearchResultAdapter extends ImageListBaseAdapter {

	private List items;
	/**
	 * Starts empty: every address contains "" at index 0, so the span is zero-length and nothing
	 * is highlighted.
	 */
	private String keyword = "";

	public SearchResultAdapter(Context context, List items) {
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

	public void updateData(List list, String keyword) {
		this.keyword = keyword;
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_result_item, null);
			holder = new SearchResultHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.place_txt);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultHolder) convertView.getTag();
		}
		PicInfo result = (PicInfo) items.get(position);
		String text = result.getAddress();
		// Only the first occurrence is marked; for address "North Road Road" and keyword "Road",
		// indexOf gives 6 and the span covers 6 to 10.
		if (text.contains(keyword)) {
			int start = text.indexOf(keyword);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(
					new BackgroundColorSpan(Color.parseColor("#50a0f2")),
					start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.textView.setText(style);
		} else {
			holder.textView.setText(text);
		}
		return convertView;
	}

}
