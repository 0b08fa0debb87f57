/*
 * Serves seven ClosurePlanFragment pages and remembers each one by position, so getFragment can
 * return the instance the pager is using. Both getItem and instantiateItem record into the map,
 * because the fragment manager may reuse an existing fragment without calling getItem.
 */
package com.talvonex.trafficwatch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talvonex.trafficwatch.fragment.ClosurePlanFragment;

import java.util.HashMap;

public class ClosurePlanFragmentAdapter extends FragmentPagerAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = ClosurePlanFragmentAdapter.class.getSimpleName();
	/**
	 * 存放已创建的fragment，按位置索引。
	 */
	private HashMap mFragmentMap = new HashMap();
	public ClosurePlanFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		ClosurePlanFragment fragment = new ClosurePlanFragment();
		// A later instantiateItem for the same position overwrites this entry with the fragment
		// the manager actually attached.
		mFragmentMap.put(position, fragment);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Also records the fragments the manager restores (after the activity is recreated),
		// for which getItem is not called.
		Object fragment = super.instantiateItem(container, position);
		mFragmentMap.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return 7;
	}

	/**
	 * 方便activity 访问fragment,并操作
	 * 
	 * @param position
	 * @return 返回fragment
	 */
	public ClosurePlanFragment getFragment(int position) {
		
		// Returns null for a position that has not been instantiated yet.
		return (ClosurePlanFragment) mFragmentMap.get(position);
	}
}
