/*
 * Checks the favourites round trip. Adding two sports writes their ids, joined by "||", to the
 * default shared preferences. A rewritten preference that also names unknown ids is then loaded by
 * a fresh application object, which reuses the base context and therefore the same preferences,
 * after the static sSports cache has been cleared. A final UpdatedFeedsDownloadTask run shows that
 * a reloaded favourite is still recognised.
 */
package com.zenvalia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.tasks.UpdatedFeedsDownloadTask;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Favourites are saved as ids joined by "||" and a new application start reloads them. */
@RunWith(RobolectricTestRunner.class)
public class ESPNStarApplicationTest {

	@Test
	public void savesFavouriteIdsAndANewStartReloadsThemDroppingUnknownOnes() throws Exception {
		// Starts the stub feed server before anything in the app can fetch from it.
		Feeds.serve();
		ESPNStarApplication app = (ESPNStarApplication) RuntimeEnvironment.getApplication();
		app.addFavorite(ESPNStar.findSport("Football", "Premier League"));
		app.addFavorite(ESPNStar.findSport("Tennis"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("Football-Premier League||Tennis", prefs.getString(ESPNStarApplication.PREF_KEY_FAVORITES, null));

		// Curling and Football-Futsal should be dropped. The expected result keeps the stored
		// order of the other two, Tennis first, which is the reverse of the order they were added
		// in.
		prefs.edit().putString(ESPNStarApplication.PREF_KEY_FAVORITES,
				"Tennis||Curling||Football-Premier League||Football-Futsal").commit();
		// A new process: no sports in memory yet, a fresh application object.
		ReflectionHelpers.setStaticField(ESPNStar.class, "sSports", null);
		ESPNStarApplication started = new ESPNStarApplication();
		// attach is not public, so reflection hands the new object the running app's base context
		// before onCreate runs.
		ReflectionHelpers.callInstanceMethod(Application.class, started, "attach",
				ClassParameter.from(Context.class, app.getBaseContext()));
		started.onCreate();

		assertArrayEquals(new Object[] { "Tennis", "Football-Premier League" },
				Arrays.stream(started.getFavorites()).map(Sport::getId).toArray());

		// The plist refresh the home screen starts leaves the reloaded favourites recognised.
		new UpdatedFeedsDownloadTask().execute().get();
		// get() only waits for the background work. Idling the main looper lets the task's
		// main-thread completion run before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(started.isFavorite(ESPNStar.findSport("Football", "Premier League")));
	}
}
