/*
 * Receives geocoding results for CarbornForMapActivity. Forward results are checked and then
 * dropped, while a successful reverse lookup writes the resolved address into the activity's name
 * view.
 */
package com.talvonex.trafficwatch.activity;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class GeoCoderResultListener implements OnGetGeoCoderResultListener {
    final CarbornForMapActivity activity;
    GeoCoderResultListener(final CarbornForMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || SearchResult.ERRORNO.NO_ERROR != result.error) return;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code leaves the name view showing its previous text.
        if (result == null || SearchResult.ERRORNO.NO_ERROR != result.error) return;
        
        String address = result.getAddress();
        
        activity.nameView.setText(address);
    }
}
