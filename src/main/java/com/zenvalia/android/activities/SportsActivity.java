/*
 * Shows a pull-to-refresh list of either all sports or, when started with a sport name extra, that
 * sport's leagues, and routes each tap either back into this same screen or on to the single-sport
 * screen. The rows live in mSports, which the adapter wraps directly, so onCreate fills it and
 * refresh() clears and refills it in place after a feed download reports back through mHandler.
 * The from field records which mode is active and selects the page view sent in onResume and the
 * click labels. onPause, onKeyDown and onResume share flags on the application object to tell a
 * return from background, which reopens the splash screen with a reload extra, from ordinary
 * navigation.
 */
package com.zenvalia.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.League;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.tasks.UpdatedFeedsDownloadTask;
import com.zenvalia.android.util.GuiUtil;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.List;

public class SportsActivity extends Activity {

	

	/* Data */
	private int from;// 1: sport list , 2: league list of a sport
	/**
	 * Backing list held by mListAdapter; it is changed in place, never replaced, so
	 * notifyDataSetChanged is enough for the adapter to see new rows.
	 */
	List<Sport> mSports;
	/**
	 * Null selects the all-sports list; otherwise it names the sport whose leagues are shown, and
	 * it is appended in lower case to the Omniture page name.
	 */
	String sportName;
	
	/* Views */
	private PullToRefreshListView mPullToRefreshListView;
	private ListView lv_sports;
	SportsListAdapter mListAdapter;
	private GoogleAnalyticsTracker tracker;
	private AppMeasurement omniture;
	/**
	 * Holds the background and back-key flags that decide in onResume whether to reopen the splash
	 * screen.
	 */
	ESPNStarApplication app;
	
	/**
	 * Both messages end the pull-to-refresh spinner; only MESSAGE_LOAD_FEEDS_FINISH also rebuilds the
	 * list from the refreshed model data.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdatedFeedsDownloadTask.MESSAGE_LOAD_FEEDS_FINISH:
				mPullToRefreshListView.onRefreshComplete();
				refresh();

				break;
			case UpdatedFeedsDownloadTask.MESSAGE_LOAD_FEEDS_ERROR:
				mPullToRefreshListView.onRefreshComplete();
				break;
			}
		};
	};
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);
        Log.d("SportsApp","current activity: SportsActivity");
        
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        lv_sports = mPullToRefreshListView.getRefreshableView();
        
        
        // A missing extra selects the all-sports mode (from = 1); any value selects the league
        // mode (from = 2).
        sportName = getIntent().getStringExtra(SportActivity.EXTRA_SPORT_NAME);
        Log.d("SportsApp","--sportName="+sportName);
       
        
        
        mSports = new ArrayList<Sport>();
        if (sportName == null) {
        	
        	// Guarded against null so the screen can open with an empty list and fill it on a
        	// later pull-to-refresh.
        	List<Sport> sports = ESPNStar.getSportsList();
        	if (sports != null)
        		mSports.addAll(ESPNStar.getSportsList());
        	titleTextView.setText(getTitle());
        	from=1;
		} else {
			Sport sport =ESPNStar.findSport(sportName);
			titleTextView.setText(sport.getName());
			// Leagues are stored as Sport elements, so the adapter and click handler handle both
			// modes through the Sport type and use instanceof League where they differ.
			List<League> leagues = sport.getLeaguesList();
			mSports.addAll(leagues);
			from=2;
		}
        Log.d("","tmp mSports="+mSports.size());
		mListAdapter = new SportsListAdapter(this, mSports);
        
		lv_sports.setAdapter(mListAdapter);
       

        // init Omniture
        omniture = new AppMeasurement(this.getApplication());
        omniture.account = "YOUR_REPORT_SUITE_IDS";
        omniture.currencyCode = "USD";
        omniture.ssl = true;
        omniture.trackingServer = "stats.tracking.example";

        // init GoogleAnalytics
        tracker = GoogleAnalyticsTracker.getInstance();
		// Counts this screen as a user of the shared tracker; onDestroy releases that count
		// through stopTracker.
		TrackActivity.startTracker(tracker, this);
		tracker.setDebug(true);
		tracker.setDispatchPeriod(10);
		
		
		// get app
		app = (ESPNStarApplication) this.getApplication();
		
		// Cleared on create so a newly opened screen is not taken as resumed from background when
		// its own onResume runs.
		app.setApplicationFromBackground(false);
		
		
		mPullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull starts a new download task; it reports back on mHandler, which ends
				// the spinner and, on success, refills the list.
				new UpdatedFeedsDownloadTask(mHandler)
				.execute();
			}
		});
		
		lv_sports.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View arg1, int position, long arg3) {
				Sport sport = (Sport) parent.getItemAtPosition(position);
				
				// A sport that has leagues opens another instance of this activity in league mode;
				// an entry without leagues goes straight to the single-sport screen.
				if (sport.getLeagues().length > 0){
					tracker.trackEvent(getString(R.string.event_type_click), "Click - sports menu", sport.getName(), 0);
					sendListItemClickOmniture("Click - sports menu", sport.getName());
					Intent intent = new Intent(SportsActivity.this, SportsActivity.class);
					intent.putExtra(SportActivity.EXTRA_SPORT_NAME,
							sport.getName());
					 startActivity(intent);
				}else{
					// In league mode a League reports its sport menu and league name, e.g. a
					// League whose getName() is "Football" sends prop1 "Click - Football Menu" and
					// its league name as prop2.
					if (from==2)
					{
						tracker.trackEvent(getString(R.string.event_type_click), "Click - Football", sport.getName(), 0);
						
						if (sport instanceof League) {
							sendListItemClickOmniture("Click - " + sport.getName() + " Menu",((League) sport).getLeagueName());
						} else {
							sendListItemClickOmniture("Click - " + sport.getName(),
									sport.getName());
						}
						
						
					}else {
						tracker.trackEvent(getString(R.string.event_type_click), "Click - sports menu", sport.getName(), 0);
						sendListItemClickOmniture("Click - sports menu",sport.getName());
					}
					
					
					Intent intent = new Intent(SportsActivity.this, SportActivity.class);
					
					// A league passes both its sport name and league name to the target screen; a
					// plain sport passes only the sport name.
					if (sport instanceof  League)
					{
						League league =(League)sport;
						intent.putExtra(SportActivity.EXTRA_SPORT_NAME,
								sport.getName());
						intent.putExtra(SportActivity.EXTRA_LEAGUE_NAME,
								league.getLeagueName());
					}else {
						intent.putExtra(SportActivity.EXTRA_SPORT_NAME,
								sport.getName());
					}
					 startActivity(intent);
				}
			}
		});
}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	TrackActivity.stopTracker(tracker);
    }

    /**
     * The same AppMeasurement object is reused for page views, so pageName is cleared here to keep
     * the last page view's name out of this link event.
     */
    public void sendListItemClickOmniture(String prop1, String prop2) {
		omniture.prop1 = prop1;
		omniture.prop2 = prop2;
		omniture.pageName = null;
		omniture.trackLink("", "o", "Menu");
	}
    
