/*
 * Handles the ksl layer of BaseMapStateThread and adds ramp markers to it. requestStates runs the
 * base state request and then requestRamp, which fetches the ramp list into rampData. drawMap
 * draws the base map and then passes rampData to drawIcons when it and GlobalState.rampPositions
 * are both non-empty. The remaining overrides give the type=ksl URL, data key, file name and
 * prefix, plus the GlobalState fields for this layer's lines, routes, counter, time and loaded
 * flag.
 */
package com.talvonex.trafficwatch.service.drawstate;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.ClosurePlanUtils;
import com.talvonex.trafficwatch.util.GlobalState;

public class RequestKSLStateThread extends BaseMapStateThread {

	@Override
	protected void requestStates() {
		super.requestStates();
		requestRamp();
	}

	/**
	 * Kept between requests: a "0" flag, a non-200 status or an empty array leaves the previous
	 * list in place, while any caught exception sets it to null so no icons are drawn.
	 */
	String[] rampData;
	protected void requestRamp(){
		final String url = AppConstants.SERVER_URL_WITH_DEVICE + "method=ramp";
		try {
			final HttpGet request = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			HttpConnectionParams.setSoTimeout(httpParams, 8000);// 设置请求参数
			request.setParams(httpParams);

			HttpResponse response;
			DefaultHttpClient client = new DefaultHttpClient();
			response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				JSONObject obj = new JSONObject(responseBody);
				String flag = obj.optString("flag");
				if("0".equals(flag)){
					// The client is shut down on this early return as well as at the end of the
					// try.
					client.getConnectionManager().shutdown();
					return;
				}
				if("1".equals(flag)){
					// The data field is itself JSON text, so it is read as a string and parsed a
					// second time into an array.
					String ramp = obj.getString("data");
					JSONArray jsArray = new JSONArray(ramp);
					if (jsArray != null && jsArray.length() > 0) {
						rampData = new String[jsArray.length()];
						for (int i = 0; i < jsArray.length(); i++) {
							rampData[i]= jsArray.getString(i);
						}
					}
				}
				
			}
			client.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			rampData = null;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			rampData = null;
			e.printStackTrace();
		} catch (IOException e) {
			rampData = null;
			e.printStackTrace();
		} catch (JSONException e) {
			rampData = null;
			e.printStackTrace();
		}
	}
	
	@Override
	protected synchronized void drawMap() {
		super.drawMap();
		if(rampData != null && rampData.length > 0 
				&& GlobalState.rampPositions != null && GlobalState.rampPositions.size() > 0
				){
			super.drawIcons(rampData);
		}
	}
	
	@Override
	public void initRequestUrl() {
		requestUrl = AppConstants.SERVER_URL_WITH_DEVICE +  "method=trafficStatus&type=ksl";
	}

	@Override
	public String getDataKey() {
		return "road_state";
	}

	@Override
	public String getFileName() {
		return "map_ksl.png";
	}

	@Override
	public void initRegions() {
		regions = GlobalState.stateKslLines;
	}

	@Override
	public void initRoutes() {
		routes = GlobalState.stateKslRoutes;
	}

	@Override
	public String getFilePrefix() {
		return "state_ksl";
	}

	@Override
	public int getStateCode() {
		// Flips between 0 and 1 each time onBitmapSaved increments stateKslCount.
		return GlobalState.stateKslCount % 2;
	}
	
	@Override
	public void onBitmapSaved() {
		GlobalState.stateKslCount++;
	}
	
	@Override
	public void setLayerVisible(boolean visible) {
		if(visible) GlobalState.stateKslTime = ClosurePlanUtils.getTime();
		GlobalState.stateKslLoaded = visible;
	}
	
	@Override
	public boolean needsRedraw() {
		return GlobalState.stateKslTime  == null || GlobalState.stateKslTime.equals("");
	}

}
