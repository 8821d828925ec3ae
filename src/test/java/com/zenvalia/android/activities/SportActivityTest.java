/*
 * Builds SportActivity for a sport with a league and for one without, and checks which tabs each
 * adds and the extras those tabs pass. Tab intents are read from the TabHost shadow. The star
 * button is then toggled, and each click must update both the application's favourites and the
 * default shared preferences. sportIntent and tab are also used by the other activity tests to
 * reach a tab's activity.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.ui.CheckableImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sport screen's tabs follow the sport's URLs; the star adds and removes the favourite. */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

	/**
	 * Builds the intent that a sports-list pick sends. When league is null the league extra is
	 * left out entirely, so the activity finds no EXTRA_LEAGUE_NAME at all rather than a null
	 * value.
	 */
	static Intent sportIntent(String sport, String league) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportActivity.class);
		intent.putExtra(SportActivity.EXTRA_SPORT_NAME, sport);
		if (league != null) {
			intent.putExtra(SportActivity.EXTRA_LEAGUE_NAME, league);
		}
		return intent;
	}

	/**
	 * Gives the content intent behind the tab with this tag, or null when the activity added no
	 * such tab; other tests start the tab's activity from it.
	 */
	static Intent tab(SportActivity activity, String tag) {
		TabHost.TabSpec spec = shadowOf(activity.getTabHost()).getSpecByTag(tag);
		return spec == null ? null : shadowOf(spec).getContentAsIntent();
	}

	@Test
	public void tabsFollowTheSportsUrlsAndTheStarSavesTheFavourite() {
		Feeds.serve();
		SportActivity league = Robolectric.buildActivity(SportActivity.class,
				sportIntent("Football", "Premier League")).setup().get();
		assertEquals("Premier League", ((TextView) league.findViewById(R.id.title_text)).getText().toString());
		// classes and tags pair by index: tab i must open classes[i] and pass on both names.
		Class<?>[] classes = { SportNewsActivity.class, SportScoresActivity.class, GalleryActivity.class };
		String[] tags = { "News", "Scores", "Photos" };
		for (int i = 0; i < tags.length; i++) {
			Intent tab = tab(league, tags[i]);
			assertEquals(classes[i].getName(), tab.getComponent().getClassName());
			assertEquals("Football", tab.getStringExtra(SportActivity.EXTRA_SPORT_NAME));
			assertEquals("Premier League", tab.getStringExtra(SportActivity.EXTRA_LEAGUE_NAME));
		}

		// Cricket has news and photos only: no Scores tab and no star.
		SportActivity cricket = Robolectric.buildActivity(SportActivity.class,
				sportIntent("Cricket", null)).setup().get();
		assertEquals(SportNewsActivity.class.getName(), tab(cricket, "News").getComponent().getClassName());
		assertEquals(GalleryActivity.class.getName(), tab(cricket, "Photos").getComponent().getClassName());
		assertNull(tab(cricket, "Scores"));
		assertEquals(View.GONE, cricket.findViewById(R.id.button_star).getVisibility());

		ESPNStarApplication app = (ESPNStarApplication) league.getApplication();
		CheckableImageButton star = (CheckableImageButton) league.findViewById(R.id.button_star);
		assertEquals(View.VISIBLE, star.getVisibility());
		assertFalse(star.isChecked());
		// Each click flips the checked state and the stored list together. Checking stores the
		// sport and league joined by a hyphen; unchecking leaves an empty string, not null.
		star.performClick();
		assertTrue(star.isChecked());
		assertTrue(app.isFavorite(ESPNStar.findSport("Football", "Premier League")));
		assertEquals("Football-Premier League", favourites(app));
		star.performClick();
		assertFalse(star.isChecked());
		assertFalse(app.isFavorite(ESPNStar.findSport("Football", "Premier League")));
		assertEquals("", favourites(app));
	}

	/**
	 * Reads the raw favourites string. Null would mean the key was never written.
	 */
	private static String favourites(ESPNStarApplication app) {
		return PreferenceManager.getDefaultSharedPreferences(app)
				.getString(ESPNStarApplication.PREF_KEY_FAVORITES, null);
	}
}
