/*
 * Builds a tabbed screen for one sport or football league, found through the two intent extras. It
 * always adds a News tab, and adds Scores and Photos tabs only when the sport has the matching
 * URLs; each tab hosts an activity that gets this activity's extras. onCreate also turns the sport
 * and league names into the inherited from code, which onResume maps to a page-view index. The
 * application object's from-background and back-key flags are shared state: onPause and onKeyDown
 * write them, and onResume reads them, along with the current tab's ad-click flag, to decide
 * whether to relaunch SplashActivity asking for a reload.
 */
package com.zenvalia.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.ui.CheckableImageButton;
import com.zenvalia.android.util.GuiUtil;

public class SportActivity extends TrackTabActivity implements TabHost.OnTabChangeListener {
    /**
     * Intent extra keys that the starting intent must carry; onCreate reads both, and the whole
     * extras bundle is copied into every tab's intent.
     */
    public static final String EXTRA_SPORT_NAME = "com.zenvalia.android.EXTRA_SPORT_NAME";
    public static final String EXTRA_LEAGUE_NAME = "com.zenvalia.android.EXTRA_LEAGUE_NAME";
    ESPNStarApplication app;
    String sportName;
    String leagueName;
    Sport mSport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        Log.d("ESPN", "current activity: SportActivity");

        // Clearing the from-background flag here means the first onResume after creation never
        // relaunches the splash screen; onPause sets the flag to true again.
        app = (ESPNStarApplication) getApplication();
        app.setApplicationFromBackground(false);
        // getExtras() is dereferenced directly, so the intent must have extras; a missing league
        // extra gives null, which the tracking string in onResume allows for.
        sportName = getIntent().getExtras().getString(EXTRA_SPORT_NAME);
        leagueName = getIntent().getExtras().getString(EXTRA_LEAGUE_NAME);
        // The result is used at once without a check, so the names must match a known sport.
        mSport = ESPNStar.findSport(sportName, leagueName);

