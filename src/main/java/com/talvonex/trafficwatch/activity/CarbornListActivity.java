/*
 * Lists places near the latitude and longitude passed in the launching Intent, fetched from the
 * queryNearParkInfo service with the current distance and search type. initData sets the defaults
 * and sends the first query. initListener builds the pull-to-refresh list, its adapter and a
 * two-tab ExpandTabView whose option views report picks through selectTab. Each query queues
 * message 0 before the request goes out, and handleMessage then ends the loading prompt and the
 * refresh animation. Responses and item clicks are handled by separate listener classes that are
 * given this activity.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.CarnbornListAdapter;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.view.DistanceOptionView;
import com.talvonex.trafficwatch.view.ExpandTabView;
import com.talvonex.trafficwatch.view.SortOptionView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Nearby parking list with a distance and sort tab bar. Loading is driven by queryNearPark, and
 * message 0 acts as a timeout; onPullDownToRefresh reloads the list from the start.
 */
public class CarbornListActivity extends BaseActivity2 implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
	private ImageView backButton;
	TextView titleView;
	private ImageView homeButton;

	protected String distance;
	protected int pageState = 0;
	private int pageNo = -1;
	private int pageSize = 10;
	PullToRefreshListView pullListView;
	private ListView contentList;
	CarnbornListAdapter adapter;
	List items = new ArrayList();
	private String latitude;
	private String longitude;
	String searchType;

	// Expand tab bar
	private ExpandTabView expandTabView;
	private ArrayList tabViews = new ArrayList();
	DistanceOptionView distanceView;
	SortOptionView sortView;
	private ArrayList tabTitles;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.home_button:
			startActivity(new Intent(context, HomeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.traffic_list);
	}

	@Override
	public void initData() {
		latitude = getIntent().getStringExtra("lat");
		longitude = getIntent().getStringExtra("lon");

		// These are the defaults for the first load. The distance matches the 1000米 title that
		// initTabData gives the first tab.
		searchType = "1";
		distance = "1000";

		// Without a network nothing is requested and no message 0 is queued, so the list stays
		// empty until a pull refresh, which queries without this check.
		if (NetworkUtil.isNetworkAvailable(context)) {
			PromptUtils.showLoading(context);
			queryNearPark();
		} else {
			PromptUtils.showToast(context, "当前网络不可用，请检查网络设置");
		}
	}

	public void queryNearPark() {
		// Queued before the request, so handleMessage dismisses the loading prompt and calls
		// onRefreshComplete() on the list after 10 seconds even if no response arrives.
		handler.sendEmptyMessageDelayed(0, TIMEOUT_MS);
		com.loopj.android.http.RequestParams query = ApiClient.buildParams(context, application, titleText);
		query.put("longitude", longitude);
		query.put("latitude", latitude);
		query.put("searchType", searchType);
		query.put("distance", distance);
		query.put("pageSize", "15");
		query.put("pageNo", pageNo);
		query.put("province", BaseApplication.province);
		ApiClient.getInstance().get("queryNearParkInfo", query, new ParkListResponseHandler(this));
	}
	
	@Override
	public void initListener() {
		backButton = (ImageView) findViewById(R.id.back_button);
		homeButton = (ImageView) findViewById(R.id.home_button);
		titleView = (TextView) findViewById(R.id.title_view);

		pullListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Only pulling from the top is enabled, so onPullDownToRefresh is the one refresh path.
		// Scrolling is blocked while a refresh runs.
		pullListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setScrollingWhileRefreshingEnabled(false);
		pullListView.setOnRefreshListener(this);
		pullListView.setOnLastItemVisibleListener(this);

		contentList = pullListView.getRefreshableView();
		contentList.setDividerHeight(AppUtils.dpToPx(context, 5.0F));
		adapter = new CarnbornListAdapter(context, items);
		contentList.setAdapter(adapter);
		contentList.setOnItemClickListener(new ParkItemClickListener(this));

		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		// initTabViews must come first. initTabData puts distanceView and sortView into tabViews,
		// and before initTabViews runs both are still null.
		initTabViews();
		initTabData();
	}

	private void initTabData() {// 初始化 bar 数据
		// The list is cleared so a repeated call rebuilds two entries instead of appending more.
		// The order here fixes the positions indexOfTab returns: distance at 0, sort at 1.
		tabViews.clear();
		tabViews.add(distanceView);
		tabViews.add(sortView);

		tabTitles = new ArrayList();
		tabTitles.add("1000米");
		tabTitles.add("距离最近");

		expandTabView.setTabs(tabTitles, tabViews);
	}

	private void initTabViews() {// 初始化自定义 bar View
		distanceView = new DistanceOptionView(this);
		sortView = new SortOptionView(this);

		distanceView.setOnSelectListener(new DistanceSelectListener(this));
		sortView.setOnSelectListener(new SortSelectListener(this));

	}

	/**
	 * Closes the open popup, then renames the tab that owns contentView, and only when the picked
	 * text differs from the current title. It sends no query itself. A view that is not in
	 * tabViews gives -1 and leaves every title unchanged.
	 */
	final void selectTab(View contentView, String showText) {
		expandTabView.closePopup();

		int position = indexOfTab(contentView);

		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	@Override
	public void onBackPressed() {
		// When closePopup returns true, Back only closes the popup. Otherwise the activity
		// finishes.
		if (!expandTabView.closePopup())
			finish();
	}

	/**
	 * Compares by reference, not equals, so only the exact instances added in initTabData match.
	 * For example, sortView gives 1.
	 */
	private int indexOfTab(View tabView) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == tabView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void pauseTasks() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void resumeTasks() {
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		String label = getString(R.string.pull_to_refresh_from_start_label, new Date().toLocaleString());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// pageState 1 marks this load as a refresh. queryNearPark queues another message 0 for it.
		pageState = 1;
		queryNearPark();
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Also clears any further queued message 0, for example one from a refresh started
			// before the first reply. One pass then ends the loading state.
			handler.removeMessages(0);

			PromptUtils.dismissLoading();
			pullListView.onRefreshComplete();
			break;

		default:
			break;
		}
		return true;
	}
}
