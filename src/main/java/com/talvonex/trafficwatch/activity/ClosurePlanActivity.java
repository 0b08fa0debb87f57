/*
 * Shows closure plans for seven days as a ViewPager whose pages are kept in step with a horizontal
 * row of seven date radio buttons. Each day's data is loaded by a RoadBlockStateThread that
 * reports to a ClosurePlanHandler holding this activity and a page index. onCreate starts one
 * thread for day 0, and onCheckedChanged starts another each time the checked day changes. Swiping
 * calls onPageSelected, which checks the matching button and scrolls the tab row, and that check
 * in turn reaches onCheckedChanged.
 */
package com.talvonex.trafficwatch.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.ClosurePlanFragmentAdapter;
import com.talvonex.trafficwatch.share.ShareManager;
import com.talvonex.trafficwatch.fragment.ClosurePlanFragment;
import com.talvonex.trafficwatch.service.drawstate.RoadBlockStateThread;
import com.talvonex.trafficwatch.util.ClosurePlanUtils;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.view.CTWViewPager;
import com.talvonex.trafficwatch.view.TabPanel;

public class ClosurePlanActivity extends FragmentActivity implements OnPageChangeListener, RadioGroup.OnCheckedChangeListener, TabPanel {
	CTWViewPager viewPager;
	private ClosurePlanFragmentAdapter fragmentAdapter;
	private HorizontalScrollView tabScrollView;
	ShareManager shareHelper;
	ProgressDialog loadingDialog;

	/**
	 * Pixels per dp, read once in onCreate. dpToPx depends on it, so it must be set before any
	 * page is selected.
	 */
	private float density;
	/**
	 * This page-0 handler serves the first load and is also given to ShareManager.
	 */
	private Handler handler = new ClosurePlanHandler(this, 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;

		setContentView(R.layout.closure_plan);
		viewPager = (CTWViewPager) findViewById(R.id.pager);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.road_block_plan));

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		// Button i shows getDate(i) above getWeekday(i), and onCheckedChanged reads the date back
		// out of this text.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {// 显示7日日期
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			rb.setText(ClosurePlanUtils.getDate(i) + "\n" + ClosurePlanUtils.getWeekday(i));
		}
		tabScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

		findViewById(R.id.share_button).setVisibility(View.VISIBLE);

		fragmentAdapter = new ClosurePlanFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(this);
		// A limit of 6 beside the current page keeps all seven day pages alive, so switching days
		// does not recreate their fragments.
		viewPager.setOffscreenPageLimit(6);
		viewPager.setTurnListener(this);

		// Without a network no dialog is shown and loadingDialog stays null, but the day-0 thread
		// is still started.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadingDialog = ProgressDialog.show(this, null, "数据加载中,请等待...", false, false);
		}

		new RoadBlockStateThread(handler, this, ClosurePlanUtils.getDate(0)).start();
	}

	public void go_back(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			go_back(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public void go_share(View view) {
		// The ShareManager is created once and reused. It shares the page-0 handler.
		if (shareHelper == null) {
			shareHelper = new ShareManager(this, handler);
		}
		shareHelper.showProgress();
		View anchor = findViewById(R.id.relativeLayout);
		shareHelper.captureScreen(anchor);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
		// Takes the first 10 characters of the label as the date. getDate must therefore yield at
		// least 10 characters, or substring throws StringIndexOutOfBoundsException.
		String date = rb.getText().toString().substring(0, 10);
		// Radio ids map in order to pages 0 to 6. When the call comes from onPageSelected the
		// pager is already on that page, so setCurrentItem changes nothing.
		switch (checkedId) {
		case R.id.radio_1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.radio_2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.radio_3:
			viewPager.setCurrentItem(2);
			break;
		case R.id.radio_4:
			viewPager.setCurrentItem(3);
			break;
		case R.id.radio_5:
			viewPager.setCurrentItem(4);
			break;
		case R.id.radio_6:
			viewPager.setCurrentItem(5);
			break;
		case R.id.radio_7:
			viewPager.setCurrentItem(6);
			break;
		}
		// A new thread starts on every check change, including checks set by onPageSelected while
		// swiping. Its handler holds the page, so a late result still reaches that day's page.
		new RoadBlockStateThread(new ClosurePlanHandler(this, viewPager.getCurrentItem()), this, date).start();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		switch(index) {
			case 0:
				((RadioButton) findViewById(R.id.radio_1)).setChecked(true);
				// The tab row scrolls 110 dp per page index to bring the checked date into view.
				// For example, page 3 scrolls 330 dp, which is 990 px at density 3.0.
				tabScrollView.scrollTo(dpToPx(0), 0);
				break;
			case 1:
				((RadioButton) findViewById(R.id.radio_2)).setChecked(true);
				tabScrollView.scrollTo(dpToPx(110), 0);
				break;
			case 2:
				((RadioButton) findViewById(R.id.radio_3)).setChecked(true);
				tabScrollView.scrollTo(dpToPx(220), 0);
				break;
			case 3:
				((RadioButton) findViewById(R.id.radio_4)).setChecked(true);
				tabScrollView.scrollTo(dpToPx(330), 0);
				break;
			case 4:
				((RadioButton) findViewById(R.id.radio_5)).setChecked(true);
				tabScrollView.scrollTo(dpToPx(440), 0);
				break;
			case 5:
				((RadioButton) findViewById(R.id.radio_6)).setChecked(true);
				tabScrollView.scrollTo(dpToPx(550), 0);
				break;
			case 6:
				((RadioButton) findViewById(R.id.radio_7)).setChecked(true);
				tabScrollView.scrollTo(dpToPx(660), 0);
				break;
		}
		
	}
	
	public int dpToPx(float dp) {
		// Adds 0.5 before the int cast to round to the nearest pixel. For example, 75 dp at
		// density 1.5 is 112.5, which becomes 113 instead of the truncated 112.
		return (int) (dp * density + 0.5f);
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public Fragment getFragment() {
		return null;
	}

	/**
	 * True unless the current page is a ClosurePlanFragment whose map is not at its minimum zoom.
	 */
	@Override
	public boolean isShowing() {
		boolean result = true;
		int index = viewPager.getCurrentItem();
		Fragment f = ((ClosurePlanFragmentAdapter) viewPager.getAdapter()).getFragment(index);
		if (f instanceof ClosurePlanFragment) {
			result = ((ClosurePlanFragment) f).isMapAtMinZoom();
		}
		return result;
	}
}
