/*
 * Feeds a ListView with SortModel rows, showing each row's name and a letter header. The header
 * appears only on the first row of each letter group. The adapter finds that row through its
 * SectionIndexer methods, where a section is the char code of a row's letter. Headers come out
 * right only when the list is already ordered so equal letters sit together, as PinyinComparator
 * orders them.
 */
package com.talvonex.trafficwatch.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import com.talvonex.trafficwatch.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Raw list of SortModel items; the caller's list is stored by reference, not copied.
	 */
	private List list = null;
	private Context context;

	public SortAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void updateList(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SortModel model = (SortModel) list.get(position);
		// Reuses a recycled row, whose ViewHolder was stored in its tag when first inflated.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_adapter, null);
			viewHolder.nameView = (TextView) view.findViewById(R.id.name);
			viewHolder.letterView = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Get the char of current view position according to the first char of
		// the catalog.
		int section = getSectionForPosition(position);
		// Get the first position of the current char.
		if (position == getPositionForSection(section)) {
			viewHolder.letterView.setVisibility(View.VISIBLE);
			viewHolder.letterView.setText(model.getLetter());
		} else {
			viewHolder.letterView.setVisibility(View.GONE);
		}
		 String item = ((SortModel) list.get(position)).getName();
		 // Only the leading "#" is removed, so "#abc" shows as "abc".
		 if (item.startsWith("#")) {
			 viewHolder.nameView.setText(item.substring(item.indexOf("#") + 1));
		 } else {
			 viewHolder.nameView.setText(item);
		 }
		return view;

	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the first char's code, e.g. "B" gives 66; an empty letter string throws
		// here.
		return ((SortModel) list.get(position)).getLetter().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, run once per bound row, returning the first match or -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((SortModel) list.get(i)).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uppercases the first non-blank character and keeps it only if it is A to Z, so " zhang"
	 * gives "Z" and "1abc" gives "#".
	 */
	private String getFirstLetter(String name) {
		String item = name.trim().substring(0, 1).toUpperCase();
		if (item.matches("[A-Z]")) {
			return item;
		} else {
			return "#";
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
