/*
 * Hosts the three-page welcome ViewPager with a SplashViewpagerAdapter and a PageIndicatorView.
 * onPageSelected keeps the indicator on the same page as the pager. enterButton is filled in by
 * the adapter when it builds the third page.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.view.PageIndicatorView;

public class SplashWelcomeActivity extends BaseActivity2 implements
		OnPageChangeListener, Runnable {

	/**
	 * viewpager
	 */
	private ViewPager viewPager;
	/**
	 * viewpager适配器
	 */
	private SplashViewpagerAdapter adapter;
	/**
	 * 分页指示器
	 */
	private PageIndicatorView pageIndicator;

	RelativeLayout rootLayout;

	/** 第3页的进入按钮 */
	View enterButton;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void pauseTasks() {

	}

	@Override
	public void resumeTasks() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_splash_welcome);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		rootLayout = (RelativeLayout) findViewById(R.id.splash_root_layout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
		// The activity is passed as both the owner and the context, so the adapter can write
		// enterButton back into it.
		adapter = new SplashViewpagerAdapter(this, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// 3 must match SplashViewpagerAdapter.getCount().
		pageIndicator.setPageCount(3);
		pageIndicator.setCurrentPage(0);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step with swipes and programmatic page changes.
		pageIndicator.setCurrentPage(position);
	}

	@Override
	public void run() {

	}

}
