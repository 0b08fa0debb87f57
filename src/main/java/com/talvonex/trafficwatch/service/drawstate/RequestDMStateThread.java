/*
 * Supplies the dm-specific settings to BaseMapStateThread: the trafficStatus request URL with
 * type=dm, the JSON data key, the image file name and prefix, and the GlobalState fields holding
 * its lines, routes, draw counter, load time and loaded flag.
 */
package com.talvonex.trafficwatch.service.drawstate;

import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.ClosurePlanUtils;
import com.talvonex.trafficwatch.util.GlobalState;

public class RequestDMStateThread extends BaseMapStateThread {

	@Override
	public void initRequestUrl() {
		requestUrl = AppConstants.SERVER_URL_WITH_DEVICE + "method=trafficStatus&type=dm";
	}

	@Override
	public String getDataKey() {
		return "road_state";
	}

	@Override
	public String getFileName() {
		return "map_dm.png";
	}

	@Override
	public void initRegions() {
		regions = GlobalState.stateDmLines;
	}

	@Override
	public void initRoutes() {
		routes = GlobalState.stateDmRoutes;
	}

	@Override
	public String getFilePrefix() {
		return "state_dm";
	}

	@Override
	public int getStateCode() {
		// Alternates 0 and 1 because onBitmapSaved increments the counter: a count of 3 gives 1,
		// and after the next save 4 gives 0.
		return GlobalState.stateDmCount % 2;
	}
	
	@Override
	public void onBitmapSaved() {
		GlobalState.stateDmCount++;
	}
	
	@Override
	public void setLayerVisible(boolean visible){
		if(visible) GlobalState.stateDmTime= ClosurePlanUtils.getTime();
		GlobalState.stateDmLoaded = visible;
	}
	
	@Override
	public boolean needsRedraw() {
		return GlobalState.stateDmTime == null || GlobalState.stateDmTime.equals("");
	}
}
