package com.talvonex.trafficwatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.analytics.agent.PageStatistics;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.activity.DetailActivity;
import com.talvonex.trafficwatch.model.AccidentInfo;
import com.talvonex.trafficwatch.model.MapPoint;
import com.talvonex.trafficwatch.service.KslFinder;
import com.talvonex.trafficwatch.service.drawstate.RequestKSLStateThread;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class KSLRoadFragment extends RoadFragment {
	
	private final String tag = "KSLRoadFragment";
	
	/**
	 * Maps each MapPoint to its marker label. It is rebuilt from accidentList on each update and is
	 * passed to setMarkers.
	 */
	public HashMap markerLabels = new HashMap();
	public HashMap markerCache = new HashMap();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container,savedInstanceState);
		
		iconButton.setImageResource(R.drawable.ksl_selector);
		
		return view;
	}
	
	@Override
	public String getMapFileName() {
		return "map_ksl";
	}
	
	@Override
	public String getStateKey() {
		return GlobalState.stateKslTime;
	}
	
	@Override
	public String getStateImagePath() {
		return GlobalState.STATE_BMP_DIR + "state_ksl" + (GlobalState.stateKslCount + 1) % 2 + ".png";
	}
	
	@Override
	public boolean isStateEnabled() {
		return GlobalState.stateKslLoaded;
	}
	
	@Override
	public void updateAccidentPager() {
		// While loading is disabled, the pager and the markers keep their previous content.
		if (!loadEnabled)
			return;
		
		accidents.clear();
		accidents.addAll(GlobalState.accidentList); 
		super.updateAccidentPager();
		
		// Rebuilt from the list; with an empty list no accident is pending, so no marker is left.
		markerLabels.clear();
		if (GlobalState.accidentList != null && GlobalState.accidentList.size() > 0) {
			// Offsets must be set before the points are built, because each point adds them to the
			// parsed coordinates.
			offsetDuplicateMarkers(GlobalState.accidentList);
			
			for (int i=0; i<GlobalState.accidentList.size(); i++) {
				AccidentInfo accidentInfo = (AccidentInfo)GlobalState.accidentList.get(i);
				// Items lacking either coordinate get no marker but still appear in the pager.
				if (!StringUtils.isEmpty(accidentInfo.getX()) && !StringUtils.isEmpty(accidentInfo.getY())) {
					MapPoint point = new MapPoint(Float.parseFloat(accidentInfo.getX()) + accidentInfo.getOffsetX(),
							Float.parseFloat(accidentInfo.getY()) + accidentInfo.getOffsetY());
					markerLabels.put(point, accidentInfo.getTitle() + accidentInfo.getAddress());
				}
			}
			
			mapView.setMarkers(markerLabels, 0);
			return;
		}
		
		mapView.setMarkers(markerLabels, 0);
		
	}
	
	// shifts accidents that share the same position so their markers do not overlap
	public void offsetDuplicateMarkers(List list) {
		// Coordinates are compared as strings, so "1.0" and "1" count as different places. Each
		// item is offset 5,5 per later item at its spot: with three at one spot, the first ends
		// with 10,10, the second with 5,5 and the last with 0,0.
		for (int i=0; i<list.size()-1; i++) {
			int later = 0;
			for (int j=list.size()-1; j>i; j--) {
				if (((AccidentInfo)list.get(j)).getX().equals(((AccidentInfo)list.get(i)).getX())
					&&((AccidentInfo)list.get(j)).getY().equals(((AccidentInfo)list.get(i)).getY())) {
					((AccidentInfo)list.get(j)).setOffset(0, 0);
					later++;
					((AccidentInfo)list.get(i)).setOffset(5 * later, 5 * later);
				}
			}
		}
	}
	
	public void clearMarkers() {
		mapView.clearMarkers();
	}
	
	@Override
	public void onPageSelected(int position) {
		// The selected pager position is passed to setMarkers along with the current label map.
		mapView.setMarkers(markerLabels, position);
	}
	
	@Override
	public void onCollapse() {
		startActivity(new Intent(getActivity(), DetailActivity.class));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.onPageStart("KSLRoadFragment");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		PageStatistics.onPageEnd("KSLRoadFragment");
	}
	
	@Override
	public void startStateThread(Handler handler) {
		RequestKSLStateThread thread = new RequestKSLStateThread();
		thread.bind(handler, getActivity());
		thread.setName("KSLThread");
		thread.start();
	}

	@Override
	public void startServiceThread(Handler handler) {
		KslFinder finder = new KslFinder();
		finder.bind(handler, getActivity());
		finder.start();
	}
}
