/*
 * Base class for the road map pages. onCreateView inflates fragment_map, finds the map, pager,
 * icon, state image, title and hint, and makes the fragment its own pager and tap listener. It
 * then calls refreshMap and updateTitle. Subclasses supply the map file name, state key, state
 * image path, loaded flag and the two worker threads. refreshMap loads the state image only when
 * its path changes and falls back to the base map in the cache. updateAccidentPager shows or hides
 * the pager from the accidents list.
 */
package com.talvonex.trafficwatch.fragment;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.AccidentViewPagerAdapter;
import com.talvonex.trafficwatch.model.MapPoint;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.StringUtils;
import com.talvonex.trafficwatch.view.ChildViewPager;
import com.talvonex.trafficwatch.view.CollapseListener;
import com.talvonex.trafficwatch.view.TWMapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 道路路网图界面，此类是所有道路界面的父类
 * 处理ViewPager
 * @see KSLRoadFragment 路网界面 
 */
public abstract class RoadFragment extends Fragment implements OnPageChangeListener,
		CollapseListener {
	protected FrameLayout mapContainer;
	protected LinearLayout legendLayout;
	
	/**
	 * Starting empty means the first refreshMap always loads; after that, an unchanged path skips
	 * reloading.
	 */
	private String lastMapPath = "";
	protected TextView hintText;
	private Handler handler = new Handler();
	
	protected TWMapView mapView;
	/**
	 * This field holds only the decoded state image; it is recycled when replaced and in
	 * onDestroy, while base maps from loadMapFromStorage are not stored here.
	 */
	private Bitmap mapBitmap;
	private SharedPreferences prefs;
	/**
	 * This is the stored "width" preference, or 0 when it was never saved.
	 */
	protected int screenWidth = 0;

	protected boolean needsRefresh = false;
	
	protected ChildViewPager accidentPager;
	protected List accidents = new ArrayList();
	protected AccidentViewPagerAdapter pagerAdapter;
	private ImageView stateImage;
	
	protected View contentView;
	protected ImageButton iconButton;
	private TextView titleText;
	
	/**
	 * Subclasses check this flag to skip accident updates; setLoadEnabled changes it.
	 */
	protected boolean loadEnabled = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is reset before super.onCreate, so a subclass that wants a refresh sets it after
		// calling super, as DMRoadFragment does.
		needsRefresh = false;
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		screenWidth = prefs.getInt("width", 0);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);

		mapView = (TWMapView) view.findViewById(R.id.map_view);
		accidentPager = (ChildViewPager) view.findViewById(R.id.accident_pager);
		iconButton = (ImageButton) view.findViewById(R.id.direction_button);
		stateImage = (ImageView) view.findViewById(R.id.state_image);
		titleText = (TextView) view.findViewById(R.id.title_text);
		hintText = (TextView) view.findViewById(R.id.hint_text);
		// Both listeners are this fragment, so page changes reach the subclass onPageSelected and
		// taps reach its onCollapse.
		accidentPager.setOnPageChangeListener(this);
		accidentPager.setOnSingleTapListener(this);
		
		// These calls come after every findViewById, because refreshMap needs mapView and
		// updateTitle needs titleText.
		refreshMap();
		updateTitle();
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	public void startLoadingAnimation() {
		if (stateImage != null) {
			// The state image's drawable must be an AnimationDrawable, or this cast fails.
			AnimationDrawable drawable = (AnimationDrawable) stateImage
					.getDrawable();
			// The check keeps repeated calls from restarting an animation that is already playing.
			if (!drawable.isRunning()) {
				drawable.start();
			}
		}
	}

	public void stopLoadingAnimation() {
		if (stateImage != null) {
			AnimationDrawable drawable = (AnimationDrawable) stateImage
					.getDrawable();
			// Frame 0 is selected before stopping, so the idle image is always the first frame.
			drawable.selectDrawable(0);
			drawable.stop();
		}
	}
	
	abstract public boolean isStateEnabled();
	abstract public String getStateKey();
	abstract public String getMapFileName();
	abstract public void startServiceThread(Handler handler);
	abstract public void startStateThread(Handler handler);
	abstract public String getStateImagePath();
	
	public void refreshMap() {
		if (mapView != null) {
			String path = getStateImagePath();
			// For example, the DM page with count 4 gives state_dm1.png twice, and the second call
			// does nothing; count 5 switches to state_dm0.png and reloads. lastMapPath is updated
			// even when the fallback is used.
			if (!path.equals(lastMapPath)) {
				if (new File(path).exists()) {
					if (mapBitmap != null) {
						// The old bitmap is recycled before the new decode, so two full images are
						// never held at once.
						mapBitmap.recycle();
						mapBitmap = null;
					}
					
					mapBitmap = BitmapFactory.decodeFile(path);
					
					if (mapBitmap != null) {
						mapView.setMapBitmap(mapBitmap);
					} else {
						// A picture that does not decode (cut short) shows the base map instead of
						// the one just recycled.
						loadMapFromStorage();
					}
				} else {
					// When the state image is missing, the base map from the cache is shown.
					loadMapFromStorage();
				}
				lastMapPath = path;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.release();
			mapView = null;
		}

		// The isRecycled check keeps a bitmap from being recycled twice.
		if (mapBitmap != null && !mapBitmap.isRecycled()) {
			mapBitmap.recycle();
			mapBitmap = null;
		}
		
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void loadMapFromStorage() {
		InputStream inputStream = null;
		Bitmap bitmap = null;

		try {
			File srcDirectory = new File(AppUtils.getCacheDir() + "map/");
			if (!srcDirectory.exists()) {
				srcDirectory.mkdirs();
			}

			// For example, "map_dm" reads map/map_dm.png under the cache directory.
			File src = new File(srcDirectory, getMapFileName() + ".png");
			inputStream = new FileInputStream(src);
			// decode before the stream is closed
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		// When loading fails, the map keeps whatever it showed before.
		if (bitmap != null)
			mapView.setMapBitmap(bitmap);
	}
	
	public void updateAccidentPager() {
		if (accidents.size() > 0) {
			accidentPager.setVisibility(View.VISIBLE);
			// A fresh adapter is built on each call over the shared accidents list, and
			// setCurrentItem(0) goes back to the first page.
			pagerAdapter = new AccidentViewPagerAdapter(getActivity(),
					accidents);
			accidentPager.setAdapter(pagerAdapter);
			accidentPager.setCurrentItem(0);
		} else {
			// An empty list hides the pager.
			accidentPager.setVisibility(View.GONE);
		}
	}
	
	public List removeDuplicateItems(List list) {
		// The list is deduplicated in place through a HashSet: order is not kept, equality follows
		// equals and hashCode, and the same list object is returned.
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
		return list;
	}
	
	public String[] removeDuplicateStrings(String[] values) {
		List list = new ArrayList();
		for (String string : values) {
			list.add(string);
		}
		// For example, {"a","b","a"} becomes two strings, in no fixed order.
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
		return (String[])list.toArray(new String[list.size()]);
	}
	
	public boolean isMapAtFitScale() {
		return mapView != null ? mapView.isAtFitScale() : false;
	}
	
	public void updateTitle() {
		if (titleText != null) {
			if (getStateKey() != null && !getStateKey().trim().equals("")) {
				// The key must have at least 8 characters once it is not blank, or substring
				// throws.
				String title = getStateKey().substring(0, 8);
				titleText.setText(title);
			}
			
			if (isStateEnabled()) {
				titleText.setTextColor(Color.BLACK);
			} else {
				titleText.setTextColor(Color.RED);
			}
		}
	}
	
	public void setLoadEnabled(boolean enabled) {
		loadEnabled = enabled;
	}
	
	public void setLocation(String str) {
		// The input must be "x:y". For example, "120.5:88" sets the point (120.5, 88), while "5:"
		// splits to one part and is ignored. A part that is not a number makes parseFloat throw.
		if (!StringUtils.isEmpty(str) && !":".equals(str)) {
			String[] location = str.split(":");
			if (location != null && location.length == 2) {
				MapPoint point = new MapPoint();
				point.setX(Float.parseFloat(location[0]));
				point.setY(Float.parseFloat(location[1]));
				mapView.setLocation(point);
			}
		}
	}
	
	public void setHintVisibility(String str) {
		// Only "1" hides the hint; any other value, null included, shows it.
		if ("1".equals(str)) {
			hintText.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.VISIBLE);
		}
	}
}
