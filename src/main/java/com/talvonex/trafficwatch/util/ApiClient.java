/*
 * Keeps one AsyncHttpClient behind an eager singleton. init must run before get, because client
 * stays null until then. get appends the interface path to the fixed base address. buildParams
 * returns a parameter set holding only the city.
 */
package com.talvonex.trafficwatch.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvonex.trafficwatch.base.BaseApplication;

/**
 * 网络访问框架：异步请求服务端接口
 */
public class ApiClient {

	private static final String BASE_URL = "http://server.example:7080/TrafficWatchServer/";

	private static ApiClient instance = new ApiClient();

	private AsyncHttpClient client;

	public static ApiClient getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Each call builds a new client and drops the old one. context is not used.
		client = new AsyncHttpClient();
	}

	/**
	 * 异步 GET 请求，path 为接口名 (twservlet、mapservlet、tpservlet、queryNearParkInfo)
	 */
	public void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		// For example, get("twservlet", params, h) requests the base address followed by
		// twservlet, with params as the query, and the response goes to h.
		client.get(BASE_URL + path, params, handler);
	}

	/**
	 * 查询参数，带上城市
	 */
	public static RequestParams buildParams(Context context, BaseApplication application, String city) {
		RequestParams params = new RequestParams();
		params.put("city", city);
		return params;
	}
}
