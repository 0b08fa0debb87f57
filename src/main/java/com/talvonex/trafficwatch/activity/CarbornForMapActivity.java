/*
 * Runs a map screen for nearby stops: it starts a location client on the map, queries stop data
 * around a coordinate and shows the results as ViewPager pages, with one marker per stop and the
 * current page's stop highlighted and labelled in a bubble. A coordinate arrives either through
 * onNewIntent extras or, on resume, through the application's picked fields when locationReady is
 * set. Each path stores the coordinate as lastLatitude/lastLongitude and calls queryNearPark,
 * whose response handler is given this activity, like the map and geocoder listeners built in
 * initListeners. onPageSelected links pager and map by clearing every overlay and redrawing, so
 * poiList must hold CarbornStop entries in page order.
 */
package com.talvonex.trafficwatch.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.CarnbornViewPagerAdapter;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.model.CarbornStop;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.util.StringUtils;

import java.util.List;

/**
 * 地图模式搜索界面
 * 
 */
public class CarbornForMapActivity extends BaseActivity2 implements OnPageChangeListener, View.OnClickListener {

	protected ProgressDialog progressDialog;
	/** 原始经度 */
	protected double originLongitude;
	/** 原始纬度 */
	protected double originLatitude;
	/** 是否跳过地图移动操作，用于显示或隐藏气泡时跳过移动地图 */
	protected boolean skipMapMove;
	/** 气泡是否已经显示 */
	protected boolean infoWindowShown;

	private LocationMode locationMode;
	/**定位按钮*/
	private Button locateButton;
	/**地图对象*/
	MapView mapView;
	/**地图管理对象*/
	BaiduMap baiduMap;
	/**定位管理对象*/
	LocationClient locationClient;
	/** 停车场数据集合 */
	List poiList;
	/**信息viewPager*/
	ViewPager viewPager;
	/**viewPager适配器*/
	CarnbornViewPagerAdapter pagerAdapter;
	/**导航按钮*/
	ImageView navigateButton;
	
	/**按列表搜索按钮*/
	private Button listButton;
	/**详情按钮*/
	Button detailButton;
	/**
	 * Self reference set in initData and used as the Context for network checks, toasts, loading
	 * prompts and request parameters.
	 */
	CarbornForMapActivity activity;
	
	/**
	 * Shows a city name: application.city at setup, then pickedCity after a resume with a picked
	 * location.
	 */
	private TextView titleView;
	/**
	 * Shows the chosen place name and opens SearchActivity when tapped; it is rewritten only when
	 * a non-empty name arrives.
	 */
	TextView nameView;
	
	/**用于根据经纬度获取地址的对象*/
	private GeoCoder geoCoder;

