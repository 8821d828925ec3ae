/*
 * Reaches SportScoresActivity through SportActivity's Scores tab. For each sub-tab, page starts
 * the activity named in its intent, waits for loading to end and flattens the web view's HTML into
 * plain text for substring checks. The second test points one league's three feed URLs first at
 * empty feeds and then at a missing feed, expecting the no-content and then the error message. It
 * puts the original URLs back in finally, because findSport hands out the held league object and
 * the change would otherwise last into later tests.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The Scores tab's Results, Standings and Schedule pages render the served feeds. */
@RunWith(RobolectricTestRunner.class)
public class SportScoresActivityTest {

	@Test
	public void scoresPagesShowServedResultsStandingsAndSchedules() throws Exception {
		Feeds.serve();
		TimeZone zone = TimeZone.getDefault();
		// Rendered dates and kick-off times follow the default time zone. Pinning UTC fixes the
		// expected text, and finally restores the previous zone even when an assertion fails.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			SportScoresActivity football = scores("Football", "Premier League");
			// Football shows three sub-tab buttons: Results, Standings and Schedule.
			assertEquals(3, ((RadioGroup) football.findViewById(R.id.sub_tabs)).getChildCount());
			assertContains(page(football, "Results"),
					"Saturday, June 08, 2024", "Harbour City Silva 12', Silva 55', Okoro 81' 3 Northport United Hale 70' 1");
			assertContains(page(football, "Standings"), "1 Harbour City W 26 D 6 L 6 GD +41 84");
			String fixtures = page(football, "Schedule");
			assertContains(fixtures, "Saturday, August 17, 2024 12:30 Northport United vs Eastbay Rovers"
					+ " 15:00 Harbour City vs Kingsbridge Town Sunday, August 18, 2024");
			// Fixtures on the same day share one heading: 17, 18 and 24 August.
			assertEquals(3, fixtures.split("2024", -1).length - 1);

			SportScoresActivity tennis = scores("Tennis", null);
			// Tennis adds no Standings tab at all, so only two sub-tab buttons remain.
			assertNull(shadowOf(tennis.getTabHost()).getSpecByTag("Standings"));
			assertEquals(2, ((RadioGroup) tennis.findViewById(R.id.sub_tabs)).getChildCount());
			assertContains(page(tennis, "Results"), "Riverside Open Women's Singles, Semi-final Ria Castell 6 | 6 Mara Jensen 4 | 3",
					"Leo Brandt, Tomas Ivar 7 | 4 | 10 Paul Okoye, Jon Marek 6 | 6 | 8");
			assertContains(page(tennis, "Schedule"), "Jun 17, 2024 - Jun 23, 2024 10:00 Lakeside Grass Championships");

			SportScoresActivity f1 = scores("Motorsports", null);
			assertContains(page(f1, "Results"), "Coastal Grand Prix", "1 Max Verdin Falcon Racing 1:31:04.512");
			assertContains(page(f1, "Standings"), "Driver Standings # Name Pts 1 Max Verdin (Falcon Racing) 156",
					"Team Standings # Name Pts 1 Falcon Racing 262");
			assertContains(page(f1, "Schedule"), "Sunday, June 23, 2024 13:00 Northland Grand Prix (Northport Ring)");
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void emptyFeedShowsNoContentAndFailedFeedShowsError() throws Exception {
		Feeds.serve();
		Sport league = ESPNStar.findSport("Football", "Champions League");
		String results = league.getResultsUrl();
		String schedule = league.getScheduleUrl();
		String standings = league.getmStandingsUrl();
		Activity activity = Robolectric.setupActivity(Activity.class);
		String noContent = activity.getString(R.string.no_content);
		String error = activity.getString(R.string.error);
		try {
			String empty = "http://rss.feedhost.example/feeds/empty/";
			league.setmResultsUrl(empty + "results.xml");
			league.setmStandingsUrl(empty + "standings.xml");
			league.setmScheduleUrl(empty + "fixtures.xml");
			// The scores activity is built once. The test expects each page() call, which starts a
			// fresh page activity, to use the league's current URLs, which is why the URLs are
			// swapped below without rebuilding it.
			SportScoresActivity scores = scores("Football", "Champions League");
			assertEquals(noContent, page(scores, "Results"));
			assertEquals(noContent, page(scores, "Standings"));
			assertEquals(noContent, page(scores, "Schedule"));

			String missing = "http://rss.feedhost.example/feeds/missing.xml";
			league.setmResultsUrl(missing);
			league.setmStandingsUrl(missing);
			league.setmScheduleUrl(missing);
			assertEquals(error, page(scores, "Results"));
			assertEquals(error, page(scores, "Standings"));
			assertEquals(error, page(scores, "Schedule"));
		} finally {
			league.setmResultsUrl(results);
			league.setmStandingsUrl(standings);
			league.setmScheduleUrl(schedule);
		}
	}

	/**
	 * Builds SportActivity for the given names and starts the activity behind its Scores tab, with
	 * that tab's own intent.
	 */
	private static SportScoresActivity scores(String sport, String league) {
		SportActivity screen = Robolectric.buildActivity(SportActivity.class,
				SportActivityTest.sportIntent(sport, league)).setup().get();
		return Robolectric.buildActivity(SportScoresActivity.class, SportActivityTest.tab(screen, "Scores"))
				.setup().get();
	}

	/** Starts the page of the tab, waits for its load and gives the page's text or its message. */
	@SuppressWarnings("unchecked")
	private static String page(SportScoresActivity scores, String tag) throws Exception {
		TabHost.TabSpec spec = shadowOf(scores.getTabHost()).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		// The page class is taken by name from the tab intent, so each sub-tab can use its own
		// SportSubActivity subclass; that unchecked cast is why the method suppresses the warning.
		Class<? extends SportSubActivity> cls = (Class<? extends SportSubActivity>) Class
				.forName(intent.getComponent().getClassName());
		final SportSubActivity page = Robolectric.buildActivity(cls, intent).setup().get();
		Feeds.await(() -> page.getLoadingView().getVisibility() == View.GONE);
		TextView message = page.getErrorTextView();
		// A visible error text means the page shows a message instead of HTML, and that message is
		// returned as it stands.
		if (message.getVisibility() == View.VISIBLE) {
			return message.getText().toString();
		}
		String html = shadowOf(page.getWebView()).getLastLoadDataWithBaseURL().data;
		// Style blocks are removed first, with (?s) so they may span lines. Then every tag becomes
		// a space, the two entities used are decoded, and runs of whitespace collapse to one
		// space. For example, "<td>Ria Castell</td><td>6</td>" becomes " Ria Castell 6 ".
		return html.replaceAll("(?s)<style.*?</style>", "").replaceAll("<[^>]+>", " ").replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ");
	}

	/**
	 * Fails on the first part not found, and prints the whole flattened text so the message shows
	 * what was rendered.
	 */
	private static void assertContains(String text, String... parts) {
		for (String part : parts) {
			assertTrue("missing \"" + part + "\" in: " + text, text.contains(part));
		}
	}
}
