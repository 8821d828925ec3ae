/*
 * Hosts the results, standings and schedule screens of one sport as embedded activities in a
 * TabHost, switched by a row of segmented radio buttons. onCreate reads the sport and league from
 * the intent, adds a tab only for each URL the Sport provides, and removes the radio button of
 * every missing tab so that button positions and tab indexes stay aligned. It also maps the sport
 * and league names to the numeric `from` code, which onResume uses to pick a tracker page-view
 * entry before it sends the page view. Each tab change after the first selection is reported as a
 * click event.
 */
package com.zenvalia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.ui.SegmentedButton;

/**
 * Displays results, standings and schedules in a nested TabHost
 *
 */
public class SportScoresActivity extends TrackTabActivity implements TabHost.OnTabChangeListener {
    /**
     * Set from the intent extras in onCreate; leagueName may be null, which onResume and
     * onTabChanged allow for.
     */
    String sportName;
    String leagueName;
    /**
     * Boxed, but getBoolean yields false when the extra is absent; it is forwarded to each child
     * tab's intent.
     */
    Boolean noAdView;

    /**
     * Intent extra key; when true the favorites layout with a title is used, and the child
     * activities read it for their menu and page styling.
     */
    public static final String EXTRA_IS_FAVORITES = "com.zenvalia.android.EXTRA_IS_FAVORITES";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ESPN", "current activity: SportScoresActivity");
        
        // getExtras() is dereferenced directly, so this activity must be started with extras.
        sportName = getIntent().getExtras().getString(SportActivity.EXTRA_SPORT_NAME);
        leagueName = getIntent().getExtras().getString(SportActivity.EXTRA_LEAGUE_NAME);
        noAdView   = getIntent().getExtras().getBoolean("NoAdView");

        // The sport must be found: its title and URLs are read below without a null check.
        Sport sport = ESPNStar.findSport(sportName, leagueName);
        
        boolean isFavorites = getIntent().getBooleanExtra(EXTRA_IS_FAVORITES, false);
        
        if (isFavorites) {
        	setContentView(R.layout.activity_favorite_sport);
    		((TextView) findViewById(R.id.favorite_title)).setText(sport.getTitle());
        } else {
            setContentView(R.layout.activity_sport_scores);
        }
 
