/*
 * Shows each favorite sport as a swipeable page, each being a scores activity hosted in this group
 * and tagged with its sport and league names, with a page indicator and one ad banner. The page
 * set is rebuilt from the application's favorites on create, when the stored favorites preference
 * changes, and on resume if the favorites array differs from the one last shown. On page,
 * orientation or resume changes the ad view is replaced by a new one whose unit matches the
 * visible page's sport, or the Favorites unit when there is none. On resume it also records page
 * views and may send the user to the splash screen to reload after a return from the background.
 */
package com.zenvalia.android.activities;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.League;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.ui.DragableSpace;
import com.zenvalia.android.ui.PageIndicator;
import com.zenvalia.android.util.GuiUtil;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesActivity extends ActivityGroup implements SharedPreferences.OnSharedPreferenceChangeListener {

	ESPNStarApplication app;
	private DragableSpace mSpace;
	private PageIndicator mPageIndicator;
	private List<Sport> mFavorites = new ArrayList<Sport>();
	/**
	 * Favorites the pages were last built from; onResume compares it with the application's
	 * current array to decide whether to rebuild.
	 */
	private Sport[] mShownFavorites;

	private GoogleAnalyticsTracker tracker;

	private PublisherAdView adView;

	private ViewGroup viewGroup;

	private AppMeasurement omniture;

	/** Flag to check if ads view is click by user */
	private boolean mAdviewClick = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ESPNStarApplication) getApplication();
		mShownFavorites = app.getFavorites();
		setContentView(R.layout.activity_favorites);

		Log.d("ESPN", "current activity: FavoritesActivity");

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getTitle());

		View editButton = findViewById(R.id.button_edit_favorites);
		editButton.setVisibility(View.VISIBLE);
		editButton.bringToFront();
		findViewById(R.id.button_done_favorites).setVisibility(View.GONE);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesActivity.this, FavoritesEditActivity.class);
				startActivity(intent);
			}
		});

		mSpace = (DragableSpace) findViewById(R.id.space);
		mSpace.setOnSpaceSelectedListener(new DragableSpace.OnSpaceSelectedListener() {
			@Override
			public void onSpaceSelected(int space) {
				// A negative index means no page is selected; otherwise the indicator, focus and
				// ad unit follow the selected page.
				if (space >= 0) {
					mPageIndicator.setCurrentPage(space);
					mSpace.getChildAt(space).requestFocus();

					updateAdView(mSpace.getChildAt(space).getTag());
				}
			}
		});
		mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
		// Must come after mPageIndicator is found, since reloadFavorites sets its page count.
		reloadFavorites();
		// Stays registered until onDestroy, so a favorites commit from the edit screen rebuilds
		// the pages even while this screen is not in front.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

		omniture = new AppMeasurement( getApplication() );
		omniture.account = "YOUR_OMNITURE_ACCOUNT"; 
		omniture.currencyCode = "USD"; 
		omniture.ssl = true;
		omniture.trackingServer = "metrics.example";

		tracker = GoogleAnalyticsTracker.getInstance();
		TrackActivity.startTracker(tracker, this);
		tracker.setDebug(true);
		// Dispatch every 10 seconds
		tracker.setDispatchPeriod(10); 

		app = (ESPNStarApplication) getApplication();
		// Cleared so a fresh start is not mistaken for a return from the background; onPause sets
		// it again.
		app.setApplicationFromBackground(false);

		// Create the AdView.
		viewGroup = (ViewGroup)findViewById(R.id.ad_view);
		// Must follow finding viewGroup; a null tag gives the Favorites unit. This also creates
		// adView, which onResume, onPause and onDestroy use.
		updateAdView(null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		Sport[] currentFavorites = app.getFavorites();
		// Arrays.equals compares element by element, so only a change in membership or order
		// rebuilds and jumps back to the first page.
		if (!Arrays.equals(currentFavorites, mShownFavorites)) {
			mShownFavorites = currentFavorites;
			reloadFavorites();
			if (mSpace.getChildCount() > 0) {
				mSpace.snapToScreen(0);
			}
		}
		mPageIndicator.setCurrentPage(mSpace.getCurrentScreen());
		tracker.trackPageView(app.trackPageArray[49]);
		sendPageViewOmniture(":favourites");

		//To reload the app when go back from background. 
		if(app.isApplicationFromBackground() && !app.isBackKeyPressed() && !mAdviewClick){
			// Reached when a pause set the flag with no back key and no open ad, so the resume is
			// treated as coming back from the background and the splash screen is asked to reload.
			app.setApplicationFromBackground(true);
			app.setBackKeyPressed(false);
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra(SplashActivity.EXTRA_SHOW_RELOAD, true);
			startActivity(intent);
		}

		//Need to notify the new ads view for change in different page of space view
		if(mSpace != null && mSpace.getChildCount() > 0){
			// Replaces the banner with one for the page now showing.
			updateAdView(mSpace.getChildAt(mSpace.getCurrentScreen()).getTag());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation changes redo the ad because updateAdView hides the container in landscape
		// and shows it otherwise.
		if(mSpace != null && mSpace.getChildCount() > 0){
			updateAdView(mSpace.getChildAt(mSpace.getCurrentScreen()).getTag());
		}else{
			updateAdView(null);
		}
	}

	public void onHomeClick(View view) {
		GuiUtil.goHome(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the favorites key rebuilds; mShownFavorites is refreshed first so the next onResume
		// sees no difference and does not rebuild again.
		if (key.equals(ESPNStarApplication.PREF_KEY_FAVORITES)) {
			mShownFavorites = app.getFavorites();
			reloadFavorites();
		}
	}

	private void reloadFavorites() {
		ESPNStarApplication app = (ESPNStarApplication) getApplication();
		Sport[] favorites = app.getFavorites();

		// Old pages and their hosted activities are cleared before new ones start, because hosted
		// activities are keyed by sport id.
		mSpace.removeAllViews();

		mPageIndicator.setPageCount(favorites.length);
		LocalActivityManager manager = getLocalActivityManager();
		manager.removeAllActivities();

		TextView messageTextView = (TextView) findViewById(R.id.message_text);

		// With no favorites only the message shows, the indicator count is zero and no page exists
		// to take focus.
		if (favorites.length == 0) {
			Log.d("ESPN", "no favorites");
			messageTextView.setVisibility(View.VISIBLE);
		} else {
			Log.d("ESPN", "favorites count: " + favorites.length );
			messageTextView.setVisibility(View.GONE);
			for (Sport sport : favorites) {
				Intent intent = new Intent(this, SportScoresActivity.class);
				intent.putExtra(SportScoresActivity.EXTRA_IS_FAVORITES, true);
				intent.putExtra(SportActivity.EXTRA_SPORT_NAME, sport.getName());
				// The NoAdView extra is set on every page; the banner for the visible page comes
				// from updateAdView here.
				intent.putExtra("NoAdView", true);
				
				if (sport instanceof League) {
					intent.putExtra(SportActivity.EXTRA_LEAGUE_NAME, ((League)sport).getLeagueName());
				}
				// The page shown is the hosted activity's decor view, started under the sport's
				// id.
				View pageView = manager.startActivity(sport.getId(), intent).getDecorView();
				// Carries the names updateAdView uses to pick the ad unit; leagueName stays null
				// for a sport that is not a League.
				DraggableSpaceTag sportFavTag = new DraggableSpaceTag();
				sportFavTag.sportName = sport.getName();

				if (sport instanceof League) {
					sportFavTag.leagueName =  ((League)sport).getLeagueName();
				}
				pageView.setTag(sportFavTag);
				mSpace.addView(pageView);

			}
			// After a rebuild, the indicator and focus follow whichever screen the space reports
			// as current.
			if (mSpace.getCurrentScreen() >= 0) {
				mPageIndicator.setCurrentPage(mSpace.getCurrentScreen());
				mSpace.getChildAt(mSpace.getCurrentScreen()).requestFocus();
			}
		}
	}

	/**
	 * Page tag read back in updateAdView by a cast, so pages must carry only tags of this type.
	 */
	private class DraggableSpaceTag {
		public String sportName;
		public String leagueName;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		// onCreate always creates adView through updateAdView, so it is set by now.
		adView.destroy();
		TrackActivity.stopTracker(tracker);
	}

	/**
	 * Without the super call no state is saved, the hosted activities' included; a recreated
	 * screen builds its pages again in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onBackPressed() {
		// onKeyDown has already set the back flag, and onPause keeps it because the activity is
		// finishing.
		finish();
	}

	protected void sendPageViewOmniture(String url){
		// pageName is the shared base url plus the suffix, e.g. the base followed by ":favourites"
		// from onResume.
		omniture.prop1 = "View - Page";
		omniture.pageName = ESPNStar.getOmnitureBaseUrl()+url;
		Log.d("ESPN", "--tracking favorites" + omniture.pageName);
		omniture.track();
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		// Every pause marks a possible trip to the background; the back flag is cleared unless
		// finishing, so only a real back exit keeps it.
		app.setApplicationFromBackground(true);
		if (!this.isFinishing()){
			((ESPNStarApplication)getApplication()).setBackKeyPressed(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Recorded so the next screen's onResume does not take this navigation for a return from
		// the background.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			app.setBackKeyPressed(true);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *<p> Update the google Ads view depends of necessity
	 * 	1. no tag : favorites activity 
	 * 	2. non empty tag: the sport of the current page 
	 * <p/>
	 * @param tag is container of sport name string. 
	 * 
	 * */
	private void updateAdView(Object tag){

		//Need destroy existing ads view from view group.
		if(adView != null && viewGroup != null){
			// The old ad view is removed and destroyed before a new one is added, so the
			// container holds only one ad.
			viewGroup.removeView(adView);
			adView.destroy();
		}
		//create new ads view. 
		adView = new PublisherAdView(this);


		// A tag with a sport name picks that sport's ad unit, with its league if any; a null tag
		// or an empty name falls back to the Favorites unit.
		if(tag != null && !TextUtils.isEmpty(((DraggableSpaceTag)tag).sportName)){
			GuiUtil.getUnitId(this, adView, ((DraggableSpaceTag)tag).sportName, ((DraggableSpaceTag)tag).leagueName);
		}else{
			GuiUtil.getUnitId(this, adView, "Favorites", null);
		}

		//add new ads view to view group. 
		viewGroup.addView(adView);

		//in landscape mode, no need activate ads. 
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// Landscape only hides the container; the ad is still added and requested below.
			viewGroup.setVisibility(View.GONE);
		}else{
			viewGroup.setVisibility(View.VISIBLE);
		}

		//assign adlistener
		adView.setAdListener(new AdListener() {
			// An opened ad sets mAdviewClick so the resume after it is not taken for a return from
			// the background; closing clears it.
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
		//Load an ad into the ads view.
		adView.loadAd(new PublisherAdRequest.Builder().build());
	}

}
