/*
 * Base tab-host screen that sets up the same Omniture object and shared Google Analytics tracker
 * as TrackActivity. It shares that class's static screen count through startTracker and
 * stopTracker, so host and tab screens release the tracker together. It can also report whether
 * the current tab's content screen registered an ad click.
 */
package com.zenvalia.android.activities;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.util.Log;

import com.zenvalia.android.models.ESPNStar;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.omniture.AppMeasurement;

public class TrackTabActivity extends TabActivity {

	protected GoogleAnalyticsTracker tracker;
	protected AppMeasurement s;
	/**
	 * Last ad-click state read from a tab.
	 */
	private boolean mAddViewClick = false;
	protected int from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SportsApp","current activity: TrackTabActivity");
		s = new AppMeasurement(this.getApplication());
		s.account = "YOUR_REPORT_SUITE_IDS";
		s.currencyCode = "USD";
		s.ssl = true;
		s.trackingServer = "stats.tracking.example";
		// init GoogleAnalytics
		tracker = GoogleAnalyticsTracker.getInstance();
		TrackActivity.startTracker(tracker, this);
		tracker.setDebug(true);
		tracker.setDispatchPeriod(10);
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	TrackActivity.stopTracker(tracker);
    }
	
	protected void sendPageViewOmniture(String page) {
		s.prop1 = "View - Page";
		s.pageName = ESPNStar.getOmnitureBaseUrl() + page;
		Log.d("SportsApp","--tracking  tracktabactivity"+ s.pageName);
		s.track();
	}


	public boolean ismAddViewClick() {
		
		// The current tab's tag finds its hosted activity in the local activity manager.
		final String tabID = getTabHost().getCurrentTabTag();

		Activity activity  =this.getLocalActivityManager().getActivity(tabID);
	    
	    // Only TrackActivity content exposes the flag; for any other tab the value from the
	    // previous call is returned.
	    if(activity instanceof TrackActivity){
	    	mAddViewClick = ((TrackActivity) activity).ismAdviewClick();
	    }	
	    
	    return mAddViewClick;
	}

}
