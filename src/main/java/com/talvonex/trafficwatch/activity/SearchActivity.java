/*
 * Lets the user search points of interest in a chosen city with the Baidu PoiSearch service and
 * pick one result. A search starts from the keyboard search action or a pull gesture. Each of
 * these sets searchMode and pageIndex before searchPoi sends a city search. The answer arrives in
 * onGetPoiResult, which either replaces or extends poiList, the list behind the SimpleAdapter, and
 * then refreshes the adapter. Tapping a result writes its name, coordinates and the current city
 * into application fields and opens HomeActivity. The city label opens SortCitysActivity, and its
 * result replaces cityName for later searches.
 */
package com.talvonex.trafficwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity2 implements TextWatcher,
		OnItemClickListener, OnEditorActionListener,
		OnGetPoiSearchResultListener, OnLastItemVisibleListener, OnRefreshListener2 {
	private ImageView backButton;
	private AutoCompleteTextView searchInput;
	private ImageButton clearButton;
	private PullToRefreshListView refreshList;
	private ListView listView;
	private SimpleAdapter resultAdapter;
	private TextView cityText;
	private PoiSearch poiSearch;
	private String cityName = "";
	/**
	 * Each entry is a map with the keys name, address, lon and lat. This same list object is given
	 * to the SimpleAdapter, so it is only cleared and appended to, never reassigned.
	 */
	private List poiList = new ArrayList();
	/**
	 * Page number sent with each search. It is reset to 0 for a new search or a pull-down, and
	 * increased by one for each pull-up.
	 */
	private int pageIndex = 0;
	private int pendingIndex = -1;
	/**
	 * onGetPoiResult reads this value to decide whether results replace the list (0 or 1) or are
	 * appended to it (2).
	 */
	protected int searchMode = 0;// 0初始,1下拉刷新,2上拉加载更多

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Any other pending message 0 is dropped before the loading prompt is closed.
			handler.removeMessages(0);
			PromptUtils.dismissLoading();
			break;
		}
		return true;
	}

	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	@Override
	public void pauseTasks() {

	}

	@Override
	public void resumeTasks() {

	}

	@Override
	public void releaseResources() {
		// Releases the searcher created in initData.
		poiSearch.destroy();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initData() {
		// 初始化poi搜索
		poiSearch = PoiSearch.newInstance();
		// Search answers come back asynchronously to this activity's onGetPoiResult and
		// onGetPoiDetailResult.
		poiSearch.setOnGetPoiSearchResultListener(this);
		// 当前城市
		cityName = application.city;
	}

	@Override
	public void initListener() {
		backButton = (ImageView) findViewById(R.id.image_back);
		backButton.setOnClickListener(this);
		searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);
		clearButton = (ImageButton) findViewById(R.id.search_button_clear);
		clearButton.setOnClickListener(this);
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// 设置刷新模式为双向刷新
		refreshList.setMode(Mode.BOTH);
		// The list cannot be scrolled while a refresh is running.
		refreshList.setScrollingWhileRefreshingEnabled(false);
		// 设置刷新监听器
		refreshList.setOnRefreshListener(this);
		refreshList.setOnLastItemVisibleListener(this);
		listView = refreshList.getRefreshableView();
		// 不显示列表分割线
		listView.setDividerHeight(0);
		listView.setDivider(null);
		// Only name and address are shown in each row; lon and lat stay in the map for onItemClick
		// to read.
		resultAdapter = new SimpleAdapter(this, poiList,
				R.layout.item_poi_result, new String[] { "name", "address" },
				new int[] { R.id.poi_name, R.id.poi_address });
		listView.setOnItemClickListener(this);
		listView.setAdapter(resultAdapter);
		// 显示当前城市
		cityText = (TextView) findViewById(R.id.tv_start_city_name);
		cityText.setText(cityName);
		cityText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_city_name:
			// Request code 1 is the code that onActivityResult checks for.
			startActivityForResult(new Intent(context, SortCitysActivity.class),
					1);
			break;
		case R.id.image_back:
			finish();
			break;
		case R.id.search_button_clear:
			searchInput.getEditableText().clear();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Click positions are treated as one higher than poiList indexes. For example, with 3
		// results, positions 1 to 3 map to indexes 0 to 2, and position 4 (size + 1) is ignored.
		if (position - 1 == poiList.size()) {
			return;
		} else {
			String name = (String) ((HashMap) poiList.get(position - 1))
					.get("name");
			String lon = (String) ((HashMap) poiList.get(position - 1))
					.get("lon");
			String lat = (String) ((HashMap) poiList.get(position - 1))
					.get("lat");

			String city = cityName;
			// The selection is handed over through application fields, not Intent extras. The city
			// is the currently selected cityName, not a value taken from the result.
			application.locationReady = true;
			application.pickedName = name;
			application.pickedLongitude = lon;
			application.pickedLatitude = lat;
			application.pickedCity = city;
			Intent searchIntent = new Intent(this, HomeActivity.class);

			startActivity(searchIntent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pull_to_refresh_from_start_label, new Date().toLocaleString()));
		// Mode 1 with page 0 makes the incoming results replace the list.
		searchMode = 1;
		pageIndex = 0;
		searchPoi();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		searchMode = 2;
		// Asks for the next page; in mode 2 its results are appended to the list.
		pageIndex++;
		searchPoi();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method manager reports that it is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	private void searchPoi() {
		String searchString = searchInput.getText().toString();
		// Uses the current input text, cityName and pageIndex. The result arrives later in
		// onGetPoiResult.
		poiSearch.searchInCity(new PoiCitySearchOption().city(cityName)
				.keyword(searchString).pageNum(pageIndex));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the text also empties the result list and hides the clear button.
		if (StringUtils.isEmpty(s.toString())) {
			clearButton.setVisibility(View.INVISIBLE);
			poiList.clear();
			resultAdapter.notifyDataSetChanged();
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			String searchString = searchInput.getText().toString();
			if (StringUtils.isEmpty(searchString)) {
				clearButton.setVisibility(View.INVISIBLE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
			// A non-empty query starts a new search: show the loading prompt, hide the keyboard,
			// mode 0, page 0.
			if (!StringUtils.isEmpty(searchString)) {
				PromptUtils.showLoading(context);
				hideKeyboard();
				searchMode = 0;
				pageIndex = 0;
				searchPoi();
			} else {
				Toast.makeText(this, "输入内容为空", Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Returning false means the action is not consumed, so the default editor handling still
		// runs.
		return false;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// The loading prompt is closed for every result, whatever its outcome.
		PromptUtils.dismissLoading();
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			refreshList.onRefreshComplete();
			refreshList.setMode(Mode.PULL_FROM_START);
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List poiSet = result.getAllPoi();
			// Modes 0 and 1 replace the list; mode 2 keeps the earlier pages and appends to them.
			if (searchMode == 0 || searchMode == 1) {
				poiList.clear();
			}
			refreshList.onRefreshComplete();
			for (int i = 0; i < poiSet.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				PoiInfo info = (PoiInfo) poiSet.get(i);
				// Entries without a location are skipped, so the list can grow by fewer items than
				// the page returned.
				if (info != null && info.location != null) {
					map.put("address", info.address);
					map.put("name", info.name);
					// Coordinates are stored as strings by string concatenation, which is the form
					// onItemClick reads back.
					map.put("lon", info.location.longitude + "");
					map.put("lat", info.location.latitude + "");
					poiList.add(map);
				}
			}
			resultAdapter.notifyDataSetChanged();
			return;
		}
		// For any other error the refresh is ended and pull-up is disabled.
		refreshList.onRefreshComplete();
		refreshList.setMode(Mode.PULL_FROM_START);
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// For suggested cities A and B the message becomes "在A,B,找到结果", with a comma after
			// each city.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK updates the city. Results already shown are not searched again;
				// the new city applies to the next search.
				cityName = data.getStringExtra("cityName");
				cityText.setText(cityName);
			}
		}
	}

	@Override
	public void onLastItemVisible() {

	}

}