    public void onHomeClick(View v) {
		GuiUtil.goHome(this);
	}
    
    @Override
	protected void onResume() {
    	super.onResume();
    	// The all-sports list and the league list send different page views, taken from entries 2
    	// and 3 of the application's page array.
    	switch (from)
    	{
    	case 1:
    		tracker.trackPageView(app.trackPageArray[2]);
    		sendPageViewOmniture(2);
    		break;
    	case 2:
    		tracker.trackPageView(app.trackPageArray[3]);
    		sendPageViewOmniture(3);
    		break;
    	}
    	// Resume from backgroud
		if(app.isApplicationFromBackground() && !app.isBackKeyPressed()){
			
			app.setApplicationFromBackground(true);
			app.setBackKeyPressed(false);
			
			
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra(SplashActivity.EXTRA_SHOW_RELOAD, true);
			startActivity(intent);		
		}
		
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		
		// Every pause marks the app as backgrounded; the next screen's onCreate clears it, so the
		// flag is still set only when this screen resumes with no new screen opened in between.
		app.setApplicationFromBackground(true);
		
		// A pause caused by finishing keeps the back-key flag set by onKeyDown, so the screen
		// underneath does not take its resume as a return from background.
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
    
    protected void sendPageViewOmniture(int pageIndex) {
		omniture.prop1 = "View - Page";
		// E.g. sportName "Tennis" appends ":sports:tennis" to the base URL; the all-sports list
		// appends ":sports" only.
		omniture.pageName = ESPNStar.getOmnitureBaseUrl() + ":sports" + ((sportName == null) ? "" : ":" + sportName.toLowerCase());
		Log.d("SportsApp","--tracking sportsactivity" + omniture.pageName);
		omniture.track();
	}
    
    /**
     * Runs from mHandler after a successful download: reloads the same list the adapter holds from
     * the model, then notifies the adapter so the rows redraw.
     */
    private void refresh() {
		
		  
		  mSports.clear();
		  if (sportName==null)
		  {
			  List<Sport> sports=ESPNStar.getSportsList();
			  Log.d("","tmp sports="+sports.size());
			
			  mSports.addAll(sports);
		  }else {
			  Sport sport = ESPNStar.findSport(sportName);
			  Log.d("","Getting Sport:"+sport.toString());
			  
			  List<League> leagues = sport.getLeaguesList();
			  mSports.addAll(leagues);
		  }
		  
		  mListAdapter.notifyDataSetChanged();
		 }
    
    private class SportsListAdapter extends ArrayAdapter<Sport> {

		public SportsListAdapter(Context context, List<Sport> items) {
			super(context, 0, items);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the layout is inflated only when no old row is passed in.
			if (convertView == null) {
				Activity activity = (Activity) getContext();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.sport_list_item, null);
			}

			Sport item = getItem(position);

			TextView text1 = (TextView) convertView
					.findViewById(android.R.id.text1);
			text1.setText(item.getTitle());

			ImageView icon = (ImageView) convertView
					.findViewById(android.R.id.icon);
			 // The icon is picked by exact id match; an unknown id gets the generic icon for
			 // sports, while a League with an unknown id keeps whatever image the row already
			 // showed.
			 if(item.getId().equals("Football")){
				 icon.setImageResource(R.drawable.icon_football);
			 } else if(item.getId().equals("Motorsports")){
				 icon.setImageResource(R.drawable.icon_motorsports);
			 } else if(item.getId().equals("Tennis")){
				 icon.setImageResource(R.drawable.icon_tennis);
			 }  else if(item.getId().equals("Golf")){
				 icon.setImageResource(R.drawable.icon_golf);
			 }  else if(item.getId().equals("NBA")){
				 icon.setImageResource(R.drawable.icon_nba);
			 }  else if(item.getId().equals("NFL")){
				 icon.setImageResource(R.drawable.icon_nfl);
			 }  else if(item.getId().equals("Cricket")){
				 icon.setImageResource(R.drawable.icon_cricket);
			 }  else if(item.getId().equals("Other Sports")){
				 icon.setImageResource(R.drawable.icon_other);
			 } else {
				 if(!(item instanceof League))
					 icon.setImageResource(R.drawable.icon_other);
			 }
			 

			return convertView;
		}
	}
}
