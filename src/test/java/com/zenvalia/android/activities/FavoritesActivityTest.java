/*
 * Drives FavoritesActivity under Robolectric. With no favourites, the message shows and the space
 * holds no pages. With two favourites, the test checks each page's title and the scores its
 * embedded page loads, then checks that swiping moves both the DragableSpace and the indicator,
 * and finally that the edit button starts FavoritesEditActivity. The helpers look up embedded
 * activities by the id the group used, start a Results tab by hand, build a swipe from raw motion
 * events, and read each indicator dot's private mActive flag by reflection.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.ui.DragableSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** One page per favourite, swiped in a DragableSpace; a message when there is none. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	@Test
	public void showsOnePageOfScoresPerFavouriteAndSwipingMovesTheIndicator() throws Exception {
		Feeds.serve();
		ESPNStarApplication app = (ESPNStarApplication) RuntimeEnvironment.getApplication();
		// Favourites are set before each build, so each newly created activity sees the list meant
		// for it.
		app.setFavorites(new ArrayList<Sport>());
		FavoritesActivity none = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.message_text).getVisibility());
		assertEquals(0, ((ViewGroup) none.findViewById(R.id.space)).getChildCount());

		app.setFavorites(new ArrayList<Sport>(Arrays.asList(
				ESPNStar.findSport("Football", "Premier League"), ESPNStar.findSport("Tennis"))));
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertEquals(View.GONE, favorites.findViewById(R.id.message_text).getVisibility());
		DragableSpace space = (DragableSpace) favorites.findViewById(R.id.space);
		assertEquals(2, space.getChildCount());
		assertEquals("Premier League", title(space.getChildAt(0)));
		assertEquals("Tennis", title(space.getChildAt(1)));
		// Each page is found under its sport id, and its Results tab must show content served for
		// that sport.
		assertTrue(html(results(page(favorites, "Football-Premier League"))).contains("Harbour City"));
		assertTrue(html(results(page(favorites, "Tennis"))).contains("Castell"));

		ViewGroup indicator = (ViewGroup) favorites.findViewById(R.id.page_indicator);
		assertEquals(0, activeDot(indicator));
		// A 280 px leftward drag over about 60 ms is roughly 4700 px/s, past DragableSpace's -1000
		// threshold, so ACTION_UP snaps to the next page. The swipe back does the reverse.
		swipe(space, 300, 20);
		assertEquals(1, space.getCurrentScreen());
		assertEquals(1, activeDot(indicator));
		swipe(space, 20, 300);
		assertEquals(0, space.getCurrentScreen());
		assertEquals(0, activeDot(indicator));

		// The button has to start FavoritesEditActivity as the next activity recorded by the
		// shadow.
		favorites.findViewById(R.id.button_edit_favorites).performClick();
		assertEquals(FavoritesEditActivity.class.getName(),
				shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
	}

	static String title(View page) {
		return ((TextView) page.findViewById(R.id.favorite_title)).getText().toString();
	}

	/** The embedded SportScoresActivity of a favourite, started by the group under its id. */
	static Activity page(FavoritesActivity favorites, String id) {
		// LocalActivityManager keeps each embedded activity under the id it was started with.
		return favorites.getLocalActivityManager().getActivity(id);
	}

	/**
	 * Starts the page's Results tab (Robolectric records tabs without starting them) and waits
	 * until it shows what it loaded from the feed server.
	 */
	static SportResultsActivity results(Activity page) throws Exception {
		// The Results spec's content intent is used to build that tab's activity directly.
		Intent intent = shadowOf(shadowOf(((TabActivity) page).getTabHost()).getSpecByTag("Results"))
				.getContentAsIntent();
		SportResultsActivity results = Robolectric.buildActivity(SportResultsActivity.class, intent)
				.setup().get();
		final WebView web = ((PullToRefreshWebView) results.findViewById(R.id.webView))
				.getRefreshableView();
		// Visibility of the WebView is taken as the sign that loading ended. Feeds.await fails
		// after ten seconds.
		Feeds.await(() -> web.getVisibility() == View.VISIBLE);
		return results;
	}

	static String html(SportResultsActivity results) {
		WebView web = ((PullToRefreshWebView) results.findViewById(R.id.webView)).getRefreshableView();
		// The shadow records the data last passed to loadDataWithBaseURL, which is the page's
		// HTML.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** A quick horizontal drag across the space, as a finger flings it. */
	static void swipe(View space, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		// y stays at 100, so yDiff is zero and onInterceptTouchEvent sees a purely horizontal move
		// (xDiff > yDiff).
		space.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves 10 ms apart, each covering a fifth of the distance (56 px for 300 to 20),
			// followed by the up event at 60 ms.
			space.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, 100, 0));
		}
		space.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	static int activeDot(ViewGroup indicator) throws Exception {
		// Stays -1 when no dot is active. If several are active, the last one wins.
		int active = -1;
		for (int i = 0; i < indicator.getChildCount(); i++) {
			View dot = indicator.getChildAt(i);
			// Looks only at fields declared on the dot's own runtime class.
			Field field = dot.getClass().getDeclaredField("mActive");
			field.setAccessible(true);
			if (field.getBoolean(dot)) {
				active = i;
			}
		}
		return active;
	}
}
