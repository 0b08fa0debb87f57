/*
 * Shows photos fetched from the server for the device's GPS position, split into a system list and
 * a user list, and narrows them by address text. initData shows the loading prompt and calls
 * requestPics; a pull-down calls requestPics again. The server reply goes to
 * SearchPicResponseHandler, and text edits go to SearchPicTextWatcher. filterPics takes allPics,
 * keeps the entries whose address contains the filter text, and splits them by user id "system"
 * into systemPics and userPics. Those lists feed two SearchResultAdapter instances. Message 0,
 * posted on every request, later closes the loading prompt and ends the refresh.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.SearchResultAdapter;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.model.PicInfo;
import com.talvonex.trafficwatch.sort.ClearEditText;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.view.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 照片搜索页面
 */
public class SearchPicActivity extends BaseActivity2 implements OnLastItemVisibleListener, OnRefreshListener2 {
	/**
	 * 标题layout
	 */
	View titleLayout;
	/**
	 * 返回键
	 */
	private TextView backButton;
	/**
	 * 搜索框
	 */
	private ClearEditText searchInput;
	/**
	 * 下拉刷新scroview
	 */
	PullToRefreshScrollView refreshScrollView;
	/**
	 * scrollView
	 */
	private ScrollView scrollView;
	/**
	 * 用户图片列表的标题
	 */
	TextView userTitle;
	/**
	 * 系统图片列表
	 */
	private MyListView systemListView;
	/**
	 * 系统图片列表控制器
	 */
	SearchResultAdapter systemAdapter;
	/**
	 * 用户图片列表
	 */
	private ListView userListView;
	/**
	 * 用户图片列表控制器
	 */
	SearchResultAdapter userAdapter;

	/**
	 * 所有图片列表
	 */
	List allPics = new ArrayList();
	/**
	 * 系统图片列表数据
	 */
	List systemPics = new ArrayList();
	/**
	 * 用户图片列表数据
	 */
	List userPics = new ArrayList();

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
		setContentView(R.layout.activity_search_pic);
	}

	@Override
	public void initData() {
		PromptUtils.showLoading(context);
		requestPics();
	}

	@Override
	public void initListener() {
		titleLayout = findViewById(R.id.title_layout);

		backButton = (TextView) findViewById(R.id.left_main_txt0);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
		// Only pull-down is enabled; onPullUpToRefresh does nothing.
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		refreshScrollView.setScrollingWhileRefreshingEnabled(false);
		refreshScrollView.setOnRefreshListener(this);
		scrollView = refreshScrollView.getRefreshableView();

		userTitle = (TextView) findViewById(R.id.search_result_user_title);
		systemListView = (MyListView) findViewById(R.id.search_result_sys_list);
		// The adapters get the systemPics and userPics list objects. filterPics clears and refills
		// these same objects and also passes them to updateData.
		systemAdapter = new SearchResultAdapter(context, systemPics);
		systemListView.setAdapter(systemAdapter);

		userListView = (ListView) findViewById(R.id.search_result_user_list);
		userAdapter = new SearchResultAdapter(context, userPics);
		userListView.setAdapter(userAdapter);

		systemListView
				.setOnItemClickListener(new SearchPicItemClickListener(this));
		userListView
				.setOnItemClickListener(new SearchPicItemClickListener2(this));

		searchInput = (ClearEditText) findViewById(R.id.filter_edit);
		searchInput.addTextChangedListener(new SearchPicTextWatcher(this));
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_main_txt0:
			finish();
			break;
		}
	}

	private void requestPics() {
		// Every request posts message 0 for 10000 ms (10 s) later. handleMessage then closes the
		// loading prompt and calls onRefreshComplete() on the refresh view, whatever the response.
		handler.sendEmptyMessageDelayed(0, 10000);

		RequestParams params = new RequestParams();
		params.put("method", "queryPic");
		// The query uses the GPS coordinates stored on BaseApplication when the request is made.
		params.put("lon", BaseApplication.gpsLongitude);
		params.put("lat", BaseApplication.gpsLatitude);
		params.put("pageNo", "-1");
		ApiClient.getInstance().get("tpservlet", params,
				new SearchPicResponseHandler(this));
	}

	/**
	 * 过滤图片
	 * 
	 * @param filterStr
	 */
	void filterPics(String filterStr) {
		List tmpPics = new ArrayList();

		// 过滤pic
		if (TextUtils.isEmpty(filterStr)) {
			// With an empty filter, tmpPics points to allPics itself rather than a copy, so every
			// picture is shown.
			tmpPics = allPics;
		} else {
			tmpPics.clear();
			for (Object object : allPics) {
				PicInfo picInfo = (PicInfo) object;
				// The match is a case-sensitive substring test on the address. For example, a
				// filter "路" keeps every picture whose address contains that character.
				if (picInfo.getAddress().contains(filterStr)) {
					tmpPics.add(picInfo);
				}
			}
		}

		systemPics.clear();
		userPics.clear();
		for (Object object : tmpPics) {
			PicInfo picInfo = (PicInfo) object;
			// Only the exact user id "system" goes to the system list; every other id goes to the
			// user list.
			if (picInfo.getUserId().equals("system")) {
				systemPics.add(picInfo);
			} else {
				userPics.add(picInfo);
			}
		}
		// The user section title is shown only when at least one user picture passes the filter.
		if (userPics.size() > 0) {
			userTitle.setVisibility(View.VISIBLE);
		} else {
			userTitle.setVisibility(View.GONE);
		}
		// The filter text is passed to both adapters together with their new lists.
		systemAdapter.updateData(systemPics, filterStr);
		userAdapter.updateData(userPics, filterStr);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Removes every pending message 0. A pull-down while a request is still pending
			// therefore leaves no further timeout.
			handler.removeMessages(0);
			PromptUtils.dismissLoading();
			refreshScrollView.onRefreshComplete();
			break;
		}
		return true;
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				getString(R.string.pull_to_refresh_from_start_label,
						new Date().toLocaleString()));
		// A pull-down fetches again but does not show the loading prompt, unlike the first load in
		// initData.
		requestPics();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}
}
