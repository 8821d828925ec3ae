package com.zenvalia.android.activities;

import static com.zenvalia.android.activities.FavoritesActivityTest.html;
import static com.zenvalia.android.activities.FavoritesActivityTest.page;
import static com.zenvalia.android.activities.FavoritesActivityTest.results;
import static com.zenvalia.android.activities.FavoritesActivityTest.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Job 8: the favourites editor, and what its Done and Back do to the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesEditActivityTest {

	@Test
	public void leagueAddedInTheEditorShowsAsAPageAndRemovingItEmptiesTheScreen() throws Exception {
		Feeds.serve();
		ESPNStarApplication app = (ESPNStarApplication) RuntimeEnvironment.getApplication();
		app.setFavorites(new ArrayList<Sport>());
		ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();

		FavoritesEditActivity edit = openEditor(favorites);
		ListView sports = (ListView) edit.findViewById(R.id.sports_list);
		assertArrayEquals(new String[] {"Football", "Motorsports", "Tennis"}, names(sports));
		assertEquals(View.GONE, sports.getChildAt(0).findViewById(R.id.favorite_selection).getVisibility());
		sports.performItemClick(sports.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView leagues = (ListView) edit.getSupportFragmentManager()
				.findFragmentByTag(FavoritesEditActivity.TAG_SUB_FAVORITES).getView().findViewById(R.id.sports_list);
		assertArrayEquals(new String[] {"Premier League", "La Liga"}, names(leagues));
		leagues.getChildAt(1).findViewById(R.id.favorite_selection).performClick();

		// Back on the league list returns to the sports list without asking.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(edit.getSupportFragmentManager().findFragmentByTag(FavoritesEditActivity.TAG_SUB_FAVORITES));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		edit.findViewById(R.id.button_done_favorites).performClick();
		assertTrue(edit.isFinishing());
		assertArrayEquals(new Sport[] {ESPNStar.findSport("Football", "La Liga")}, app.getFavorites());

		favorites.resume();
		ViewGroup space = (ViewGroup) favorites.get().findViewById(R.id.space);
		assertEquals(1, space.getChildCount());
		assertEquals("La Liga", title(space.getChildAt(0)));
		SportResultsActivity results = results(page(favorites.get(), "Football-La Liga"));
		assertTrue(html(results).contains("Real Costa"));

		// The page's menu offers "remove favourite", which empties the screen.
		Menu menu = new RoboMenu(results);
		results.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.remove_favorite).isVisible());
		results.onOptionsItemSelected(menu.findItem(R.id.remove_favorite));
		assertEquals(0, app.getFavorites().length);
		assertEquals(0, space.getChildCount());
		assertEquals(View.VISIBLE, favorites.get().findViewById(R.id.message_text).getVisibility());

		// Back on the sports list asks, and Ok leaves without saving the toggled Tennis.
		edit = openEditor(favorites);
		sports = (ListView) edit.findViewById(R.id.sports_list);
		sports.getChildAt(2).findViewById(R.id.favorite_selection).performClick();
		// Only the key down reaches the editor: the dialog it shows takes the focus, and the key up.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(edit.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		assertEquals(0, app.getFavorites().length);
	}

	private static FavoritesEditActivity openEditor(ActivityController<FavoritesActivity> favorites) {
		favorites.get().findViewById(R.id.button_edit_favorites).performClick();
		Intent intent = shadowOf(favorites.get()).getNextStartedActivity();
		favorites.pause();
		return Robolectric.buildActivity(FavoritesEditActivity.class, intent).setup().get();
	}

	private static String[] names(ListView list) {
		String[] names = new String[list.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.sportName)).getText().toString();
		}
		return names;
	}
}
