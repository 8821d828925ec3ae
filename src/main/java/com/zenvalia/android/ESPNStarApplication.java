/*
 * Holds process-wide state: the user's favorite sports, kept in memory as a list and saved in
 * default shared preferences as sport ids joined by "||", plus two flags that activities use to
 * tell a return from the background apart from back-key navigation. onCreate loads the favorites
 * and publishes the instance through a static field; every add, remove or replace writes the whole
 * list back at once.
 */
package com.zenvalia.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.util.ESPNStarCache;
import com.zenvalia.android.util.FeedDownloader;

import java.util.ArrayList;
import java.util.List;

public class ESPNStarApplication extends Application {

	public static final String PREF_KEY_FAVORITES = "favorites";
	
	/**
	 * Built by reloadFavorites in onCreate, so the accessors below rely on onCreate having run;
	 * setFavorites keeps the caller's list object itself.
	 */
	List<Sport> mFavorites;
	/**
	 * Activities set this true on pause and false on create; on resume, true with no back press is
	 * taken as a return from the background.
	 */
	private boolean isApplicationFromBackground;
	private boolean isBackKeyPressed;
	
	public String[] trackPageArray;
	@Override
	public void onCreate() {
		super.onCreate();
		appInstance = this;
		reloadFavorites();
		
		FeedDownloader.setCacheDir(getCacheDir());
		ESPNStarCache.install(this);
		
		trackPageArray = getResources().getStringArray(R.array.tracks_page);
	}
	
	public void addFavorite(Sport sport) {
		mFavorites.add(sport);
		saveFavorites();
	}
	
	public void removeFavorite(Sport sport) {
		mFavorites.remove(sport);
		saveFavorites();
	}
	
	public void setFavorites(List<Sport> sports) {
		mFavorites = sports;
		saveFavorites();
	}
	
	public boolean isFavorite(Sport sport) {
		return mFavorites.contains(sport);
	}
	
	public Sport[] getFavorites() {
		return mFavorites.toArray(new Sport[mFavorites.size()]);
	}
	
	private void reloadFavorites() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String s = prefs.getString(PREF_KEY_FAVORITES, "");
		// The pipes are escaped because split takes a regex; an empty stored string yields no ids,
		// so no favorites.
		String[] ids = TextUtils.split(s, "\\|\\|");
		List<Sport> sports = new ArrayList<Sport>();
		for (int i=0; i<ids.length; i++) {
			Sport sport = null;
			// An id such as "a-b" is looked up as findSport("a", "b"), one without a dash by its
			// single part; ids that no longer resolve are dropped.
			String[] split = ids[i].split("-");
			if (split.length > 1) {
				sport = ESPNStar.findSport(split[0], split[1]);
			} else {
				sport = ESPNStar.findSport(split[0]);
			}
			if (sport != null) {
				sports.add(sport);
			}
		}
		mFavorites = sports;
	}
	
	private void saveFavorites() {
		String[] ids = new String[mFavorites.size()];
		for (int i=0; i<mFavorites.size(); i++) {
			Sport sport = mFavorites.get(i);
			ids[i] = sport.getId();
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		String s = TextUtils.join("||", ids);
		editor.putString(PREF_KEY_FAVORITES, s);
		// commit writes synchronously and notifies registered preference listeners, such as
		// FavoritesActivity, which rebuilds its pages.
		editor.commit();
	}

	public static ESPNStarApplication appInstance;


	public static ESPNStarApplication getAppInstance() {
		return appInstance;
	}
	
	public boolean isApplicationFromBackground() {
		return isApplicationFromBackground;
	}

	public void setApplicationFromBackground(boolean isApplicationFromBackground) {
		this.isApplicationFromBackground = isApplicationFromBackground;
	}
	
	public boolean isBackKeyPressed() {
		return isBackKeyPressed;
	}

	public void setBackKeyPressed(boolean isBackKeyPressed) {
		this.isBackKeyPressed = isBackKeyPressed;
	}

}
