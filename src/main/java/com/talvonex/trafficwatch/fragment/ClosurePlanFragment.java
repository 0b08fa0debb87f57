/*
 * Shows a road closure map. When the view is created, it decodes map_ksl_block.png from the map/
 * folder under the app cache as the background of a CTWMapView. Later, onEventReceived puts the
 * bitmap carried by an AccidentSnapshot on top and sets the info text from the event index and a
 * global flag. Page statistics start on resume and end on stop. onDestroy releases the view and
 * the last event bitmap, and isMapAtMinZoom asks the view, answering false while no view exists.
 */
package com.talvonex.trafficwatch.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.PageStatistics;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.AccidentSnapshot;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.view.CTWMapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClosurePlanFragment extends Fragment{
	private final String tag = "ClosurePlanFragment";
	private ImageView imageView;
	private Bitmap bitmap;
	private CTWMapView mapView;
	private TextView infoText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_closure_plan, container, false);
		mapView = (CTWMapView) view.findViewById(R.id.map_view);
		InputStream inputStream = null;
		// This local shadows the field, so the background bitmap is never stored in the field and
		// onDestroy does not recycle it.
		Bitmap bitmap = null;
		try {
			// The path is built by string concatenation, so the cache directory string needs its
			// own trailing separator for map/ to become a subfolder.
			File srcDirectory = new File(AppUtils.getCacheDir() + "map/");
			if (!srcDirectory.exists()) {
				srcDirectory.mkdirs();
			}
			
			File src = new File(srcDirectory, "map_ksl_block.png");
			inputStream = new FileInputStream(src);
			// decode before the stream is closed
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception ex) {
			// Any failure, such as a missing file, is only printed; bitmap stays null and the code
			// below still runs.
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
		// This runs even when decoding failed, so the drawable is built from whatever bitmap
		// holds, null included.
		mapView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		infoText = (TextView) view.findViewById(R.id.info_text);
		
		return view;
	}
	
	public void onEventReceived(AccidentSnapshot evt) {
		// The field always takes the latest event's bitmap, null included, so onDestroy recycles
		// only the one received last.
		bitmap = evt.bitmap;
		
		// mapView is null before onCreateView and after onDestroy.
		if (bitmap != null && mapView != null) {
			mapView.setMapBitmap(bitmap);
		}

		Log.i("gwd", "evt.index===" + evt.index);
		// The first text is shown only for index 2 while roadBlockFlag contains "1". Every other
		// event sets the second text. infoText must already exist, so events must come after
		// onCreateView.
		if (evt.index == 2 && GlobalState.roadBlockFlag.contains("1")) {
			infoText.setText("封路信息图上红色线段即是");
		} else {
			infoText.setText("此功能暂不可用");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.onPageStart("ClosurePlanFragment");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		PageStatistics.onPageEnd("ClosurePlanFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.recycle();
			mapView = null;
		}
		
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		
		// This asks for a collection once both bitmaps are released; the runtime may treat it as a
		// hint.
		System.gc();
	}
	
	public boolean isMapAtMinZoom() {
		// The answer is false whenever there is no view, before creation or after destroy.
		return mapView != null ? mapView.isAtMinZoom() : false;
	}
}
