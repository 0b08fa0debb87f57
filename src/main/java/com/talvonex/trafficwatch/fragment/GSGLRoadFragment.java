/*
 * Specializes RoadFragment for the map_gsgl page. It supplies the base map name, the state time
 * key, the state image path that flips with the update count and the loaded flag. It also starts a
 * state thread and a finder thread, both bound to the given handler and the activity. Page
 * selection and collapse do nothing here.
 */
package com.talvonex.trafficwatch.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.analytics.agent.PageStatistics;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.service.GsglFinder;
import com.talvonex.trafficwatch.service.drawstate.RequestGSGLStateThread;
import com.talvonex.trafficwatch.util.GlobalState;

public class GSGLRoadFragment extends RoadFragment {
	
	private final String tag = "GSGLRoadFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container,savedInstanceState);
		// This must follow super.onCreateView, which is where iconButton is found.
		iconButton.setImageResource(R.drawable.gsgl_selector);
		return view;
	}
	
	@Override
	public String getMapFileName() {
		return "map_gsgl";
	}
	
	@Override
	public String getStateKey() {
		// updateTitle takes the first 8 characters of this value as the page title.
		return GlobalState.stateGsglTime;
	}
	
	@Override
	public String getStateImagePath() {
		// The path alternates between two files by the parity of stateGsglCount. A count of 0 gives
		// state_gsgl1.png and a count of 1 gives state_gsgl0.png.
		return GlobalState.STATE_BMP_DIR + "state_gsgl" + (GlobalState.stateGsglCount+1)%2 + ".png";
	}
	
	@Override
	public void startStateThread(Handler handler) {
		RequestGSGLStateThread thread = new RequestGSGLStateThread();
		thread.bind(handler, getActivity());
		// The name tells this thread apart from the other pages' state threads.
		thread.setName("GSGLThread");
		thread.start();
	}
	
	@Override
	public boolean isStateEnabled() {
		// updateTitle colours the title black when this is true and red otherwise.
		return GlobalState.stateGsglLoaded;
	}
	
	@Override
	public void updateAccidentPager() {
		super.updateAccidentPager();
	}
	
	@Override
	public void onPageSelected(int position) {
		
	}
	
	@Override
	public void onCollapse() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.onPageStart("GSGLRoadFragment");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		PageStatistics.onPageEnd("GSGLRoadFragment");
	}

	@Override
	public void startServiceThread(Handler handler) {
		GsglFinder finder = new GsglFinder();
		finder.bind(handler, getActivity());
		finder.start();
	}
}
