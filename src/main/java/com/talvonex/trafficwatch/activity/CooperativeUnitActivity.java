/*
 * Loads the cooperative units from the twservlet service with method coopunit and shows each
 * unit's name in a ListView.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.PromptUtils;

public class CooperativeUnitActivity extends BaseActivity2 {
	private ImageView backButton;
	private ListView unitList;

	/**
	 * Each element is a Map whose name value fills unit_name_text. The SimpleAdapter wraps this
	 * same list object, so rows appear only once entries are added here and the adapter is told of
	 * the change.
	 */
	List units = new ArrayList();
	SimpleAdapter adapter;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.coop_unit);
	}

	@Override
	public void initData() {
		// The loading prompt is shown before the request; CooperativeUnitResponseHandler dismisses it.
		PromptUtils.showLoading(context);
		loadUnits();
	}

	@Override
	public void initListener() {
		backButton = (ImageView) this.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		unitList = (ListView) this.findViewById(R.id.unit_list);
		adapter = new SimpleAdapter(this, units, R.layout.listitem_coop_unit, new String[] { "name" }, new int[] { R.id.unit_name_text });
		unitList.setAdapter(adapter);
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

	/**
	 * Uses a bare RequestParams rather than ApiClient.buildParams, so the method parameter is the
	 * only one sent.
	 */
	private void loadUnits() {
		com.loopj.android.http.RequestParams query = new com.loopj.android.http.RequestParams();
		query.put("method", "coopunit");
		ApiClient.getInstance().get("twservlet", query, new CooperativeUnitResponseHandler(this));
	}
}