        // A button's position among the group's children is used as the tab index, which only
        // holds because buttons for absent tabs are removed below.
        final RadioGroup tabs = (RadioGroup) findViewById(R.id.sub_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: with no results URL the results button is removed, so the standings
                // button sits at index 0 and selects tab 0, which is Standings.
                int index = tabs.indexOfChild(tabs.findViewById(checkedId));
                getTabHost().setCurrentTab(index);
            }
        });
 
         TabHost tabHost = getTabHost();
          // Results Activity
		if (sport.getResultsUrl() != null) {
           // Every child gets NoAdView plus all of this activity's extras, including the sport,
           // league and favorites flag.
           Intent intentResults = new Intent(this, SportResultsActivity.class);
           intentResults.putExtra("NoAdView",noAdView);
	       intentResults.putExtras(getIntent().getExtras());
	       // The tag "Results" is the tabId later passed to onTabChanged and tracked as part of
	       // the click path.
	       TabHost.TabSpec resultsSpec = tabHost.newTabSpec("Results")
	       		.setIndicator(getString(R.string.tab_results))
	       		.setContent(intentResults);
	       tabHost.addTab(resultsSpec);
       	} else {
       		// Without this removal, the remaining buttons would map to the wrong tab indexes.
       		tabs.removeView(findViewById(R.id.tab_results));
       	}
  
  		// Standings Activity
		if (sport.getStandingsUrl() != null) {
           Intent intentStandings = new Intent(this, SportStandingsActivity.class);
           intentStandings.putExtra("NoAdView",noAdView);
	       intentStandings.putExtras(getIntent().getExtras());
	       TabHost.TabSpec standingsSpec = tabHost.newTabSpec("Standings")
	       		.setIndicator(getString(R.string.tab_standings))
	       		.setContent(intentStandings);
	       tabHost.addTab(standingsSpec);
       	} else {
       		tabs.removeView(findViewById(R.id.tab_standings));
       	}
  
  
       	// Schedule Activity
		if (sport.getScheduleUrl() != null) {
           Intent intentSchedule = new Intent(this, SportScheduleActivity.class);
           intentSchedule.putExtra("NoAdView",noAdView);
	       intentSchedule.putExtras(getIntent().getExtras());
	       TabHost.TabSpec scheduleSpec = tabHost.newTabSpec("Schedule")
	       		.setIndicator(getString(R.string.tab_schedule))
	       		.setContent(intentSchedule);
	       tabHost.addTab(scheduleSpec); 
       	} else {
       		tabs.removeView(findViewById(R.id.tab_schedule));
       	}
        
		// Runs after all tabs exist; checking the first remaining button fires the radio listener,
		// which selects tab 0.
		SegmentedButton btn = (SegmentedButton) tabs.getChildAt(0);
         btn.setChecked(true);
         // Registered once the first tab is selected, which is no tap.
         tabHost.setOnTabChangedListener(this);
   
         Log.d("ESPN", "-->sportname" + sportName);
         Log.d("ESPN", "-->leagueName " + leagueName);
         
		// Case-insensitive mapping: football leagues give 1 to 6 and the other listed sports give
		// 7 to 13; an unlisted football league or sport leaves from unchanged. Example: "football"
		// with "la liga" gives 2.
		if ("football".equalsIgnoreCase(sportName)) {
			if("English Premier League".equalsIgnoreCase(leagueName)) {
				from = 1;
			} else if ("La Liga".equalsIgnoreCase(leagueName) ){
				from = 2;
			} else if ("Serie A".equalsIgnoreCase(leagueName)){
				from = 3;
			} else if ("Bundesliga".equalsIgnoreCase(leagueName)){
				from = 4;
			} else if ("UEFA Champions League".equalsIgnoreCase(leagueName)){
				from = 5;
			} else if ("FA Cup".equalsIgnoreCase(leagueName)){
				from = 6;
			} 
		} else if ("Motorsports".equalsIgnoreCase(sportName)){
			from = 7;
		} else if ("Tennis".equalsIgnoreCase(sportName)){
			from = 8;
		} else if ("Cricket".equalsIgnoreCase(sportName)){
			from = 9;
		} else if ("Golf".equalsIgnoreCase(sportName)){
			from = 10;
		} else if ("NBA".equalsIgnoreCase(sportName)){
			from = 11;
		} else if ("NFL".equalsIgnoreCase(sportName)){
			from = 12;
		} else if ("Other Sports".equalsIgnoreCase(sportName)){
			from = 13;
		}
	}
    
    
	@Override
	protected void onResume() {
		super.onResume();
		
		ESPNStarApplication app = (ESPNStarApplication)getApplication();
		
		// Only codes 1 to 8 record a tracker page view; 9 to 13 and any other value fall through,
		// though the page view below is still sent. Example: from 5 reads trackPageArray[14].
		switch(from) {
		case 1:
			tracker.trackPageView(app.trackPageArray[10]);
			break;
		case 2:
			tracker.trackPageView(app.trackPageArray[11]);
			break;
		case 3:
			tracker.trackPageView(app.trackPageArray[12]);
			break;
		case 4:
			tracker.trackPageView(app.trackPageArray[13]);
			break;
		case 5:
			tracker.trackPageView(app.trackPageArray[14]);
			break;
		case 6:
			tracker.trackPageView(app.trackPageArray[15]);
			break;
		case 7:
			tracker.trackPageView(app.trackPageArray[29]);
			break;
		case 8:
			tracker.trackPageView(app.trackPageArray[33]);
			break;
			
		}
		
		// Example: sport "Tennis" with no league gives ":tennis:scoresplus"; football with "La
		// Liga" gives ":football:la liga:scoresplus". sportName must be non-null.
		sendPageViewOmniture(":" + sportName.toLowerCase() 
				 + (leagueName != null ? ":"+leagueName.toLowerCase() : "") 
				 + ":scoresplus");
	}
		
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally does not save state
    }

    @Override
    public void onBackPressed() {
    	// Destroys the embedded tab activities through the LocalActivityManager, then closes this
    	// host.
    	getLocalActivityManager().removeAllActivities();
    	finish();
    }

	@Override
	public void onTabChanged(String tabId) {
		Log.d("info", tabId);
		
		String sportPath;
		
		// Only football includes the league, so a click path reads "football/La Liga/Standings"
		// but "Tennis/Results" for other sports.
		if ("football".equalsIgnoreCase(sportName)) {
			sportPath = sportName + "/" + leagueName;
		} else {
			sportPath = sportName;
		}
		
		tracker.trackEvent(getString(R.string.event_type_click), "Click - Sports score", sportPath + "/" +tabId, 0);
		sendTabButtonClick(sportPath+"/"+tabId);
	}

	/**
	 * Overwrites prop1, prop2 and pageName on the shared s object on every call, then sends a link
	 * event.
	 */
	public void sendTabButtonClick(String name) {
  			s.prop1 = "Click - Sports score";
  			s.prop2 =  name;
  			s.pageName = null;
  			s.trackLink("", "o", "Menu");
  	}

}
