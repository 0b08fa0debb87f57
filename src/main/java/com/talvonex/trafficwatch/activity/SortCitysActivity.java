/*
 * City picker screen. It loads the city names with CityLoader and turns each name into a SortModel
 * whose letter is the first letter of its pinyin, or "#". It then sorts the models with
 * PinyinComparator and shows them in a SortAdapter with a SideBar letter index. Typing in the
 * ClearEditText (through CitySearchTextWatcher) calls filterCities, which keeps names that contain
 * the text or whose pinyin starts with it, sorts them again and updates the adapter. initListener
 * uses cityNames from initData and sets characterParser before building the models, so both steps
 * must happen in that order.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.sort.CharacterParser;
import com.talvonex.trafficwatch.sort.ClearEditText;
import com.talvonex.trafficwatch.sort.PinyinComparator;
import com.talvonex.trafficwatch.sort.SideBar;
import com.talvonex.trafficwatch.sort.SortAdapter;
import com.talvonex.trafficwatch.sort.SortModel;
import com.talvonex.trafficwatch.util.CityLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortCitysActivity extends BaseActivity2 {

	private ClearEditText searchInput;
	private SideBar sideBar;
	private TextView backButton;
	private TextView hintView;
	private CharacterParser characterParser;
	private String[] cityNames;
	private List cityList;
	private PinyinComparator pinyinComparator;
	SortAdapter adapter;

	ListView listView;

	private List buildModels(String[] sortStrings) {
		List cityList = new ArrayList();
		for (int i = 0; i < sortStrings.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(sortStrings[i]);
			String pinyin = characterParser.getPinyin(sortStrings[i]);
			// Takes the first pinyin character in upper case; for pinyin "beijing" this gives "B".
			// The pinyin must not be empty for substring(0, 1) to work.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setLetter(sortString.toUpperCase());
			} else {
				sortModel.setLetter("#");
			}
			cityList.add(sortModel);
		}
		return cityList;
	}

	final void filterCities(String filterStr) {
		List filterList = new ArrayList();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses the full cityList object, which is then sorted again in
			// place.
			filterList = cityList;
		} else {
			filterList.clear();
			for (Object object : cityList) {
				SortModel sortModel = (SortModel) object;
				String name = sortModel.getName();
				// A city is kept if its name contains the typed text or its pinyin starts with it.
				// For example, typing "bei" matches a city whose pinyin starts with "bei".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getPinyin(name).startsWith(
								filterStr.toString())) {
					filterList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterList, pinyinComparator);
		adapter.updateList(filterList);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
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

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_sort_citys);
	}

	@Override
	public void initData() {
		cityNames = CityLoader.loadCityNames(this);
	}

	@Override
	public void initListener() {
		characterParser = CharacterParser.getInstance();

		backButton = (TextView) findViewById(R.id.left_main_txt0);
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		hintView = (TextView) findViewById(R.id.section_view);
		sideBar.setHintView(hintView);

		// 设置触摸字母监听
		sideBar.setOnTouchingLetterChangedListener(new CitySectionListener(this));

		listView = (ListView) findViewById(R.id.lv_cityList);
		listView.setOnItemClickListener(new CityListItemClickListener(this));

		// Uses the names loaded in initData.
		cityList = buildModels(cityNames);

		// 根据a-z进行排序源数据
		Collections.sort(cityList, pinyinComparator);
		adapter = new SortAdapter(this, cityList);
		listView.setAdapter(adapter);

		searchInput = (ClearEditText) findViewById(R.id.filter_edit);
		searchInput.addTextChangedListener(new CitySearchTextWatcher(this));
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

}
