/*
 * Specializes RoadFragment for the map_dm page. It supplies the base map name, the state time key,
 * an alternating state image path and the loaded flag, and it starts two worker threads, each
 * bound to the caller's handler and the activity. The pager selection and collapse callbacks are
 * empty here, and refreshMap and updateAccidentPager only call super.
 */
package com.talvonex.trafficwatch.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.analytics.agent.PageStatistics;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.service.DmFinder;
import com.talvonex.trafficwatch.service.drawstate.RequestDMStateThread;
import com.talvonex.trafficwatch.util.GlobalState;

/**
 * Road page for the map_dm map. It reads its state from the stateDmTime, stateDmLoaded and
 * stateDmCount globals.
 */
public class DMRoadFragment extends RoadFragment {
	private final String tag = "DMRoadFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate, which resets needsRefresh to false; swapping the two
		// lines would lose the true value.
		needsRefresh = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container,savedInstanceState);
		
		// iconButton is only assigned inside super.onCreateView, so this must come after that
		// call.
		iconButton.setImageResource(R.drawable.dm_selector);
		
		return view;
	}
	
	@Override
	public String getMapFileName() {
		return "map_dm";
	}
	
	@Override
	public String getStateKey() {
		// updateTitle shows the first 8 characters of this value, so a non-blank time needs at
		// least 8.
		return GlobalState.stateDmTime;
	}
	
	@Override
	public String getStateImagePath() {
		// The path alternates between two files by the parity of stateDmCount. A count of 4 gives
		// state_dm1.png and a count of 5 gives state_dm0.png.
		return GlobalState.STATE_BMP_DIR + "state_dm" + (GlobalState.stateDmCount+1)%2 + ".png";
	}
	
	@Override
	public boolean isStateEnabled() {
		return GlobalState.stateDmLoaded;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		PageStatistics.onPageStart("DMRoadFragment");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		PageStatistics.onPageEnd("DMRoadFragment");
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onCollapse() {
	}
	
	@Override
	public void refreshMap() {
		super.refreshMap();
	}
	
	@Override
	public void updateAccidentPager() {
		super.updateAccidentPager();
	}
	
	@Override
	public void startStateThread(Handler handler) {
		// A new thread is built on each call and bound before start, so it already has the handler
		// and activity when run() begins.
		RequestDMStateThread thread = new RequestDMStateThread();
		thread.bind(handler, getActivity());
		thread.setName("DMThread");
		thread.start();
	}

	@Override
	public void startServiceThread(Handler handler) {
		DmFinder finder = new DmFinder();
		finder.bind(handler, getActivity());
		finder.start();
	}
}
