/*
 * Builds a media screen as a TabHost whose tabs are child activities, switched by a segmented
 * RadioGroup instead of the TabHost's own tab widget. When the launching intent carries the
 * sport-name extra, only the photo tab is added and the bar is hidden; otherwise video, photo and
 * more-media tabs are added. onCreate also turns the sport and league names into the inherited
 * from code, which onResume reads to pick a page-view entry and an Omniture page name. onPause,
 * onKeyDown and onResume share two application flags to tell a return from background apart from
 * back navigation, and outside the sport case a return from background sends the user to the
 * splash screen to reload.
 */
package com.zenvalia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.GalleryItem;
import com.zenvalia.android.ui.SegmentedButton;
import com.zenvalia.android.util.GuiUtil;

public class GalleryActivity extends TrackTabActivity implements  TabHost.OnTabChangeListener{

	/**
	 * True when the intent extras contain the sport-name key; set in onCreate and read by onResume
	 * to choose the tracking and to skip the background reload check.
	 */
	private boolean isSport;
	ESPNStarApplication app;
	/**
	 * Read from the extras only in the sport case and stays null otherwise; onResume lowercases it
	 * only when isSport is true.
	 */
	String sportName;
	String leagueName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        app = (ESPNStarApplication) getApplication();
        // Clears the shared flag that onPause sets, so a fresh launch is not taken by onResume as
        // a return from background.
        app.setApplicationFromBackground(false);
		Log.d("ESPN", "current activity: GalleryActivity");
        // Same test as isSport below; outside the sport case the header stays and shows the
        // activity title.
        if (getIntent().getExtras() != null &&
	    	    getIntent().getExtras().containsKey(SportActivity.EXTRA_SPORT_NAME)) {
        	findViewById(R.id.header).setVisibility(View.GONE);
        } else {
        	((TextView) findViewById(R.id.title_text)).setText(getTitle());
        }
        
