/*
 * Shows weather details and an air-quality gauge. initData and pull-down refresh both send a
 * weather request and a PM2.5 request through ApiClient, answered by WeatherResponseHandler and
 * Pm25ResponseHandler. Each weather request also arms a delayed message 0 on the handler; handling
 * it ends the loading prompt and the refresh indicator. showPm25 turns an AQI number into a text
 * label and slides a pointer across a gauge split into six equal segments.
 */
package com.talvonex.trafficwatch.activity;

import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.BracketTextAdapter;
import com.talvonex.trafficwatch.adapter.WeatherForecastAdapter;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.util.ScreenUtil;
import com.talvonex.trafficwatch.util.StringUtils;
import com.talvonex.trafficwatch.view.MyListView;
import com.loopj.android.http.RequestParams;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherInfoAcitivity extends BaseActivity2 implements OnRefreshListener2 {
	private TranslateAnimation pointerAnimation;
	private MyListView forecastList;
	BracketTextAdapter forecastAdapter;
	private LinearLayout weatherBackground;
	private ImageView backButton;
	PullToRefreshScrollView refreshScroll;
	ScrollView scrollView;
	TextView tempText;
	TextView humidityText;
	TextView windText;
	TextView pressureText;
	private MyListView dailyList;
	WeatherForecastAdapter dailyAdapter;
	TextView updateTimeText;
	private TextView aqiText;
	private ImageView aqiPointer;
	/**
	 * These list instances are handed to the two adapters in initListener.
	 */
	List dailyItems = new ArrayList();
	List forecastItems = new ArrayList();

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;

		default:
			break;
		}
	}

	public void initView() {
		setContentView(R.layout.activity_weather_info);
	}

	public void initData() {
		PromptUtils.showLoading(context);
		requestWeather();
		requestPm25();
	}

	// ----------------------------------------------------------------
	private void requestWeather() {
		// Message 0 arrives after 10 s at the latest, so the loading prompt and the refresh
		// indicator always end even if no response arrives. handleMessage clears any further 0
		// messages still queued.
		handler.sendEmptyMessageDelayed(0, 10 * 1000);
		RequestParams params = new RequestParams();
		params.put("method", "weatherDetails");
		ApiClient.getInstance().get("twservlet", params,
				new WeatherResponseHandler(this));
	}

	void updateWeatherBackground(String weather) {
		// The checks run in order and the first character found wins; text containing both the
		// cloud and rain characters gets header_cloudy. Text matching none leaves the background
		// unchanged.
		if (!StringUtils.isEmpty(weather)) {
			if (weather.contains("云")) {
				weatherBackground.setBackgroundResource(R.drawable.header_cloudy);
			} else if (weather.contains("雨")) {
				weatherBackground.setBackgroundResource(R.drawable.header_rain);
			} else if (weather.contains("阴")) {
				weatherBackground.setBackgroundResource(R.drawable.header_yin);
			} else if (weather.contains("雪")) {
				weatherBackground.setBackgroundResource(R.drawable.header_snow);
			} else if (weather.contains("晴")) {
				weatherBackground.setBackgroundResource(R.drawable.header_sunny);
			} else if (weather.contains("雷")) {
				weatherBackground.setBackgroundResource(R.drawable.header_thunderstorm);
			}
		}
	}

	@Override
	public void initListener() {
		weatherBackground = (LinearLayout) findViewById(R.id.background);
		backButton = (ImageView) findViewById(R.id.back_image);
		refreshScroll = (PullToRefreshScrollView) findViewById(R.id.weather_pullrefresh);
		refreshScroll.setMode(Mode.PULL_FROM_START);
		refreshScroll.setScrollingWhileRefreshingEnabled(false);
		refreshScroll.setOnRefreshListener(this);
		scrollView = refreshScroll.getRefreshableView();
		tempText = (TextView) findViewById(R.id.temp);
		humidityText = (TextView) findViewById(R.id.humidity);
		pressureText = (TextView) findViewById(R.id.pressure);
		windText = (TextView) findViewById(R.id.wind);
		updateTimeText = (TextView) findViewById(R.id.update_time);
		dailyList = (MyListView) findViewById(R.id.weather_forecast);
		// Both adapters get the list fields directly, so responses can fill the lists the adapters
		// were built over.
		dailyAdapter = new WeatherForecastAdapter(context, dailyItems);
		dailyList.setAdapter(dailyAdapter);
		aqiText = (TextView) findViewById(R.id.aqi_text);
		aqiPointer = (ImageView) findViewById(R.id.pointer);
		forecastList = (MyListView) findViewById(R.id.daily_forecast);
		forecastAdapter = new BracketTextAdapter(context, forecastItems);
		forecastList.setAdapter(forecastAdapter);
		backButton.setOnClickListener(this);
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

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			handler.removeMessages(0);
			PromptUtils.dismissLoading();
			refreshScroll.onRefreshComplete();
			break;

		default:
			break;
		}
		// Every message counts as handled; only what 0 has an effect.
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Stamps the last-updated label with the current local time, then re-sends both requests,
		// which also re-arms the 10 s timeout.
		String label = getString(R.string.pull_to_refresh_update_label,
				new Date().toLocaleString());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		requestWeather();
		requestPm25();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	// ------------------------------------------------------------
	private void requestPm25() {
		RequestParams params = new RequestParams();
		params.put("method", "pm25");
		ApiClient.getInstance().get("twservlet", params,
				new Pm25ResponseHandler(this));
	}

	final void showPm25(String pmResult) {
		if (!StringUtils.isEmpty(pmResult)) {
			// pmResult must be a plain integer; non-numeric text throws NumberFormatException
			// here. The pointer moves from its start to the computed offset over one second and
			// stays there.
			int aqiUnit = Integer.parseInt(pmResult);
			aqiText.setText(formatAqi(aqiUnit));
			float nextMoveDis = aqiToOffset(aqiUnit);
			pointerAnimation = new TranslateAnimation(0.0f, nextMoveDis, 0.0f,
					0.0f);
			pointerAnimation.setDuration(1000);
			pointerAnimation.setFillAfter(true);
			aqiPointer.startAnimation(pointerAnimation);
		}
	}

	private String formatAqi(int aqiUnit) {
		String mText = "";
		// Labels follow AQI bands with upper bounds 50, 100, 150, 200, 300 and 500; values above
		// 500 get an empty label.
		if (aqiUnit <= 50) {
			mText = aqiUnit + "/" + "优";
		} else if (aqiUnit <= 100 && 50 < aqiUnit) {
			mText = aqiUnit + "/" + "良";
		} else if (aqiUnit <= 150 && 100 < aqiUnit) {
			mText = aqiUnit + "/" + "轻度污染";
		} else if (aqiUnit <= 200 && 150 < aqiUnit) {
			mText = aqiUnit + "/" + "中度污染";
		} else if (aqiUnit <= 300 && 200 < aqiUnit) {
			mText = aqiUnit + "/" + "重度污染";
		} else if (300 < aqiUnit && aqiUnit <= 500) {
			mText = aqiUnit + "/" + "严重污染";
		}
		return mText;
	}

	private float aqiToOffset(int aqiUnit) {
		// The gauge width is the screen width minus 50 dp, split into six equal segments. Up to
		// 200, each 50 AQI is one segment; 200–300 spans the fifth segment and 300–500 the sixth.
		// Example: with a 1000 px gauge a segment is 166.67 px. AQI 75 gives 1.5 segments (250
		// px), AQI 250 gives 4.5 segments (750 px), and AQI 400 gives 5.5 segments (916.67 px).
		// Above 500 the offset is the full width.
		float viewWidth = ScreenUtil.getScreenWidth(this)
				- AppUtils.dpToPx(this.context, 50.0F);
		float pointerMinus = viewWidth / 6.0F;
		// 超出500时指针停在最右端
		float offset = viewWidth;
		if (aqiUnit <= 200) {
			offset = divideRounded(aqiUnit, 50) * pointerMinus;
		} else if (aqiUnit <= 300 && 200 < aqiUnit) {
			offset = (4 + divideRounded(aqiUnit - 200, 100)) * pointerMinus;
		} else if (300 < aqiUnit && aqiUnit <= 500) {
			offset = (5 + divideRounded(aqiUnit - 300, 200)) * pointerMinus;
		} else if (aqiUnit <= 500) {
			offset = (float) 0.0;
		}
		return offset;
	}

	/**
	 * 计算保留2位小数的aqi和moveDis的比率
	 */
	private float divideRounded(int value, int divisor) {
		// Locale.US fixes '.' as the decimal separator so Float.parseFloat can read the text back;
		// at most two decimals are kept. For example, 7/3 becomes "2.33", which parses to 2.33.
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(2);
		return Float.parseFloat(nf.format((float) value / divisor));
	}

	/**
	 * 刷新listview数据
	 */
	final void refreshList() {
		// Posting puts the scroll-to-top step on the list's UI queue, so it runs after the current
		// message, such as an adapter update, has been handled.
		forecastList.post(new ScrollToTopRunnable(this));
	}
}
