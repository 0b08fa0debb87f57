/*
 * Binds BaseMapStateThread to the gsgl layer. It supplies the trafficStatus URL with type=gsgl,
 * the road_state data key and the file name map_gsgl.png with prefix state_gsgl. It also names the
 * GlobalState lines, routes, counter, time and loaded flag for this layer.
 */
package com.talvonex.trafficwatch.service.drawstate;

import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.ClosurePlanUtils;
import com.talvonex.trafficwatch.util.GlobalState;

public class RequestGSGLStateThread extends BaseMapStateThread {

	@Override
	public void initRoutes() {
		routes = GlobalState.stateGsglRoutes;
	}

	@Override
	public void initRequestUrl() {
		requestUrl = AppConstants.SERVER_URL_WITH_DEVICE + "method=trafficStatus&type=gsgl";
	}

	@Override
	public String getDataKey() {
		return "road_state";
	}

	@Override
	public String getFileName() {
		return "map_gsgl.png";
	}
	
	@Override
	public void initRegions() {
		regions = GlobalState.stateGsglLines;
	}

	@Override
	public String getFilePrefix() {
		return "state_gsgl";
	}

	@Override
	public int getStateCode() {
		return GlobalState.stateGsglCount % 2;
	}
	
	@Override
	public void onBitmapSaved() {
		GlobalState.stateGsglCount++;
	}
	
	@Override
	public void setLayerVisible(boolean visible){
		// Only showing the layer stamps stateGsglTime; needsRedraw looks at the time alone, so
		// hiding the layer does not make it true again.
		if(visible) GlobalState.stateGsglTime= ClosurePlanUtils.getTime();
		GlobalState.stateGsglLoaded = visible;
	}
	
	@Override
	public boolean needsRedraw() {
		return GlobalState.stateGsglTime == null || GlobalState.stateGsglTime.equals("");
	}
}