        // The star appears only if the sport has at least one of the results, schedule or
        // standings URLs, the same test that adds the Scores tab below.
        if(mSport.getResultsUrl() != null || mSport.getScheduleUrl() != null || mSport.getStandingsUrl() != null) {
            CheckableImageButton checkBox = (CheckableImageButton) findViewById(R.id.button_star);
            // The button starts out showing whether the sport is already a favorite; onStarClick
            // then acts on its checked state.
            boolean isFave = app.isFavorite(mSport);
            checkBox.setChecked(isFave);
            checkBox.setVisibility(View.VISIBLE);
        }

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mSport.getTitle());

        Intent intent;
        TabHost tabHost = getTabHost();
        TabHost.TabSpec tabspec;

        intent = new Intent(this, SportNewsActivity.class);
        // Each tab gets the same extras, so it sees the same sport and league names.
        intent.putExtras(getIntent().getExtras());
        tabspec = tabHost.newTabSpec("News")
                .setIndicator(getString(R.string.tab_news), getResources()
                        .getDrawable(R.drawable.ic_tab_news)).setContent(intent);
        tabHost.addTab(tabspec);

        if(mSport.getStandingsUrl() != null || mSport.getResultsUrl() != null || mSport.getScheduleUrl() != null) {
            intent = new Intent(this, SportScoresActivity.class);
            intent.putExtras(getIntent().getExtras());
            tabspec = tabHost.newTabSpec("Scores")
                    .setIndicator(getString(R.string.tab_scores), getResources()
                            .getDrawable(R.drawable.ic_tab_scores)).setContent(intent);
            tabHost.addTab(tabspec);
        }

        if (mSport.getGalleryUrl() != null) {
            intent = new Intent(this, GalleryActivity.class);
            intent.putExtras(getIntent().getExtras());
            tabspec = tabHost.newTabSpec("Photos")
                    .setIndicator(getString(R.string.tab_photos), getResources()
                            .getDrawable(R.drawable.ic_tab_media)).setContent(intent);
            tabHost.addTab(tabspec);
        }

        // Registered once the tabs are added: adding the first one selects it, which is no tap.
        tabHost.setOnTabChangedListener(this);

        // With only the News tab there is nothing to switch to; zero-size layout params remove the
        // strip's space, which INVISIBLE alone would keep.
        if (tabHost.getTabWidget().getTabCount() == 1) {
            tabHost.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            tabHost.getTabWidget().setVisibility(View.INVISIBLE);
        }

        // Set ONLY FROM if Specific Sports e.g. PL
        if ("football".equalsIgnoreCase(sportName)) {
            // League names are checked only for football, ignoring case; an unlisted league or
            // sport leaves from unchanged. Example: football with "La Liga" sets from to 2, which
            // onResume maps to index 5.
            if ("English Premier League".equalsIgnoreCase(leagueName)) {
                from = 1;
            } else if ("La Liga".equalsIgnoreCase(leagueName)) {
                from = 2;
            } else if ("Serie A".equalsIgnoreCase(leagueName)) {
                from = 3;
            } else if ("Bundesliga".equalsIgnoreCase(leagueName)) {
                from = 4;
            } else if ("UEFA Champions League".equalsIgnoreCase(leagueName)) {
                from = 5;
            } else if ("FA Cup".equalsIgnoreCase(leagueName)) {
                from = 6;
            }
        } else if ("Motorsports".equalsIgnoreCase(sportName)) {
            from = 7;
        } else if ("Tennis".equalsIgnoreCase(sportName)) {
            from = 8;
        } else if ("Cricket".equalsIgnoreCase(sportName)) {
            from = 9;
        } else if ("Golf".equalsIgnoreCase(sportName)) {
            from = 10;
        } else if ("NBA".equalsIgnoreCase(sportName)) {
            from = 11;
        } else if ("NFL".equalsIgnoreCase(sportName)) {
            from = 12;
        } else if ("Other Sports".equalsIgnoreCase(sportName)) {
            from = 13;
        }
    }

    public void onHomeClick(View target) {
        GuiUtil.goHome(this);
    }

    /**
     * Uses the button's current checked state: checked adds the sport to favorites and records a
     * click event, and unchecked only removes it with no event.
     */
    public void onStarClick(View target) {
        // A local that shadows the app field; both come from getApplication().
        ESPNStarApplication app = (ESPNStarApplication) getApplication();
        CheckableImageButton checkBox = (CheckableImageButton) target;
        if (checkBox.isChecked()) {
            app.addFavorite(mSport);
            tracker.trackEvent("Menu", "Click - Favourite", mSport.getName(), 0);
            // Sending Omniture Event
            s.prop1 = "Click - Favourite";
            s.prop2 = mSport.getName();
            s.pageName = null;
            s.trackLink("", "o", "Menu");
        } else {
            app.removeFavorite(mSport);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Codes 1 to 6 map to the consecutive indices 4 to 9, and codes 7 to 13 to the indices
        // listed below; from 8 gives index 32, and any other value sends no page view here.
        switch (from) {
            case 1:
                tracker.trackPageView(app.trackPageArray[4]);
                break;
            case 2:
                tracker.trackPageView(app.trackPageArray[5]);
                break;
            case 3:
                tracker.trackPageView(app.trackPageArray[6]);
                break;
            case 4:
                tracker.trackPageView(app.trackPageArray[7]);
                break;
            case 5:
                tracker.trackPageView(app.trackPageArray[8]);
                break;
            case 6:
                tracker.trackPageView(app.trackPageArray[9]);
                break;

            case 7:
                tracker.trackPageView(app.trackPageArray[28]);
                break;
            case 8:
                tracker.trackPageView(app.trackPageArray[32]);
                break;
            case 9:
                tracker.trackPageView(app.trackPageArray[36]);
                break;
            case 10:
                tracker.trackPageView(app.trackPageArray[39]);
                break;
            case 11:
                tracker.trackPageView(app.trackPageArray[42]);
                break;
            case 12:
                tracker.trackPageView(app.trackPageArray[44]);
                break;
            case 13:
                tracker.trackPageView(app.trackPageArray[46]);
                break;
        }

        // Sending Omniture Event: :sports:football (for NBA the value to be sent
        // would be 'nba' in lower case)
        sendPageViewOmniture(":sports:" + sportName.toLowerCase()
                + (leagueName != null ? (":" + leagueName.toLowerCase()) : ""));

        // The ad-click flag comes from the activity behind the current tab; a null or other kind
        // of activity fails both instanceof checks and leaves it false.
        String tab = getTabHost().getCurrentTabTag();
        boolean isAdviewClick = false;
        Activity currentTabActivity = getLocalActivityManager().getActivity(tab);
        if (currentTabActivity instanceof TrackActivity)
            isAdviewClick = ((TrackActivity) currentTabActivity).ismAdviewClick();
        else if (currentTabActivity instanceof TrackTabActivity)
            isAdviewClick = ((TrackTabActivity) currentTabActivity)
                    .ismAddViewClick();
        // Relaunches only after a background pause that was not caused by a back press or an ad
        // click. Example: Home sets from-background to true and back-key to false in onPause, so
        // the next resume opens the splash screen with the reload extra.
        if(app.isApplicationFromBackground() && !app.isBackKeyPressed() && !isAdviewClick) {
        	app.setApplicationFromBackground(true);
        	app.setBackKeyPressed(false);
        	Intent intent = new Intent(this, SplashActivity.class);
        	intent.putExtra(SplashActivity.EXTRA_SHOW_RELOAD, true);
        	startActivity(intent);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.d("info", tabId);
        String sportPath ="";
        if ("football".equalsIgnoreCase(sportName))
            sportPath = sportName + "/" + leagueName;
        else 
        	sportPath = sportName;
        
        tracker.trackEvent(getString(R.string.event_type_click),
                "Click - sports tab", sportPath + "/" + tabId, 0);
        //Sending Omniture Event: Prop1 - Click - sports tab, Prop2 - NBA/scores
        sendTabClickOmniture(sportPath + "/" + tabId);
        Log.d("test", "test inside isSport sportactivity");
    }
    
    
    /**
     * Sets prop1 and prop2, clears pageName, then calls trackLink.
     */
    public void sendTabClickOmniture(String prop2) {
        //Sending Omniture data
        s.prop1 = "Click - sports tab";
        s.prop2 = prop2;
        s.pageName = null;
        s.trackLink("", "o", "Menu");
    }

    @Override
    protected void onPause() {
		super.onPause();
		// Every pause marks the app as backgrounded. The back-key flag is cleared only when the
		// activity stays alive, so a back press that finishes it keeps the flag set by onKeyDown.
		app.setApplicationFromBackground(true);
		// if not finishing activity
		if (!isFinishing())
			app.setBackKeyPressed(false);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back press is recorded before default handling, which may finish the activity; the
		// superclass result is returned unchanged.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			app.setBackKeyPressed(true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
