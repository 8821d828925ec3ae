/*
 * Base screen that sets up Omniture and Google Analytics tracking on create and applies the
 * app-wide rule for coming back from background. onPause marks the app as backgrounded, onKeyDown
 * notes a back press, and the next screen's onCreate clears the background flag, so onResume opens
 * the splash screen with a reload extra only when the user returns without navigating. The screens
 * listed in onResume, and a screen with mAdviewClick set, skip that check. startTracker and
 * stopTracker keep a static count so the shared tracker stops only when the last screen that
 * started it is destroyed.
 */
package com.zenvalia.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.omniture.AppMeasurement;

public class TrackActivity extends Activity {

	protected GoogleAnalyticsTracker tracker;
	protected AppMeasurement s;
	ESPNStarApplication app;
	// adview is clicked
	protected boolean mAdviewClick = false;
	/**
	 * Screens that started the shared tracker and are not destroyed yet; the last one to go stops
	 * it, so the others keep sending page views.
	 */
	private static int sTrackerScreens = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SportsApp","current activity: TrackActivity");
		s = new AppMeasurement(this.getApplication());
		s.account = "YOUR_REPORT_SUITE_IDS";
		s.currencyCode = "USD";
		s.ssl = true;
		s.trackingServer = "stats.tracking.example";
		s.debugTracking = true;
		// init GoogleAnalytics
		tracker = GoogleAnalyticsTracker.getInstance();
		startTracker(tracker, this);
		tracker.setDebug(true);
		tracker.setDispatchPeriod(10);
		// get app
		app = (ESPNStarApplication) this.getApplication();
		
		app.setApplicationFromBackground(false);
	}


	protected void sendPageViewOmniture(String page) {
		Log.d("SportsApp","sendPageViewOmniture");
		s.prop1 = "View - Page";
		s.pageName = ESPNStar.getOmnitureBaseUrl() + page;
		Log.d("SportsApp","--tracking trackactivity" + s.pageName);
		s.track();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume from background
		if(!(this instanceof SportNewsActivity) && !(this instanceof SportResultsActivity) && !(this instanceof SportScheduleActivity) && !(this instanceof SportStandingsActivity) && !(this instanceof MoreMediaActivity) && !(this instanceof GallerySubActivity)){
			
			// When mAdviewClick is set, coming back to the screen does not count as a return from
			// background.
			if(app.isApplicationFromBackground() && !app.isBackKeyPressed() && !mAdviewClick){
				
				app.setApplicationFromBackground(true);
				app.setBackKeyPressed(false);
				
				
				Intent intent = new Intent(this, SplashActivity.class);
				intent.putExtra(SplashActivity.EXTRA_SHOW_RELOAD, true);
				startActivity(intent);		
			}
			
		}

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		app.setApplicationFromBackground(true);
		
		if(!isFinishing()){
			app.setBackKeyPressed(false);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			app.setBackKeyPressed(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	stopTracker(tracker);
    }

	/** Starts the shared tracker for a screen, which calls stopTracker when it is destroyed. */
	static void startTracker(GoogleAnalyticsTracker tracker, Context screen) {
		// The count goes up only after start is called, so each screen that started the tracker
		// must call stopTracker once.
		tracker.start(screen.getString(R.string.google_analitics_id), screen);
		sTrackerScreens++;
	}

	/** Stops the shared tracker once no screen that started it is left. */
	static void stopTracker(GoogleAnalyticsTracker tracker) {
		// Pre-decrement: e.g. two started screens give 2, the first destroy leaves 1 and tracking
		// goes on, the second reaches 0 and stops the tracker.
		if (--sTrackerScreens == 0) {
			tracker.stop();
		}
	}


	/**
	 * Read by TrackTabActivity to check ad clicks in its current tab.
	 */
	public boolean ismAdviewClick() {
		return mAdviewClick;
	}

}
