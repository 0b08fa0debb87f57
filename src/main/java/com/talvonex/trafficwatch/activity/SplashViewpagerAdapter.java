/*
 * Pager adapter for three fixed welcome pages, all built from one layout. Each position sets its
 * own image and headline. Only the third page shows the subheader, and that view is stored in the
 * activity's enterButton. Every page's subheader gets a SplashStartClickListener built with this
 * adapter.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;

public class SplashViewpagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context context;

	final SplashWelcomeActivity activity;

	public SplashViewpagerAdapter(SplashWelcomeActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	/**
	 * 销毁page页
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Fixed at 3; this must match the three positions handled in instantiateItem and the page
		// count set in SplashWelcomeActivity.
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.item_splash_page, container,
				false);
		ImageView imageView = (ImageView) view.findViewById(R.id.layout_image);
		TextView txtHeader = (TextView) view
				.findViewById(R.id.splash_full_gif_tv_1);
		TextView txtSubheader = (TextView) view
				.findViewById(R.id.splash_full_gif_tv_2);
		Resources resources = context.getResources();
		if (position == 0) {
			imageView.setImageDrawable(resources
					.getDrawable(R.drawable.welcome_page1));
			txtHeader.setText("周边路况，事故");
			txtSubheader.setVisibility(View.GONE);
		}
		if (position == 1) {
			imageView.setImageDrawable(resources
					.getDrawable(R.drawable.welcome_page2));
			txtHeader.setText("停车位信息");
			txtSubheader.setVisibility(View.GONE);
		}
		if (position == 2) {
			imageView.setImageDrawable(resources
					.getDrawable(R.drawable.welcome_page3));
			txtHeader.setText("快照、实景");
			// Only position 2 makes the subheader visible and exposes it to the activity as its
			// enter button.
			txtSubheader.setVisibility(View.VISIBLE);
			activity.enterButton = txtSubheader;
		}
		// The listener is attached on every page, but the subheader is hidden (GONE) on positions
		// 0 and 1.
		txtSubheader.setOnClickListener(new SplashStartClickListener(this));

		// The page view itself is returned as the key, which is why isViewFromObject compares the
		// view with that object.
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view.equals(obj);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState does nothing.
		return null;
	}
}
