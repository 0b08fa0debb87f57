/*
 * Serves fragments by position from a list the caller supplies, with the page count equal to the
 * list size. FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
 * and page titles are null.
 */
package com.talvonex.trafficwatch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TWFragmentAdapter extends FragmentPagerAdapter {
	
	private ArrayList fragments;
	
	public TWFragmentAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		return (Fragment)fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void onPageSelected(int position) {
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

}
