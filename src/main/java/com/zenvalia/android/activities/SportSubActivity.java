/*
 * Base of the activities shown inside the sport tabs. onCreate reads the sport, league and ad flag
 * from the intent, finds the Sport, derives the `from` code and builds a banner ad. Subclasses
 * supply the layout and a loading AsyncTask. onStart starts that task through refresh, onStop
 * cancels it while it is still running, and refresh starts a new one only when none exists or the
 * last one has finished. The options menu refresh item is enabled only when a finished task
 * exists, and it can also remove the sport from favorites.
 */
package com.zenvalia.android.activities;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.util.GuiUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * Base class of sub-activities that are displayed in sport-specific tabs
 *
 */
public abstract class SportSubActivity extends TrackActivity {
    /**
     * Looked up once in onCreate; subclass tasks read it through getSport.
     */
    private Sport mSport;
    /**
     * The current load task; it is null before the first load and after onStop cancels it.
     */
    protected AsyncTask mTask;

    protected String sportName;
    protected String leagueName;

    private ViewGroup viewGroup;
    
    /**
     * getBooleanExtra gives false when the extra is absent.
     */
    private Boolean noAdView;

    /**
     * Replaced on every initAdViews call; the pause, resume and destroy calls act on the current
     * instance.
     */
    private PublisherAdView adView;

    /**
     * Uses the same name-to-code mapping as SportScoresActivity, and subclasses can read it.
     */
    protected int from;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Done first, so subclass onCreate code that runs after super can find views.
        setContentView(getContentView());

        Log.d("ESPN", "current activity: SportSubActivity");

        sportName = getIntent().getStringExtra(SportActivity.EXTRA_SPORT_NAME);
        leagueName = getIntent().getStringExtra(SportActivity.EXTRA_LEAGUE_NAME);
        noAdView = getIntent().getBooleanExtra("NoAdView",false);

        mSport = ESPNStar.findSport(sportName, leagueName);
        
		// Case-insensitive; an unmatched football league or sport leaves from at its prior value.
		// Example: "Cricket" gives 9.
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
        
        // Must be found before initAdViews, which adds the banner to it.
        viewGroup=(ViewGroup) findViewById(R.id.ad_view);
        initAdViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A task that exists but has not finished makes refresh do nothing, so this loads on the
        // first start or after onStop cleared the task, and keeps finished content as it is.
        if (mTask == null ||
        		mTask.getStatus() != AsyncTask.Status.FINISHED) {
        	refresh(false);
        }
    }
    
    // Cancel a still running task when the activity stops
    @Override
    protected void onStop() {
        super.onStop();
        if (mTask != null &&
        		mTask.getStatus() != AsyncTask.Status.FINISHED) {
        	// Clearing mTask after the cancel makes the next onStart start a fresh load.
        	mTask.cancel(true);
        	mTask = null;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the banner so its visibility matches the new orientation.
        initAdViews();
    }

    /**
     * Called to create a task that should be run.
     */
    protected abstract AsyncTask<?, ?, ?> createTask(boolean forceRefresh);

    /**
     * Return the layout resource id for the content view.
     */
    protected abstract int getContentView();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feed_menu, menu);
        boolean isFavorites = getIntent().getBooleanExtra(SportScoresActivity.EXTRA_IS_FAVORITES, false);
        // The remove-favorite item is shown only when opened from favorites.
        menu.findItem(R.id.remove_favorite).setVisible(isFavorites);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	MenuItem refreshItem = menu.findItem(R.id.refresh);
    	// Disabled while loading and before any task exists.
    	refreshItem.setEnabled(mTask != null && mTask.getStatus() == AsyncTask.Status.FINISHED);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
        	refresh(true);
            return true;
        } else if (item.getItemId() == R.id.remove_favorite) {
            ESPNStarApplication app = (ESPNStarApplication)getApplication();
            // Removes the favorite but leaves this screen open.
            app.removeFavorite(mSport);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    public void onHomeClick(View v) {
    	GuiUtil.goHome(this);
    }
    
    /**
     * Restart task from {@link #createTask(boolean)} if it has finished.
     */
    protected void refresh(boolean forceRefresh) {
    	// A call made while a task is running is dropped, including its forceRefresh value.
    	// Example: pulling during the first load does not refetch.
    	if (mTask == null ||
        		mTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Create and execute the task.
            mTask = createTask(forceRefresh);
            // Runs with no parameters, so doInBackground receives an empty array.
            mTask.execute();
        }
    }

    protected Sport getSport() {
        return mSport;
    }

    protected View getLoadingView() {
        return findViewById(R.id.loading_layout);
    }

    protected WebView getWebView() {
    	// The layout holds a pull-to-refresh wrapper; the real WebView is its refreshable view,
    	// looked up on each call.
    	PullToRefreshWebView pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
    	return pullRefreshWebView.getRefreshableView();
    }

    protected TextView getErrorTextView() {
        return (TextView) findViewById(R.id.errorText);
    }

    void initAdViews() {
    	// Any existing banner is removed and destroyed before a new one is added, so repeated
    	// configuration changes do not stack ad views.
    	if (adView != null && viewGroup != null)
    	{
    		viewGroup.removeView(adView);
    		adView.destroy();
    	}
        adView = new PublisherAdView(this);
		GuiUtil.getUnitId(this, adView, sportName,leagueName);
		viewGroup.addView(adView);

        // Example: portrait with NoAdView false shows the banner; landscape, or NoAdView true,
        // hides it. The ad is still requested below in every case.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && (noAdView == null || !noAdView)) {
            viewGroup.setVisibility(View.VISIBLE);
        } else {
            viewGroup.setVisibility(View.GONE);
        }
        // Sets mAdviewClick to true while the ad's opened content is shown and back to false when
        // it closes.
        adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				mAdviewClick = false;
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				mAdviewClick = true;
			}
		});
        
        adView.loadAd(new PublisherAdRequest.Builder().build());
    }
}
