/*
 * Receives fixes from the Baidu location client that BaseApplication.startLocation registers, and
 * copies them into shared application state. The static latitude and longitude fields are updated
 * only for GPS or network fixes. City and the trimmed address are written on every callback.
 */
package com.talvonex.trafficwatch.base;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class BaiduLocationListener implements BDLocationListener {
	final BaseApplication app;

	public BaiduLocationListener(BaseApplication app) {
		this.app = app;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		int type = location.getLocType();
		if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
			BaseApplication.latitude = location.getLatitude();
			BaseApplication.longitude = location.getLongitude();
		}
		String address = location.getAddrStr();
		app.city = location.getCity();
		// The text after the first 市 is kept, so "上海市徐汇区X路" leaves "徐汇区X路" in addressDetail.
		extractAddress(address, "市");
	}

	/**
	 * A null or empty address leaves addressDetail as it was. Without the marker, the whole
	 * address is stored. The start + 1 skip assumes a one-character marker.
	 */
	private void extractAddress(String address, String marker) {
		if (!TextUtils.isEmpty(address)) {
			int start = address.indexOf(marker);
			if (start != -1 && start < address.length()) {
				app.addressDetail = address.substring(start + 1);
			} else {
				app.addressDetail = address;
			}
		}
	}
}