	/**
	 * Normal-state marker icons, one for each type value "1" to "9" plus an unknown and a default
	 * icon; createMarkerOptions picks among them, and releaseResources recycles every one, so none
	 * may be used after that.
	 */
	BitmapDescriptor markerIconUnknown = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_unknown_normal);
	BitmapDescriptor markerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_1_normal);
	BitmapDescriptor markerIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_2_normal);
	BitmapDescriptor markerIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_3_normal);
	BitmapDescriptor markerIcon4 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_4_normal);
	BitmapDescriptor markerIcon5 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_5_normal);
	BitmapDescriptor markerIcon6 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_6_normal);
	BitmapDescriptor markerIcon7 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_7_normal);
	BitmapDescriptor markerIcon8 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_8_normal);
	BitmapDescriptor markerIcon9 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_9_normal);
	BitmapDescriptor markerIconDefault = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_normal);
	
	/** 选中状态的Marker */
	BitmapDescriptor selectedMarkerIconUnknown = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_unknown_active);
	/**
	 * Highlighted counterparts chosen by createSelectedMarkerOptions for the stop on the current
	 * page, with the same type-to-icon mapping.
	 */
	BitmapDescriptor selectedMarkerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_1_active);
	BitmapDescriptor selectedMarkerIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_2_active);
	BitmapDescriptor selectedMarkerIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_3_active);
	BitmapDescriptor selectedMarkerIcon4 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_4_active);
	BitmapDescriptor selectedMarkerIcon5 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_5_active);
	BitmapDescriptor selectedMarkerIcon6 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_6_active);
	BitmapDescriptor selectedMarkerIcon7 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_7_active);
	BitmapDescriptor selectedMarkerIcon8 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_8_active);
	BitmapDescriptor selectedMarkerIcon9 = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_9_active);
	BitmapDescriptor selectedMarkerIconDefault = BitmapDescriptorFactory.fromResource(R.drawable.marker_fuel_active);
	
	/** 定位事件监听 */
	public MapLocationListener locationListener = new MapLocationListener(this);
	
	/** 当前的定位marker图标 */
	protected BitmapDescriptor currentIcon = null;
	/** 获取地址之后是否需要定位 */
	protected boolean locationMap = true;
	/** 记录用户是否移动过地图 */
	protected boolean mapMoved = false;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extras are strings; both coordinates must be non-empty before they are parsed, and
		// Double.parseDouble throws NumberFormatException on text that is not a number.
		String longitude = intent.getStringExtra("lon");
		String latitude = intent.getStringExtra("lat");
		String name = intent.getStringExtra("name");
		if(!StringUtils.isEmpty(name) && nameView != null){
			nameView.setText(name);
		}
	
		if(!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)){
			//先请求周边停车场数据
			application.lastLatitude=Double.parseDouble(latitude);
			application.lastLongitude=Double.parseDouble(longitude);
			if(NetworkUtil.isNetworkAvailable(activity)){
				queryNearPark(longitude, latitude);
			}else{
				PromptUtils.showToast(activity, "当前网络不可用，请检查网络设置");
			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void initData() {
		locationMode = LocationMode.NORMAL;
		activity = this;
	}
	
	@Override
	public void initListener() {
		titleView = (TextView)findViewById(R.id.base_back_text);
		nameView = (TextView)findViewById(R.id.translucent_header_name);
		locateButton = (Button)findViewById(R.id.no_light_button);
		navigateButton = (ImageView)findViewById(R.id.carborn_stop_navigate);
		detailButton = (Button)findViewById(R.id.carborn_stop_detail);
		listButton = (Button)findViewById(R.id.translucent_header_menu);
		
		// Both steps need the layout from initView. initMap must come first because initListeners
		// registers its callbacks on the baiduMap that initMap assigns.
		initMap();
		initListeners();
		
		viewPager = (ViewPager)findViewById(R.id.carborn_map_viewpager);
		viewPager.setOnPageChangeListener(this);
		
		// The title starts as the application's current city; resumeTasks may replace it.
		titleView.setText(application.city);
		nameView.setOnClickListener(this);
	}
	/**初始化地图*/
	private void initMap(){
		mapView = (MapView)findViewById(R.id.carborn_map_view);
		
		// Without a map view in the layout, neither baiduMap nor the location client is created.
		if (mapView != null) {
			baiduMap = mapView.getMap();
			// 设置是否显示定位图层
			baiduMap.setMyLocationEnabled(true);
			// 初始化定位管理器
			initLocation();
		}
		
	}
	
	/**初始化地图定位功能 */
	private void initLocation() {
		// The client is built on the application context and reports to locationListener, with the
		// options set below, until releaseResources stops it.
		locationClient = new LocationClient(getApplicationContext());// 创建定位客户端
		locationClient.registerLocationListener(locationListener);// 注册一个监听器
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setScanSpan(1000);//设置定位时间间隔
		option.setIsNeedAddress(true); //设置是否需要地址信息
		locationClient.setLocOption(option);// 设置定位参数
		locationClient.start();
	}
	
	private void initListeners(){
		// Each map and geocoder listener is a separate class constructed with this activity, so
		// marker, blank-map, status-change, load and geocode events are handled outside this file.
		MapLocateClickListener mapLocateClickListener = new MapLocateClickListener(this);
		locateButton.setOnClickListener(mapLocateClickListener);
		navigateButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		
		// ************************地图覆盖物点击事件**************************** 
		baiduMap.setOnMarkerClickListener(new MapMarkerClickListener(this));
		// ************************地图空白点击事件**************************** 
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		// ************************地图状态改变事件**************************** 
		baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
		// ************************地图预加载完成事件**************************** 
				baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
		// 采用百度经纬度转地址接口
		
		geoCoder = GeoCoder.newInstance();
		GeoCoderResultListener listener = new GeoCoderResultListener(this);
		geoCoder.setOnGetGeoCodeResultListener(listener);
	}
	/**
	 * 定义气泡对象
	 */
	public Button createPoiButton(){
		// Builds a fresh bubble each call, on the application context, at most 17 ems wide and
		// with the selected-bubble background.
		Button btnPopLayout = new Button(getApplicationContext());
		btnPopLayout.setMaxEms(17);
		btnPopLayout.setPadding(10, 2, 2, 10);
		btnPopLayout.setTextSize(14);
		btnPopLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		//去掉默认的背景
		btnPopLayout.setBackgroundResource(R.drawable.bubble_selected);
		return btnPopLayout;
	}
	
	/** 
	 * 在指定位置显示信息窗口
	 */
	public void showInfoWindow(final Button button, LatLng latLng,final int index){
		//根据marker位置显示信息窗口
		button.setText(((CarbornStop)poiList.get(index)).getName());
		// The bubble label comes from the poiList entry at index, so index must be a valid list
		// position; infoWindowShown is set only after the window is placed.
		button.setTextColor(getResources().getColor(R.color.order_black_text));
		//定义infoWindow,-47为y轴方向的偏移量
		InfoWindow infoWindow = new InfoWindow(button, latLng, -47);
		
		baiduMap.showInfoWindow(infoWindow);
		infoWindowShown = true;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int index) {
		//清除当前的所有标识
		baiduMap.clear();
		//滑动页面监听，主要改变选中状态的marker图标
		CarbornStop pl = (CarbornStop)poiList.get(index);
		// The clear() above removes all markers and the bubble; they are redrawn only when this
		// stop has a latitude, so a stop without one leaves the map empty.
		if(!StringUtils.isEmpty(pl.getLatitude())){
			double lat = Double.parseDouble(pl.getLatitude());
			double lon = Double.parseDouble(pl.getLongitude());
			final LatLng latLng = new LatLng(lat, lon);
			
			Button popButton = createPoiButton();
			showInfoWindow(popButton, latLng,index);
			
			// skipMapMove lets a caller change the page without panning the map. The flag is reset
			// here, so it affects only one page change: set it to true, select page 3, and the
			// bubble and markers update while the camera stays put.
			if(!skipMapMove){
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
				baiduMap.animateMapStatus(update);//移动地图动画
				baiduMap.setMapStatus(update);
			}else{
				skipMapMove = false;
			}
		
			// Markers are rebuilt from scratch after the bubble, with the selected stop given its
			// highlighted icon.
			addMarkers(index);// 刷新marker覆盖物，同时改变当前Marker的选中状态
		}
		
		// Both buttons are hidden on every page change, whether or not the stop had coordinates.
		navigateButton.setVisibility(View.GONE);
		detailButton.setVisibility(View.GONE);
	}
	
	public void addMarkers(int index){
		// Redraws every stop, and each entry needs parseable latitude and longitude strings.
		// zIndex equals list position, so later stops sit above earlier ones where they overlap.
		// Example: with index 2 and five stops, stops 0, 1, 3 and 4 get normal icons and stop 2
		// gets the active icon for its type.
		for (int i = 0;i<poiList.size();i++) {
			CarbornStop pl = (CarbornStop)poiList.get(i);
			double lat = Double.parseDouble(pl.getLatitude());//纬度
			double lon = Double.parseDouble(pl.getLongitude());//经度
			LatLng latLng = new LatLng(lat, lon);
			String parkStatus = pl.getType();
			OverlayOptions option = i == index?createSelectedMarkerOptions(i, latLng,parkStatus):createMarkerOptions(i, latLng,parkStatus);
			baiduMap.addOverlay(option);
		}
	}
	
	/**
	 * 为当前数据加载一个marker覆盖物
	 */
	public OverlayOptions createMarkerOptions(int i,LatLng latLng,String parkStatus){
		// Maps the type string to an icon by exact match: "-1" gives the unknown icon, "1" to "9"
		// give the numbered icons, and anything else, such as "0", "10" or null, gives the default
		// icon. equals is called on the literal, so a null type falls through to the default
		// instead of throwing.
		return  "-1".equals(parkStatus)?
				new MarkerOptions().position(latLng).icon(this.markerIconUnknown).zIndex(i).draggable(false)//
					:"1".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon1).zIndex(i).draggable(false)//
					:"2".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon2).zIndex(i).draggable(false)//
					:"3".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon3).zIndex(i).draggable(false)//
					:"4".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon4).zIndex(i).draggable(false)//
					:"5".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon5).zIndex(i).draggable(false)//
					:"6".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon6).zIndex(i).draggable(false)//
					:"7".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon7).zIndex(i).draggable(false)//
					:"8".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon8).zIndex(i).draggable(false)//
					:"9".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.markerIcon9).zIndex(i).draggable(false)//
					:new MarkerOptions().position(latLng).icon(this.markerIconDefault).zIndex(i).draggable(false);
	}
	/**
	 * 为当前数据加载一个选中状态的marker覆盖物
	 */
	final OverlayOptions createSelectedMarkerOptions(int i,LatLng latLng,String parkStatus){
		// Same mapping as createMarkerOptions but with the active icons; for example, type "5"
		// gives selectedMarkerIcon5.
		return  "-1".equals(parkStatus)?
				new MarkerOptions().position(latLng).icon(this.selectedMarkerIconUnknown).zIndex(i).draggable(false)//
					:"1".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon1).zIndex(i).draggable(false)//
					:"2".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon2).zIndex(i).draggable(false)//
					:"3".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon3).zIndex(i).draggable(false)//
					:"4".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon4).zIndex(i).draggable(false)//
					:"5".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon5).zIndex(i).draggable(false)//
					:"6".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon6).zIndex(i).draggable(false)//
					:"7".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon7).zIndex(i).draggable(false)//
					:"8".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon8).zIndex(i).draggable(false)//
					:"9".equals(parkStatus)?
					new MarkerOptions().position(latLng).icon(this.selectedMarkerIcon9).zIndex(i).draggable(false)//
					:new MarkerOptions().position(latLng).icon(this.selectedMarkerIconDefault).zIndex(i).draggable(false);
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.carborn_map_layout);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.translucent_header_name:
				startActivity(new Intent(this,SearchActivity.class));
				break;
			case R.id.translucent_header_menu:
				// 按列表搜索
				Intent intent = new Intent(this,CarbornListActivity.class);
				// Coordinates are passed as decimal strings built from the stored doubles, the
				// same string form that onNewIntent parses back.
				intent.putExtra("lat", application.lastLatitude+"");
				intent.putExtra("lon", application.lastLongitude+"");
				startActivity(intent);
				break;
			case R.id.carborn_stop_navigate:
			case R.id.carborn_stop_detail:
				// The navigate and detail buttons share one action: copy the origin coordinates
				// into the application's last position and run the nearby query again from there.
				application.lastLatitude = originLatitude;
				application.lastLongitude = originLongitude;
				if(NetworkUtil.isNetworkAvailable(activity)){
					//需要重新获取定位
					queryNearPark(application.lastLongitude+"", application.lastLatitude+"");
				}else{
					PromptUtils.showToast(activity, "当前网络不可用，请检查网络设置");
				}
				break;
		}
	}
	
	/**
	 * 查询周边停车场
	 */
	public void queryNearPark(String longitude,String latitude){
		// Builds the base parameters for the current city through ApiClient, then adds the
		// coordinate and fixed search settings: search type "1", distance "2000" and the first
		// page of 20. The reply goes to a ParkListMapResponseHandler bound to this activity.
		com.loopj.android.http.RequestParams params = ApiClient.buildParams(activity,application, application.city);
		//经度
		params.put("longitude", longitude);
		//纬度
		params.put("latitude", latitude);
		params.put("searchType", "1");
		params.put("distance", "2000");
		//默认分页显示20
		params.put("pageSize", "20");
		//默认分页首页
		params.put("pageNo", "1");
		//省份
		params.put("province", BaseApplication.province);
		// 调用服务端接口获取停车场数据
		ApiClient.getInstance().get("queryNearParkInfo", params, new ParkListMapResponseHandler(this));
	}
	
	/**
	 * 显示提示对话框
	 * @param message 对话框提示的消息
	 */
	public void showErrorDialog(String message) {
		// The single button is the negative OK button, and its click goes to a DialogClickListener
		// bound to this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setNegativeButton(R.string.button_ok, new DialogClickListener(this)).create().show();
	}
	
	@Override
	public void pauseTasks() {
		// The map is hidden before its onPause and shown again in resumeTasks before its onResume,
		// keeping MapView's lifecycle in step with the activity.
		mapView.setVisibility(View.INVISIBLE);//
		// 地图生命周期管理，活动暂停时调用MapView.onPause()
		mapView.onPause();
	}
	
	@Override
	public void releaseResources() {
		// Location updates stop first, and then the location layer and the map are torn down;
		// mapView is nulled afterwards, so no later hook may use it.
		if(locationClient!=null){
			locationClient.stop();
		}
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		// 最后活动销毁时调用MapView.onDestroy()
		mapView.onDestroy();
		mapView = null;
		// geoCoder is created in initListeners, so this call depends on that having run; the icons
		// are recycled only after the map that drew them has been destroyed.
		geoCoder.destroy();
		// 确保不再使用bitmaps之前调用.recycle()
		markerIconUnknown.recycle();
		markerIcon1.recycle();
		markerIcon2.recycle();
		markerIcon3.recycle();
		markerIcon4.recycle();
		markerIcon5.recycle();
		markerIcon6.recycle();
		markerIcon7.recycle();
		markerIcon8.recycle();
		markerIcon9.recycle();
		markerIconDefault.recycle();
		selectedMarkerIconUnknown.recycle();
		selectedMarkerIcon1.recycle();
		selectedMarkerIcon2.recycle();
		selectedMarkerIcon3.recycle();
		selectedMarkerIcon4.recycle();
		selectedMarkerIcon5.recycle();
		selectedMarkerIcon6.recycle();
		selectedMarkerIcon7.recycle();
		selectedMarkerIcon8.recycle();
		selectedMarkerIcon9.recycle();
		selectedMarkerIconDefault.recycle();
	}
	
	@Override
	public void resumeTasks() {
		mapView.setVisibility(View.VISIBLE);//
		mapView.onResume();
		
		// locationReady is a one-shot flag, cleared before use so later resumes do not repeat the
		// query. Longitude comes from pickedLongitude, latitude from pickedLatitude, name from
		// pickedName and title from pickedCity.
		if(application.locationReady){
			application.locationReady=false;
			String longitude = application.pickedLongitude;
			String latitude = application.pickedLatitude;
			String name = application.pickedName;
			String title = application.pickedCity;
	
			// The title is set even when pickedCity is empty or null.
			titleView.setText(title);
			if(!StringUtils.isEmpty(name) && nameView != null){
				nameView.setText(name);
			}
			if(!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)){
				// 先请求周边停车场数据
				application.lastLatitude = Double.parseDouble(latitude);
				application.lastLongitude = Double.parseDouble(longitude);
				if (NetworkUtil.isNetworkAvailable(activity)) {
					PromptUtils.showLoading(activity);
					queryNearPark(longitude, latitude);
				}else{
					PromptUtils.showToast(activity, "当前网络不可用，请检查网络设置");
				}
			}
		}
	}
	
	@Override
	public boolean processMessage(Message msg) {
		return false;
	}

	
}
