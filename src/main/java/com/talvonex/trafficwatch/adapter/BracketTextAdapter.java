/*
 * Shows a list of strings, one TextView row each, and brackets the part before a full-width colon,
 * so "A：B" reads as "【A】：B". Rows reuse recycled views through a BracketTextHolder stored as the
 * view tag.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;

import java.util.List;

public class BracketTextAdapter extends ImageListBaseAdapter {
	private List items;

	public BracketTextAdapter(Context context,List items){
		super(context);
		this.items=items;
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
		BracketTextHolder holder;
		if(convertView==null){
			// Inflated with no parent, so the layout root's own layout parameters are not applied;
			// the holder caches the TextView so recycled rows skip the lookup.
			convertView=inflater.inflate(R.layout.item_bracket_text, null);
			holder=new BracketTextHolder(this);
			holder.textView=(TextView) convertView.findViewById(R.id.searchResultTxt);
			convertView.setTag(holder);
		}else{
			holder=(BracketTextHolder) convertView.getTag();
		}
		// Items must be Strings; an empty one clears the text.
		String item=(String)items.get(position);
		holder.textView.setText(item);
		if(!TextUtils.isEmpty(item)){
		// String.split drops trailing empty parts, so "A：" yields one part and stays unbracketed.
		String[] parts=item.split("：");
		// Only exactly one separator is bracketed; zero or several show the item as it is.
		if(parts.length==2){
			holder.textView.setText("【"+parts[0]+"】："+parts[1]);
		}
		}
		return convertView;
	}

}
