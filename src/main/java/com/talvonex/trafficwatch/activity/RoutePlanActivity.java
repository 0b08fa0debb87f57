/*
 * Plans and draws a route from the device's stored position in BaseApplication to a destination
 * whose coordinates, address, distance and optional name arrive as intent extras. With a name it
 * opens in driving mode, and without one in walking mode. A mode button clears the map and starts
 * an asynchronous search through routePlanSearch. The result callbacks draw the first route line
 * with an overlay, make it the marker-click listener, and zoom to fit. Lifecycle methods pass
 * pause, resume and destroy on to the map view and search object.
 */
package com.talvonex.trafficwatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.base.BaseApplication;

import java.text.DecimalFormat;

public class RoutePlanActivity extends Activity implements
		View.OnClickListener,BaiduMap.OnMapClickListener,OnGetRoutePlanResultListener{
	private ImageView backButton;
	/**
	 * Defaults to an empty string. The other extras stay null when absent.
	 */
	private String address = "";
	private String distance;
	private String carbornName;
	private String lat;
	private String lon;
	private TextView titleText;
	private BaseApplication app;
	
	private TextView drivingButton;
	private TextView walkingButton;
	private TextView addressText;
	private TextView myLocationText;
	MapView mapView = null;
	BaiduMap baiduMap = null;
	RoutePlanSearch routePlanSearch = null;
	RouteLine routeLine = null;
	OverlayManager overlayManager = null;
	boolean planned = false;
	/** 路线起终点是否用自定义图标 */
	boolean showMarkers = true;
	private TextView placeholderView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		// Each extra is read only if the intent carries it.
		if (getIntent().hasExtra("address"))
			address = getIntent().getStringExtra("address");
		if (getIntent().hasExtra("distance"))
			distance = getIntent().getStringExtra("distance");
		if (getIntent().hasExtra("carbornName"))
			carbornName = getIntent().getStringExtra("carbornName");
		if (getIntent().hasExtra("lat"))
			lat = getIntent().getStringExtra("lat");
		if (getIntent().hasExtra("lon"))
			lon = getIntent().getStringExtra("lon");
		
		// A park's name follows its address in parentheses; walking navigation comes without one.
		if (!TextUtils.isEmpty(carbornName))
			address = address + "(" + carbornName + ")";
		
		// The distance extra must be present and numeric, since parseDouble fails on null or bad
		// text. The pattern drops decimals, so "123.6" becomes "124".
		DecimalFormat df = new DecimalFormat("#####0");
		distance = df.format(Double.parseDouble(distance));
		
		app = (BaseApplication) this.getApplication();
		
		mapView = (MapView) findViewById(R.id.route_map);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapClickListener(this);
		
		routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
		
		drivingButton = (TextView) findViewById(R.id.drivingButton);
		walkingButton = (TextView) findViewById(R.id.walkingButton);
		addressText = (TextView) findViewById(R.id.address);
		myLocationText = (TextView) findViewById(R.id.myLocationInfo);
		titleText = (TextView) findViewById(R.id.head_title_label);
		backButton = (ImageView) findViewById(R.id.head_back_btn);
		
		myLocationText.setText("我的位置(约" + distance + "米)");
		addressText.setText(address);
		
		drivingButton.setOnClickListener(this);
		walkingButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// performClick sends control through onClick, which starts the first route search.
		if (TextUtils.isEmpty(carbornName)) {
			titleText.setText("导航");
			walkingButton.performClick();
		} else {
			titleText.setText(carbornName);
			drivingButton.performClick();
		}
		
	}
	@Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Any result other than NO_ERROR, including the ambiguous-address case, ends here with a
        // toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is kept and drawn. The overlay also becomes the
            // marker-click listener, and zoomToSpan fits the camera to the route.
            routeLine = result.getRouteLines().get(0);
            WalkingRouteOverlay overlay = new WalkingRouteMarkerOverlay(this, baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlayManager = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Handled like the walking result, but drawn with a transit overlay.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            routeLine = result.getRouteLines().get(0);
            TransitRouteOverlay overlay = new TransitRouteMarkerOverlay
            		(this, baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlayManager = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Handled like the walking result, but drawn with a driving overlay.
            routeLine = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new DrivingRouteMarkerOverlay(this, baiduMap);
            overlayManager = overlay;
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // Tapping empty map closes any open info window.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        // Returning false leaves POI taps unhandled here.
        return false;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back_btn:
			this.finish();
			break;
		case R.id.walkingButton:
			// The pressed button gets one background colour and the selected state, and the other
			// button gets the other colour. The route is then planned again for the new mode.
			walkingButton.setBackgroundColor(getResources().getColor(R.color.color_blue_64B5F6));
			drivingButton.setBackgroundColor(getResources().getColor(R.color.color_blue_42A5F5));
			walkingButton.setSelected(true);
			drivingButton.setSelected(false);
			planRoute(R.id.walkingButton);
			break;
		case R.id.drivingButton:
			drivingButton.setBackgroundColor(getResources().getColor(R.color.color_blue_64B5F6));
			walkingButton.setBackgroundColor(getResources().getColor(R.color.color_blue_42A5F5));
			drivingButton.setSelected(true);
			walkingButton.setSelected(false);
			planRoute(R.id.drivingButton);
			break;
		default:
			break;
		}
	}

	
	public void planRoute(int id) {
		// The old route and every overlay are cleared so the previous mode's route does not stay
		// on screen. The new result arrives later in an onGet*RouteResult callback.
		routeLine = null;
		baiduMap.clear();
		// Starts from the position held in BaseApplication. The end point needs numeric lat and
		// lon extras.
		PlanNode start = PlanNode.withLocation(new LatLng(BaseApplication.latitude,
				BaseApplication.longitude));
        PlanNode end = PlanNode.withLocation(new LatLng(Double.parseDouble(lat),
        		Double.parseDouble(lon)));
        if (id == R.id.drivingButton) {
            routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(start)
                    .to(end));
        } else if (id == R.id.walkingButton) {
            routePlanSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(start)
                    .to(end));
        }
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// The search object is released before the map view is destroyed.
		routePlanSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The map view is paused before the activity's own pause runs, and resumed in onResume
		// before super.onResume.
		mapView.onPause();
		super.onPause();
		com.f.a.g.a(this);
	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		com.f.a.g.b(this);
	}
}
