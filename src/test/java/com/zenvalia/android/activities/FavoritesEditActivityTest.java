/*
 * Tests the favourites editor in three cases: editing from the favourites screen, rows being
 * reused and the editor being recreated, and sports that fail to load. The first test opens the
 * editor through the intent that the favourites screen records, pausing that screen the way a real
 * screen change would. It then checks what Done, Back and the confirm dialog leave in the
 * application's favourites and on the resumed screen. Every test calls Feeds.serve() before
 * building activities. After clicks that post work to the main looper, the tests idle that looper
 * before asserting.
 */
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.util.GuiUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * The favourites editor, and what its Done and Back do to the favourites screen; its rows
 * when reused, its lists when recreated, and no sports to list.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesEditActivityTest {

	@Test
	public void leagueAddedInTheEditorShowsAsAPageAndRemovingItEmptiesTheScreen() throws Exception {
		Feeds.serve();
		ESPNStarApplication app = (ESPNStarApplication) RuntimeEnvironment.getApplication();
		// Starting from an empty list means every page on the favourites screen comes from this
		// edit alone.
		app.setFavorites(new ArrayList<Sport>());
		ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();

		FavoritesEditActivity edit = openEditor(favorites);
		ListView sports = (ListView) edit.findViewById(R.id.sports_list);
		assertArrayEquals(new String[] {"Football", "Motorsports", "Tennis"}, names(sports));
		// Football's row hides its toggle because tapping the row opens a league list instead of
		// toggling Football.
		assertEquals(View.GONE, sports.getChildAt(0).findViewById(R.id.favorite_selection).getVisibility());
		sports.performItemClick(sports.getChildAt(0), 0, 0);
		// The item click posts the league fragment, so the main looper must idle before the
		// fragment can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		ListView leagues = (ListView) edit.getSupportFragmentManager()
				.findFragmentByTag(FavoritesEditActivity.TAG_SUB_FAVORITES).getView().findViewById(R.id.sports_list);
		assertArrayEquals(new String[] {"Premier League", "La Liga"}, names(leagues));
		// Toggles La Liga, the second league row, which is the only favourite that Done should
		// save.
		leagues.getChildAt(1).findViewById(R.id.favorite_selection).performClick();

		// Back on the league list returns to the sports list without asking.
		back(edit);
		// Leaving the league list pops its fragment. No dialog has been shown at this point,
		// because only Back on the sports list asks for confirmation.
		assertNull(edit.getSupportFragmentManager().findFragmentByTag(FavoritesEditActivity.TAG_SUB_FAVORITES));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		edit.findViewById(R.id.button_done_favorites).performClick();
		assertTrue(edit.isFinishing());
		// Done saves the toggled league alone, looked up by sport and league name, and finishes
		// the editor.
		assertArrayEquals(new Sport[] {ESPNStar.findSport("Football", "La Liga")}, app.getFavorites());

		// The favourites screen was paused by openEditor, so resuming it makes it rebuild its
		// pages from the saved favourites.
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
		// Removing through the page's menu changes the application's favourites at once, not only
		// the screen.
		assertEquals(0, app.getFavorites().length);
		assertEquals(0, space.getChildCount());
		assertEquals(View.VISIBLE, favorites.get().findViewById(R.id.message_text).getVisibility());

		// Back on the sports list asks: Cancel stays, Ok leaves without saving the toggled Tennis.
		edit = openEditor(favorites);
		sports = (ListView) edit.findViewById(R.id.sports_list);
		// Toggles Tennis, the third row, without pressing Done.
		sports.getChildAt(2).findViewById(R.id.favorite_selection).performClick();
		back(edit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(edit.isFinishing());
		// The negative button is Cancel. It closes the dialog and leaves the editor open with the
		// edit still unsaved.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(edit.isFinishing());
		back(edit);
		// The positive button is Ok, which finishes the editor without saving.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		// The list is still empty, which shows that the Tennis toggle was thrown away.
		assertEquals(0, app.getFavorites().length);
	}

	@Test
	public void recycledRowsShowTheirNewItemAndARecreatedEditorShowsItsListOnce() throws Exception {
		Feeds.serve();
		ESPNStarApplication app = (ESPNStarApplication) RuntimeEnvironment.getApplication();
		app.setFavorites(new ArrayList<Sport>());
		// Built without an intent, so the editor starts on the sports list with the empty
		// favourites set above.
		ActivityController<FavoritesEditActivity> controller = Robolectric.buildActivity(FavoritesEditActivity.class).setup();
		FavoritesEditActivity edit = controller.get();
		ListView sports = (ListView) edit.findViewById(R.id.sports_list);
		// Keeps the first and third row views so they can be handed back to the adapter as reused
		// views.
		View footballRow = sports.getChildAt(0);
		View tennisRow = sports.getChildAt(2);
		tennisRow.findViewById(R.id.favorite_selection).performClick();

		// Scrolling hands a row on to another item: Tennis's row shows Motorsports, Football's
		// (no toggle) shows Tennis, still toggled on in the unsaved edit.
		ListAdapter adapter = sports.getAdapter();
		// Reusing Tennis's checked row for Motorsports must clear the check. Otherwise the old
		// state would carry over to the new item.
		assertFalse(toggle(adapter.getView(1, tennisRow, sports)).isChecked());
		// Reusing Football's row, whose toggle is hidden, for Tennis must make the toggle visible
		// again and show Tennis's unsaved checked state.
		ToggleButton tennis = toggle(adapter.getView(2, footballRow, sports));
		assertEquals(View.VISIBLE, tennis.getVisibility());
		assertTrue(tennis.isChecked());
		edit.findViewById(R.id.button_done_favorites).performClick();
		assertArrayEquals(new Sport[] {ESPNStar.findSport("Tennis")}, app.getFavorites());

		// Recreated (a rotation) on the league list: that list shows once, and Back leads to the
		// sports list.
		controller = Robolectric.buildActivity(FavoritesEditActivity.class).setup();
		sports = (ListView) controller.get().findViewById(R.id.sports_list);
		// Opens Football's league list, the first row, before the recreate.
		sports.performItemClick(sports.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.fragment_content);
		// Exactly one child in the content area: the restored league list must not be stacked on
		// top of another copy of itself.
		assertEquals(1, content.getChildCount());
		assertArrayEquals(new String[] {"Premier League", "La Liga"}, names((ListView) content.findViewById(R.id.sports_list)));
		back(controller.get());
		// After Back the content area still holds a single list, now the sports list.
		assertEquals(1, content.getChildCount());
		assertArrayEquals(new String[] {"Football", "Motorsports", "Tennis"}, names((ListView) content.findViewById(R.id.sports_list)));
	}

	@Test
	public void opensWithAnEmptyListWhenTheSportsCannotBeLoaded() throws Exception {
		// Clearing the cached sports forces the next read to load again, and that read finds the
		// file written below.
		ReflectionHelpers.setStaticField(ESPNStar.class, "sSports", null);
		FileUtils.writeStringToFile(new File(RuntimeEnvironment.getApplication().getCacheDir(),
				GuiUtil.md5(ESPNStar.UPDATED_FEEDS_URL)), "not a plist", "UTF-8");
		try {
			FavoritesEditActivity edit = Robolectric.buildActivity(FavoritesEditActivity.class).setup().get();
			// Loading failed, so the editor still opens, with an empty list.
			assertEquals(0, ((ListView) edit.findViewById(R.id.sports_list)).getCount());
		} finally {
			// The next reader loads the served plist again.
			ReflectionHelpers.setStaticField(ESPNStar.class, "sSports", null);
		}
	}

	/**
	 * Sends a full key press, down then up, and idles the looper so a fragment pop or a dialog has
	 * taken effect when the method returns.
	 */
	private static void back(FavoritesEditActivity edit) {
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ToggleButton toggle(View row) {
		return (ToggleButton) row.findViewById(R.id.favorite_selection);
	}

	/**
	 * Robolectric records the intent instead of starting the editor. The favourites screen is
	 * paused here so that a later resume() makes it reload, as it would when coming back from the
	 * editor.
	 */
	private static FavoritesEditActivity openEditor(ActivityController<FavoritesActivity> favorites) {
		favorites.get().findViewById(R.id.button_edit_favorites).performClick();
		Intent intent = shadowOf(favorites.get()).getNextStartedActivity();
		favorites.pause();
		return Robolectric.buildActivity(FavoritesEditActivity.class, intent).setup().get();
	}

	/**
	 * Reads only the row views that exist as children, not the adapter's full count, from each
	 * row's sport-name text.
	 */
	private static String[] names(ListView list) {
		String[] names = new String[list.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.sportName)).getText().toString();
		}
		return names;
	}
}
