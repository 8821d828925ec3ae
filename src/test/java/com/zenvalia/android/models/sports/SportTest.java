/*
 * Checks that a Sport chooses its results, schedule and standings parsers from its feeds template
 * string. The parsers helper builds a fresh Sport, sets the template, hands each getter a served
 * feed document and joins the three parser class names with spaces, so one assertion covers all
 * three choices. Templates that match no parser are then expected to make every getter return
 * null.
 */
package com.zenvalia.android.models.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvalia.android.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A plain Sport picks its parsers by its feeds template. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {

	/**
	 * Returns the class names of the results, schedule and standings parsers a template gives, in
	 * that order, joined by single spaces. Each feed name is looked up under the "feeds/" folder.
	 */
	private static String parsers(String template, String results, String schedule, String standings)
			throws Exception {
		Sport sport = new Sport("Any");
		sport.setmFeedsTemplate(template);
		return sport.getResultsParser(Feeds.document("feeds/" + results)).getClass().getSimpleName() + " "
				+ sport.getScheduleParser(Feeds.document("feeds/" + schedule)).getClass().getSimpleName() + " "
				+ sport.getStandingsParser(Feeds.document("feeds/" + standings)).getClass().getSimpleName();
	}

	@Test
	public void parsersFollowTheFeedsTemplate() throws Exception {
		// The football table is reused for the tennis case, whose standings parser is the football
		// one.
		String table = "rssstandings~sportId=1_competitionId=8";
		assertEquals("FootballResultsParser FootballScheduleParser FootballStandingsParser", parsers("football",
				"rssresults~sportId=1_competitionId=8", "rssfixtures~sportId=1_competitionId=8", table));
		assertEquals("TennisResultsParser TennisScheduleParser FootballStandingsParser",
				parsers("tennis", "tennis/results.xml", "tennis/schedule.xml", table));
		assertEquals("F1ResultsParser F1ScheduleParser F1DriverStandingsParser",
				parsers("motorsports", "f1/results.xml", "f1/schedule.xml", "f1/driverstandings.xml"));
		// Matching is case-sensitive: "Football" gives no parser though "football" does, and null
		// or an unknown sport gives none either. Null documents are passed because no parser is
		// expected to be built.
		for (String none : new String[] { null, "Football", "golf" }) {
			Sport sport = new Sport("Any");
			sport.setmFeedsTemplate(none);
			assertNull(sport.getResultsParser(null));
			assertNull(sport.getScheduleParser(null));
			assertNull(sport.getStandingsParser(null));
		}
	}
}
