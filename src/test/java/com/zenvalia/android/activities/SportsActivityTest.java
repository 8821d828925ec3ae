/*
 * Writes an altered copy of the served plist into the cache so that the sports list first shows
 * the older sports. A pull-down gesture then forces a reload, and the test waits for the served
 * sports. It checks names and icons in order, the league list that a sport with leagues opens, and
 * the extras each pick puts. In finally it reloads the served plist so later tests see it.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.util.GuiUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The sports list, a league list, the extras a pick puts, pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class SportsActivityTest {

	@Test
	public void listsSportsAndLeaguesOpensTheirScreensAndPullReloadsThePlist() throws Exception {
		Feeds.serve();
		try {
			// An older plist in the cache, where Rugby stood in place of Cricket.
			String served = FileUtils.readFileToString(new File("stubs/feeds/mobile/updatedFeeds.xml"), "UTF-8");
			File cached = new File(ESPNStarApplication.getAppInstance().getCacheDir(),
					GuiUtil.md5(ESPNStar.UPDATED_FEEDS_URL));
			FileUtils.writeStringToFile(cached, served.replace("<key>Cricket</key>", "<key>Rugby</key>"), "UTF-8");
			ESPNStar.parseFeedsXml();

			SportsActivity sports = Robolectric.buildActivity(SportsActivity.class).setup().get();
			PullToRefreshListView pull = (PullToRefreshListView) sports.findViewById(R.id.listview);
			final ListView list = pull.getRefreshableView();
			assertEquals("Rugby", title(list, 3));

			// A down, a 300-pixel move downward and an up, 10 ms apart, make the pull gesture that
			// starts a refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 400, 0));
			// Waiting for both the new fourth row and the end of the refresh keeps the checks
			// below from racing the reload.
			Feeds.await(() -> "Cricket".equals(title(list, 3)) && !pull.isRefreshing());

			String[] names = { "Football", "Motorsports", "Tennis", "Cricket" };
			int[] icons = { R.drawable.icon_football, R.drawable.icon_motorsports, R.drawable.icon_tennis,
					R.drawable.icon_cricket };
			// names and icons pair by index with the rows. The count of four also shows the reload
			// replaced Rugby rather than adding Cricket next to it.
			assertEquals(names.length, list.getAdapter().getCount());
			for (int i = 0; i < names.length; i++) {
				assertEquals(names[i], title(list, i));
				ImageView icon = (ImageView) row(list, i).findViewById(android.R.id.icon);
				assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			}

			// A sport with leagues opens its league list.
			Intent leaguesIntent = click(sports, list, 0);
			assertEquals(SportsActivity.class.getName(), leaguesIntent.getComponent().getClassName());
			assertEquals("Football", leaguesIntent.getStringExtra(SportActivity.EXTRA_SPORT_NAME));
			SportsActivity leagues = Robolectric.buildActivity(SportsActivity.class, leaguesIntent).setup().get();
			assertEquals("Football", ((TextView) leagues.findViewById(R.id.title_text)).getText().toString());
			ListView leagueList = ((PullToRefreshListView) leagues.findViewById(R.id.listview)).getRefreshableView();
			assertEquals(3, leagueList.getAdapter().getCount());
			assertEquals("Premier League", title(leagueList, 0));
			assertEquals("La Liga", title(leagueList, 1));
			assertEquals("Champions League", title(leagueList, 2));

			// A league opens the sport screen with both names; a sport without leagues with its own.
			Intent league = click(leagues, leagueList, 1);
			assertEquals(SportActivity.class.getName(), league.getComponent().getClassName());
			assertEquals("Football", league.getStringExtra(SportActivity.EXTRA_SPORT_NAME));
			assertEquals("La Liga", league.getStringExtra(SportActivity.EXTRA_LEAGUE_NAME));
			Intent tennis = click(sports, list, 2);
			assertEquals(SportActivity.class.getName(), tennis.getComponent().getClassName());
			assertEquals("Tennis", tennis.getStringExtra(SportActivity.EXTRA_SPORT_NAME));
			assertFalse(tennis.hasExtra(SportActivity.EXTRA_LEAGUE_NAME));
		} finally {
			// Leaves the served sports for the other tests even when this one fails.
			ESPNStar.loadAndParseFeedsXml();
		}
	}

	/**
	 * Builds a fresh row view from the adapter each call, with no view to recycle.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns null when the position is past the end, so the await condition above can poll while
	 * the list is still short instead of throwing.
	 */
	private static String title(ListView list, int position) {
		if (list.getAdapter().getCount() <= position) {
			return null;
		}
		return ((TextView) row(list, position).findViewById(android.R.id.text1)).getText().toString();
	}

	/**
	 * Fires the item click a tap would, with the position also passed as the id, and returns the
	 * next started intent, or null if none was started.
	 */
	private static Intent click(SportsActivity activity, ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}
}
