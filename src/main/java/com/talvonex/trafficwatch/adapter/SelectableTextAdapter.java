/*
 * Shows a list of text choices, backed by either a List or a String array, and marks one as
 * selected with a distinct background. Selection is kept as both a position and the selected text;
 * getView compares each row's text with the selected text, so several rows with equal text all
 * appear selected. One shared click listener selects the tapped row and forwards it to an
 * ItemSelectListener.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;

import java.util.List;

public class SelectableTextAdapter extends ArrayAdapter {
	private Context context;
	private Drawable selectedDrawable;
	private int normalBackgroundRes;
	private float textSize;
	private List items;// 需要显示的标签
	private View.OnClickListener itemClickListener;
	ItemSelectListener selectionListener;
	/**
	 * -1 means nothing selected; SelectableItemClickListener writes this field directly.
	 */
	int selectedPosition = -1;
	private String selectedValue = "";
	private String[] itemArray;

	public SelectableTextAdapter(Context context, List items,
			int selectedDrawableRes, int normalBackgroundRes) {
		// The number passed is ArrayAdapter's item layout id; getView below inflates
		// selectable_text_item itself.
		super(context, 2131296327, items);
		this.context = context;
		this.items = items;
		this.selectedDrawable = this.context.getResources().getDrawable(
				selectedDrawableRes);
		this.normalBackgroundRes = normalBackgroundRes;
		createClickListener();
	}

	public SelectableTextAdapter(Context context, String[] items,
			int selectedDrawableRes, int normalBackgroundRes) {
		super(context, 2131296327, items);
		this.context = context;
		this.itemArray = items;
		this.selectedDrawable = this.context.getResources().getDrawable(
				selectedDrawableRes);
		this.normalBackgroundRes = normalBackgroundRes;
		createClickListener();
	}

	private void createClickListener() {
		this.itemClickListener = new SelectableItemClickListener(this);
	}

	public void selectItem(int position) {
		// Out-of-range positions are ignored; the List is checked first, and the array only when
		// the List is null or the position exceeds it.
		if (this.items != null && position < this.items.size()) {
			selectedPosition = position;
			selectedValue = (String) this.items.get(position);
			notifyDataSetChanged();
		} else if (itemArray != null && position < itemArray.length) {
			selectedPosition = position;
			selectedValue = itemArray[position];
			notifyDataSetChanged();
		}
	}

	// 该方法在只设置selectedPosition，而不notifyDataSetChanged时使用
	// selecteValue主要用于判别该项是否为选中项，并设置背景
	public void setSelectedPositionQuietly(int position) {
		selectedPosition = position;
		// Unlike selectItem, the position is stored even when out of range, leaving the previous
		// selectedValue in place.
		if (this.items != null && position < this.items.size()) {
			selectedValue = (String) this.items.get(position);
		} else if (itemArray != null && position < itemArray.length) {
			selectedValue = itemArray[position];
		}
	}

	public int getSelectedPosition() {
		// Any position below the size passes, so the initial -1 is returned unchanged.
		if (itemArray != null && selectedPosition < itemArray.length) {
			return selectedPosition;
		} else if (items != null && selectedPosition < items.size()) {
			return selectedPosition;
		} else {
			return -1;
		}
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = (TextView) LayoutInflater.from(this.context).inflate(
					R.layout.selectable_text_item, parent, false);
		} else {
			textView = (TextView) convertView;
		}
		// The tag carries the position for SelectableItemClickListener.
		textView.setTag(position);
		String item="";
		// A position past the data leaves the row text empty.
		if (items != null) {
			if(position<items.size()){
				item= (String) items.get(position);
			}
		}else if(itemArray!=null){
			if(position<itemArray.length){
				item= itemArray[position];
			}
		}
		// Any item containing 不限 is shown as just that text, but selection still compares the full
		// item string.
		if(item.contains("不限")){
			textView.setText("不限");
		}else{
			textView.setText(item);
		}
		// textSize stays 0 until setTextSize is called, and is applied in sp on every bind.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (selectedValue != null && selectedValue.equals(item)) {
			textView.setBackgroundDrawable(selectedDrawable);
		} else {
			textView.setBackgroundDrawable(this.context.getResources()
					.getDrawable(this.normalBackgroundRes));
		}
		textView.setPadding(20, 0, 0, 0);
		textView.setOnClickListener(this.itemClickListener);
		return textView;
	}

	public void setOnItemSelectedListener(ItemSelectListener listener) {
		this.selectionListener = listener;
	}
}