        final RadioGroup tabs = (RadioGroup) findViewById(R.id.sub_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a tab by its position among the group's children, so
                // the button order must match the order the tabs are added below; for example, the
                // third child selects tab index 2.
                int number = tabs.indexOfChild(tabs.findViewById(checkedId));
                getTabHost().setCurrentTab(number);
            }
        });

        
	    TabHost tabHost = getTabHost();
		
	    Bundle extras = getIntent().getExtras();

	    // ... if the sport name extra is in the Bundle, we're looking at a sub-tab
	    isSport = extras != null && extras.containsKey(SportActivity.EXTRA_SPORT_NAME);
	    
	
	    if (!isSport) {
		    // Initialize a TabSpec for Video
		    Intent videoIntent = new Intent(this, GallerySubActivity.class);
		    // GallerySubActivity falls back to photos when the extra is absent, and the photo tab
		    // below relies on that fallback.
		    videoIntent.putExtra(GallerySubActivity.EXTRA_GALLERY_TYPE, GalleryItem.GALLERY_TYPE_VIDEO);
		    TabHost.TabSpec videoSpec = tabHost.newTabSpec("Videos")
	    			.setIndicator(getString(R.string.tab_videos))
	    			.setContent(videoIntent);
		    tabHost.addTab(videoSpec);
	    } else {
	    	// Removing the button keeps the child positions aligned with the tabs that are
	    	// actually added.
	    	tabs.removeView(findViewById(R.id.tab_videos));
	    }
	    
	    // Copies all incoming extras, so in the sport case the sport and league names reach
	    // GallerySubActivity.
	    Intent photoIntent = new Intent(this, GallerySubActivity.class);
	    if (extras != null)
	    	photoIntent.putExtras(extras);
	    TabHost.TabSpec photoSpec = tabHost.newTabSpec("Photos")
    			.setIndicator(getString(R.string.tab_photos))
    			.setContent(photoIntent);
	    tabHost.addTab(photoSpec);
	    
	    // Built in both cases but added as a tab only outside the sport case.
	    Intent moreMediaIntent = new Intent(this, MoreMediaActivity.class);
	    if (extras != null)
	    	moreMediaIntent.putExtras(extras);
	    if (!isSport) {
		    TabHost.TabSpec moreMediaSpec = tabHost.newTabSpec("ESPN TV")
	    	          .setIndicator(getString(R.string.tab_more))
	    	          .setContent(moreMediaIntent);
		    tabHost.addTab(moreMediaSpec);
	    } else {
	    	tabs.removeView(findViewById(R.id.tab_more));
	    }
	    
	    // Checking a button fires the group listener above, which switches the TabHost: outside
	    // the sport case index 2 is the third tab added, ESPN TV, and in the sport case index 0 is
	    // the only tab, Photos.
	    if(!isSport){
	    ((SegmentedButton)tabs.getChildAt(2)).setChecked(true);
	    }
	    else{
	    	((SegmentedButton)tabs.getChildAt(0)).setChecked(true);
	    }
	    // Registered once the tabs are added and the first one shown is selected, which is no tap.
	    tabHost.setOnTabChangedListener(this);
	    //if sport activities, don't show tab bars
	    if (isSport) {
	    	// With the bar hidden, the photo tab is the only content the sport case can show.
	    	tabs.setVisibility(View.GONE);
	    }
	    
	    // Maps the sport and league names, compared without regard to case, to the "from" code
	    // that onResume turns into a tracked page. For football the league picks the code. For
	    // other sports the sport name is matched. A name that matches nothing leaves
	    // "from" unchanged.
	    if(isSport){
	    	sportName = getIntent().getExtras().getString(SportActivity.EXTRA_SPORT_NAME);
	    	leagueName = getIntent().getExtras().getString(SportActivity.EXTRA_LEAGUE_NAME);
	    // For example, sport "Football" with league "La Liga" gives from 2, which onResume turns
	    // into trackPageArray[17] and the Omniture name ":football:la liga:photos".
	    if ("football".equalsIgnoreCase(sportName)) {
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
	    } else {
	    	if ("Motorsports".equalsIgnoreCase(sportName)) {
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
	    } }else{
	    	from = 14;
	    }
	} 
	
	
    public void onHomeClick(View v) {
    	GuiUtil.goHome(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	if (isSport) {
            // Codes 11 and 12 have no case here, so NBA and NFL, like an unmatched name, send no
            // tracker page view and reach only the Omniture call below.
            switch (from) {
            case 1:
                tracker.trackPageView(app.trackPageArray[16]);
            	break;
            case 2:
                tracker.trackPageView(app.trackPageArray[17]);
            	break;
            case 3:
                tracker.trackPageView(app.trackPageArray[18]);
            	break;
            case 4:
                tracker.trackPageView(app.trackPageArray[19]);
            	break;
            case 5:
                tracker.trackPageView(app.trackPageArray[20]);
            	break;
            case 6:
                tracker.trackPageView(app.trackPageArray[21]);
            	break;
            case 7:
                tracker.trackPageView(app.trackPageArray[30]);
            	break;
            case 8:
                tracker.trackPageView(app.trackPageArray[34]);
            	break;
            case 9:
                tracker.trackPageView(app.trackPageArray[37]);
            	break;
            case 10:
                tracker.trackPageView(app.trackPageArray[40]);
            	break;            
            case 13:
                tracker.trackPageView(app.trackPageArray[47]);
            	break;
            case 14:
                tracker.trackPageView(app.trackPageArray[50]);
            	break;
            }
            // The league part is added only when a league name was passed; for example, sport
            // "Tennis" without a league gives ":tennis:photos".
            sendPageViewOmniture(":" + sportName.toLowerCase() + (leagueName != null ? ":" + leagueName.toLowerCase() : "") + ":photos");
    	}else {
	    	sendPageViewOmniture(":media");
    	}
    	
    	// Applies only outside the sport case: when onPause has marked the app as backgrounded,
    	// the splash with reload is shown unless the back key was pressed or ismAddViewClick
    	// returns true.
    	if (!isSport && app.isApplicationFromBackground() && !app.isBackKeyPressed()
				&& !ismAddViewClick()) {
			app.setApplicationFromBackground(true);
			app.setBackKeyPressed(false);
			Intent goSplash = new Intent(this, SplashActivity.class);
			goSplash.putExtra(SplashActivity.EXTRA_SHOW_RELOAD, true);
			startActivity(goSplash);
		}
    }



	/**
	 * Records a media-tab click as an Omniture link event, with the tab id in prop2.
	 */
	public void sendTabClickOmniture(String name) {
		s.prop1 = "Click - Media Tab";
		s.prop2 = name;
		s.trackLink("", "o", "Menu/media");
	}
	@Override
	public void onTabChanged(String tabId) {
		Log.d("info",tabId);
		tracker.trackEvent(getString(R.string.event_type_click),
				"Click - media tab", tabId, 0);
		sendTabClickOmniture(tabId);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Every pause marks the app as backgrounded; the next onResume weighs this against the
		// back key flag to decide on the splash reload.
		app.setApplicationFromBackground(true);

		// When the activity is not finishing, an earlier back press is dropped so that a later
		// return counts as coming from background.
		if (!isFinishing())
			app.setBackKeyPressed(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Recorded before default handling finishes the activity, so onPause then sees isFinishing
		// and leaves the flag set.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			app.setBackKeyPressed(true);
		
		return super.onKeyDown(keyCode, event);
	}
}
