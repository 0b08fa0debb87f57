/*
 * Shows a grid of photos and a map of photo markers behind two tabs, and lets the user take a
 * photo and upload it with a description. The grid loads page by page through loadPics, with
 * pull-down resetting to page 1 and pull-up asking for the next page. The map tab fetches its own
 * set through loadPicList, and refreshMarkers draws mapPics. A photo goes from takePhoto, which
 * stores photoPath, to onActivityResult, which opens the dialog, then to submitPic, which checks
 * the description and starts UploadPicTask. Views, lists and paging state are fields shared with
 * listener and handler classes in the same package.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.PhotoGridAdapter;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.model.PicInfo;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.util.ScreenUtil;
import com.talvonex.trafficwatch.util.StringUtils;
import com.talvonex.trafficwatch.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class PicActivity extends BaseActivity2 implements TextWatcher,
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Sent to progressHandler by submitPic just before the upload task starts.
	 */
	static final int UPLOAD_MSG = 0x110;

	private ImageView cameraView;
	private TextView countText;
	private EditText descEdit;
	private RoundedImageView photoView;
	private TextView addressText;
	private Button listTab, mapTab, locateButton;
	private ImageView searchButton;

	private long lastShowTime;
	protected String resultText;

	PullToRefreshGridView pullRefreshGrid;
	private GridView gridView;
	PhotoGridAdapter adapter;
	/**
	 * Handed to PhotoGridAdapter in initListener as the grid's data.
	 */
	List picList = new ArrayList();
	/**
	 * Drawn by refreshMarkers, where an entry's index is both its marker zIndex and the position
	 * compared against the selected one.
	 */
	List<PicInfo> mapPics = new ArrayList<PicInfo>();
	/**
	 * 0 for the first load, 1 after a pull-down and 2 after a pull-up.
	 */
	protected int refreshMode = 0;
	/**
	 * Page sent by loadPics: 1 at start, reset by pull-down and reload, and raised by one on each
	 * pull-up.
	 */
	int pageNo = 1;

	/**
	 * Set back to true by the locate button before the location client restarts.
	 */
	boolean autoLocate = true;
	/**
	 * Empty until takePhoto picks a file, and onActivityResult opens the upload dialog only when
	 * it is non-empty.
	 */
	private String photoPath = "";
	String description = "";
	Dialog dialog;
	Bitmap photoBitmap;
	ProgressBar progressBar;

	List addressList = new ArrayList();
	List descList = new ArrayList();
	List uriList = new ArrayList();
	List tempList = new ArrayList();
	
	View headerView;
	View rootView;
	String picUrl;
	Timer timer = new Timer();
	int uploadState;
	int itemSpacing;
	int gridWidth;
	
	MapView mapView;
	BaiduMap baiduMap;
	private LocationClient locationClient;

	/**
	 * Marker icons chosen by refreshMarkers by owner ("system" or a user) and selection;
	 * releaseResources recycles all four.
	 */
	BitmapDescriptor systemIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_trafficsystem_normal);
	BitmapDescriptor systemSelectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_trafficsystem_selectedv);
	BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_user_normal);
	BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_maker_user_selectedv);
	
	Handler progressHandler = new PicProgressHandler(this);
	public PicLocationListener locationListener = new PicLocationListener(this);
	
	@Override
	public void initView() {
		setContentView(R.layout.fragment_pics);
		rootView = getWindow().getDecorView();
	}

	@Override
	public void initData() {
		PromptUtils.showLoading(context);
		// In the shown code this key is written only here, so shouldRefreshPics measures its
		// 120-second window from this first load.
		preferences.edit()
				.putLong("show_last_pic_time", System.currentTimeMillis())
				.commit();
		loadPics();
		itemSpacing = AppUtils.dpToPx(this, 55);
		gridWidth = ScreenUtil.getScreenWidth(this)
				- AppUtils.dpToPx(this, 110);
	}

	@Override
	public void initListener() {
		headerView = findViewById(R.id.header_view);
		listTab = (Button) findViewById(R.id.btn_tab_list);
		mapTab = (Button) findViewById(R.id.btn_tab_map);
		searchButton = (ImageView) findViewById(R.id.img_search);
		cameraView = (ImageView) findViewById(R.id.img_camera);
		pullRefreshGrid = ((PullToRefreshGridView) findViewById(R.id.pull_refresh_grid));
		// BOTH turns on pull-down and pull-up, which go to onPullDownToRefresh and
		// onPullUpToRefresh.
		pullRefreshGrid.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		pullRefreshGrid.setScrollingWhileRefreshingEnabled(false);
		pullRefreshGrid.setOnRefreshListener(this);
		pullRefreshGrid.setOnLastItemVisibleListener(this);
		gridView = pullRefreshGrid.getRefreshableView();
		pullRefreshGrid.setDividerDrawable(null);
		gridView.setHorizontalSpacing(AppUtils.dpToPx(context, 5));
		gridView.setVerticalSpacing(AppUtils.dpToPx(context, 5));
		gridView.setNumColumns(2);
		adapter = new PhotoGridAdapter(context, picList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PicItemClickListener(this));
		cameraView.setOnClickListener(this);
		
		listTab.setOnClickListener(this);
		mapTab.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		
		locateButton = (Button) findViewById(R.id.btn_loc);
		initMap();
		initMapListeners();
		
		// Starts on the list tab. This must run after initMap because the list-tab branch of
		// onClick pauses mapView.
		listTab.performClick();
	}
	
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bdmap);
		if (mapView != null) {
			baiduMap = mapView.getMap();
			baiduMap.setMyLocationEnabled(true);
			initLocation();
		}

	}

	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix about every 1000 ms in bd09ll coordinates, delivered to locationListener.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	private void initMapListeners() {
		locateButton.setOnClickListener(this);
		baiduMap.setOnMarkerClickListener(new PicMarkerClickListener(this));
		baiduMap.setOnMapClickListener(new PicMapClickListener(this));
		baiduMap.setOnMapLoadedCallback(new PicMapLoadedListener(this));
		baiduMap.setOnMapStatusChangeListener(new PicMapStatusListener(this));
		mapView.setOnTouchListener(new PicTouchListener(this));
	}

	@Override
	public boolean processMessage(Message message) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			handler.removeMessages(0);
			PromptUtils.dismissLoading();
			pullRefreshGrid.onRefreshComplete();
			break;
		}
		}
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The raw length is used without trimming. At 100 characters the toast appears, but
		// submitPic rejects only trimmed text longer than 100, so exactly 100 still submits.
		int length = descEdit.getText().toString().length();
		Log.i("gwd", "length===" + length);
		if (length >= 100) {
			PromptUtils.showToast(context, "快照描述不能大于100");
		}
		countText.setText(length + "");
	}

	@Override
	public void pauseTasks() {
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
	}

	@Override
	public void releaseResources() {
		// The location client stops first and the location layer is switched off while baiduMap is
		// still set. Only then is the map destroyed and its references cleared.
		if (locationClient != null) {
			locationClient.stop();
		}
		//关闭定位图层
		baiduMap.setMyLocationEnabled(false);

		mapView.onDestroy();
		mapView = null;
		baiduMap = null;
		// The icons are recycled here, so refreshMarkers must not run after this.
		systemIcon.recycle();
		systemSelectedIcon.recycle();
		normalIcon.recycle();
		selectedIcon.recycle();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 16 is the 0x10 request code sent by takePhoto. The dialog is built first because
		// photoView is only assigned inside showPicDialog.
		if (requestCode == 16 && resultCode == RESULT_OK) {
			if (!photoPath.equals("")) {
				 showPicDialog(context);
				 photoBitmap = decodeScaledBitmap(photoPath);
				 photoView.setImageBitmap(photoBitmap);
			}
		}
	}
	@Override
	public void resumeTasks() {
		/***********************百度地图***********************************/
		if (mapTab.isSelected()) {
			mapView.setVisibility(View.VISIBLE);
			mapView.onResume();
			if (shouldRefreshPics()) {
				loadPicList(); 
			}
		}
	}
	private boolean shouldRefreshPics() {
		lastShowTime = preferences.getLong("show_last_pic_time", 0);
		// True once more than 120 000 ms have passed. With no stored value, the default 0 makes it
		// true.
		return System.currentTimeMillis() - lastShowTime > 120 * 1000;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tab_list:
			listTab.setBackgroundResource(R.drawable.btn_item_left_selected);
			mapTab.setBackgroundResource(R.drawable.btn_item_right_nomral);
			listTab.setSelected(true);
			mapTab.setSelected(false);
			mapView.setVisibility(View.INVISIBLE);
			mapView.onPause();
			pullRefreshGrid.setVisibility(View.VISIBLE);
			locateButton.setVisibility(View.GONE);
			break;
		case R.id.btn_tab_map:
			listTab.setBackgroundResource(R.drawable.btn_item_left_nomral);
			mapTab.setBackgroundResource(R.drawable.btn_item_right_selected);
			mapTab.setSelected(true);
			listTab.setSelected(false);
			mapView.setVisibility(View.VISIBLE);
			mapView.onResume();
			locateButton.setVisibility(View.VISIBLE);
			pullRefreshGrid.setVisibility(View.GONE);
			// firstLoad forces a marker load the first time the map tab opens, whatever the stored
			// time.
			if (firstLoad || shouldRefreshPics()) {
				firstLoad = false;
				loadPicList(); 
			}
			break;
		case R.id.btn_loc:
			autoLocate = true;
			// Restarting the client brings fresh fixes to locationListener, with autoLocate
			// already set for the listener to read.
			locationClient.start();
			break;
		case R.id.img_search:
			startActivity(new Intent(this, SearchPicActivity.class));
			break;
		case R.id.img_camera:
			takePhoto();
			break;
		// Both dialog buttons are wired to this method in showPicDialog.
		case R.id.dialog_submitPic:
			submitPic();
			break;
		case R.id.dialog_cancel:
			dialog.cancel();

			break;
		default:
			break;
		}
	}

	private boolean firstLoad = true;
	/**
	 * Unlike loadPics, this sends page "-1", posts no timeout message, and hands the reply to
	 * PicListResponseHandler.
	 */
	private void loadPicList() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("method", "queryPic");
		params.put("lon", BaseApplication.gpsLongitude);
		params.put("lat", BaseApplication.gpsLatitude);
		params.put("pageNo", "-1");
		ApiClient.getInstance().get("tpservlet", params,
				new PicListResponseHandler(this));
	}

	// 供同包的监听器刷新地图标注
	static void refreshMarkersFrom(PicActivity picActivity, int selectedPosition) {
		picActivity.refreshMarkers(selectedPosition);
	}
	private void refreshMarkers(int position) {
		// Clears every overlay on the map, not only photo markers. Pics without a latitude get no
		// marker, and a position outside 0..size-1 leaves every marker unselected.
		baiduMap.clear();
		if (mapPics == null || mapPics.size() <= 0) return;
		for (int i = 0; i < mapPics.size(); i ++) {
			PicInfo info = mapPics.get(i);
			String type = info.getUserId();
			if (!StringUtils.isEmpty(info.getLat())) {
				// The latitude is checked for emptiness but the longitude is parsed directly, so
				// it must be numeric whenever a latitude is present.
				LatLng latLng = AppUtils.convertGpsToBaidu(Double.parseDouble(info.getLat()), 
						Double.parseDouble(info.getLon()));
				MarkerOptions option = null;
				if (i == position) {
					if (type.equals("system")) {
						option = new MarkerOptions().position(latLng).icon(systemSelectedIcon).zIndex(i).draggable(true);
					} else {
						option = new MarkerOptions().position(latLng).icon(selectedIcon).zIndex(i).draggable(true);
					}
				} else if (type.equals("system")) {
					option = new MarkerOptions().position(latLng).icon(systemIcon).zIndex(i).draggable(true);
				} else {
					option = new MarkerOptions().position(latLng).icon(normalIcon).zIndex(i).draggable(true);
				}
				baiduMap.addOverlay(option);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		// Shows the time of this refresh as the last-updated label.
		String label = getString(R.string.pull_to_refresh_label,
				new Date().toLocaleString());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		refreshMode = 1;
		pageNo = 1;
		loadPics();
	}

	@Override
	public void onPullUpToRefresh(
			com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
		refreshMode = 2;
		// The page number is raised before the request. After pages 1 and 2 have loaded, a pull-up
		// asks for page 3.
		pageNo += 1;
		loadPics();
	}

	@Override
	public void onLastItemVisible() {
		
	}
	
	final void loadPics() {
		// Clears the loading prompt and refresh indicator after 10 000 ms through handleMessage,
		// even if no reply arrives.
		handler.sendEmptyMessageDelayed(0, 1000 * 10);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("method", "queryPic");
		params.put("lon", BaseApplication.gpsLongitude);
		params.put("lat", BaseApplication.gpsLatitude);
		params.put("pageNo", pageNo + "");
		ApiClient.getInstance().get("tpservlet", params,
				new PicRefreshResponseHandler(this));
	}

	void reload() {
		pageNo = 1;
		loadPics();
	}

	public void submitPic() {
		// Checks in this order: trimmed description not empty, no longer than 100 characters, then
		// photoPath not null.
		description = descEdit.getText().toString().trim();

		if (description.length() == 0) {
			PromptUtils.showToast(context, "快照描述不能为空");
		} else if (description.length() > 100) {
			PromptUtils.showToast(context, "快照描述不能大于100");
		} else if (photoPath == null) {
			PromptUtils.showToast(context, "请先拍照");
		} else {
			progressHandler.sendEmptyMessage(UPLOAD_MSG);
			UploadPicTask uploadTask = new UploadPicTask(this);
            // From HONEYCOMB on, execute() runs tasks one at a time, so the thread pool is used to
            // let the upload run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
            	uploadTask.execute();
            }
		}
	}

	public void takePhoto() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File imageDir = new File(AppUtils.getImageDir());
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			Intent mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The file name is the current time in milliseconds. The path is saved before the
			// camera starts so onActivityResult can decode the same file.
			File photo = new File(imageDir, String.valueOf(
					System.currentTimeMillis()) + ".jpg");
			photoPath = photo.getPath();
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// 0x10 is 16, the code onActivityResult checks for.
			startActivityForResult(mIntent, 0x10);
		} else {
			PromptUtils.showToast(context, "未插入存储卡");
		}
	}

	public void showPicDialog(Context context) {
	    // Each call builds a new dialog and rebinds countText, descEdit, progressBar and
	    // photoView. Those fields stay null until the first call, and afterTextChanged and
	    // submitPic read them.
	    View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_upload_pic, null, false);

		dialog = new Dialog(context, R.style.dialog_fullscreen_style);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);

		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(this);
		TextView submit = (TextView) view.findViewById(R.id.dialog_submitPic);
		submit.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
		progressBar.setProgress(0);
		countText = (TextView) view.findViewById(R.id.text_count);
		descEdit = (EditText) view.findViewById(R.id.edit_desc);
		descEdit.addTextChangedListener(this);

		addressText = (TextView) view.findViewById(R.id.text_address);
		addressText.setText(application.addressDetail);
		photoView = (RoundedImageView) view.findViewById(R.id.round_view);
	}

	// 供同包的上传任务压缩照片
	static byte[] compressBitmapFrom(PicActivity picActivity, Bitmap bitmap) {
		return picActivity.compressBitmap(bitmap);
	}

	// 将照片以JPEG质量40压缩为字节数组
	private byte[] compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		return baos.toByteArray();
	}
}
