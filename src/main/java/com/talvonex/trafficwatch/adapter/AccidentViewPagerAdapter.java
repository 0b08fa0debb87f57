/*
 * Supplies one pager page for each AccidentInfo in the list, inflating a fresh view at each
 * position with the title, address, relative time and a detail button. The inflated view is itself
 * the page's key: instantiateItem adds and returns it, isViewFromObject compares against it, and
 * destroyItem removes it. No adapter state is saved or restored.
 */
package com.talvonex.trafficwatch.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.AccidentInfo;
import com.talvonex.trafficwatch.util.TimeUtils;

import java.util.List;

public class AccidentViewPagerAdapter extends PagerAdapter {

	/**
	 * Package-visible so AccidentDetailClickListener can start activities from it.
	 */
	Context context;
	private LayoutInflater inflater;
	private List items;

	public AccidentViewPagerAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = inflater.inflate(R.layout.item_viewpager_accident, container, false);
		// Every element of items must be an AccidentInfo, or this cast fails.
		AccidentInfo info = (AccidentInfo) items.get(position);

		TextView titleView = (TextView) view.findViewById(R.id.accidentTitleTxt);
		TextView addressView = (TextView) view.findViewById(R.id.accidentAddressTxt);
		TextView timeView = (TextView) view.findViewById(R.id.accidentTimeTxt);
		Button detailBtn = (Button) view.findViewById(R.id.detailBtn);

		timeView.setText(TimeUtils.formatRelativeTime(info.getTime()));
		titleView.setText(info.getTitle());
		addressView.setText(info.getAddress());
		// Each page gets its own listener, and all of them open the same screen.
		detailBtn.setOnClickListener(new AccidentDetailClickListener(this));

		container.addView(view, 0);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
