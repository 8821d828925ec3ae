package com.zenvalia.android.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zenvalia.android.models.sports.League;
import com.zenvalia.android.models.sports.Sport;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A reloaded plist merges into the sports already held. */
@RunWith(RobolectricTestRunner.class)
public class ESPNStarTest {

	@Test
	public void laterSportListsMergeIntoTheHeldOneKeepingItsObjects() {
		Sport football = sport("Football", 1, "Premier League", "Serie A");
		League premierLeague = football.getLeagues()[0];
		Sport cricket = sport("Cricket", 4);
		// Clears the held list so the first setsSports call becomes the held list instead of
		// merging into one loaded earlier. finally clears it again for later readers.
		ReflectionHelpers.setStaticField(ESPNStar.class, "sSports", null);
		try {
			ESPNStar.setsSports(new ArrayList<Sport>(Arrays.asList(football, cricket)));
			Sport rugby = sport("Rugby", 3);
			// The new list is passed out of order. The held list ends up ordered by displayOrder,
			// with Rugby at 3 after Football at 1.
			ESPNStar.setsSports(new ArrayList<Sport>(Arrays.asList(rugby, sport("Football", 1, "Premier League", "La Liga"))));

			// Cricket gone, Rugby added, by displayOrder; the same Football object with the new
			// leagues, a league it held kept as the same object (a favourite may hold it).
			assertArrayEquals(new Sport[] { football, rugby }, ESPNStar.getSports());
			assertEquals(2, football.getLeagues().length);
			// findSport with a league name gives the league object, here the very one held before
			// the merge.
			assertSame(premierLeague, ESPNStar.findSport("Football", "Premier League"));
			assertEquals("La Liga", football.getLeagues()[1].getLeagueName());
		} finally {
			// The next reader loads the served plist again.
			ReflectionHelpers.setStaticField(ESPNStar.class, "sSports", null);
		}
	}

	private static Sport sport(String name, int order, String... leagues) {
		// Builds a sport with the given display order and its leagues in the order named.
		Sport sport = new Sport(name);
		sport.setmDisplayOrder(order);
		for (String league : leagues) {
			sport.addLeague(new League(name, league));
		}
		return sport;
	}
}
