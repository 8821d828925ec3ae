/*
 * Parses the served updated-feeds plist into the app's static model and reads back what it set.
 * This covers the sports and their leagues in display order, the Sport subclass made for each
 * entry, favourite flags, gallery URLs, ad unit ids, and the splash and reload screen settings.
 * The sports list is cleared through reflection before parsing, so the test starts from an empty
 * model.
 */
package com.zenvalia.android.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.F1;
import com.zenvalia.android.models.sports.League;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.models.sports.Tennis;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The updated-feeds plist: sports and leagues by displayOrder, gallery inheritance, ad ids, URLs. */
@RunWith(RobolectricTestRunner.class)
public class UpdatedFeedsParserTest {

	@Test
	public void parsesSportsLeaguesAdIdsAndScreenUrls() throws Exception {
		// As at a first start: no sports yet, so the parsed list is taken as it is.
		ReflectionHelpers.setStaticField(ESPNStar.class, "sSports", null);
		// The path is relative to the working directory, so the file is found only when the test
		// runs from the project root.
		assertTrue(UpdatedFeedsParser.parse(new FileInputStream("stubs/feeds/mobile/updatedFeeds.xml")));

		Sport[] sports = ESPNStar.getSports();
		assertEquals(4, sports.length);
		assertEquals("Football", sports[0].getName());
		// These entries become F1 and Tennis subclasses rather than plain Sport, and the F1 entry
		// gains its own team standings URL.
		assertTrue(sports[1] instanceof F1);
		assertEquals("http://rss.feedhost.example/feeds/f1/teamstandings.xml", ((F1) sports[1]).getmTeamStandingsUrl());
		assertTrue(sports[2] instanceof Tennis);
		assertEquals("Cricket", sports[3].getName());
		assertTrue(sports[0].ismCanAddToFavorites());
		assertFalse(sports[3].ismCanAddToFavorites());

		League[] leagues = sports[0].getLeagues();
		assertEquals(3, leagues.length);
		assertEquals("Premier League", leagues[0].getLeagueName());
		// The first league has its own gallery, while La Liga takes the sport-level football
		// gallery.
		assertEquals("http://www.sportsportal.example/mobi/gallery/eplgallery", leagues[0].getGalleryUrl());
		assertEquals("La Liga", leagues[1].getLeagueName());
		assertEquals("http://www.sportsportal.example/mobi/gallery/footballgallery", leagues[1].getGalleryUrl());
		assertEquals("Champions League", leagues[2].getLeagueName());

		// With no category the default id comes back; a sport alone gives that sport's id, and a
		// sport with a league gives the league's id.
		assertEquals("ca-app-pub-0000000000000000/1000000001", ESPNStar.findAdmobID(null, null));
		assertEquals("ca-app-pub-0000000000000000/1000000002", ESPNStar.findAdmobID("Tennis", null));
		assertEquals("ca-app-pub-0000000000000000/1000000012", ESPNStar.findAdmobID("Football", "La Liga"));

		// The screen URLs and their pausable flags come from the same plist; the splash screen can
		// pause and the reload screen cannot.
		assertEquals("http://feeds.example/mobile/splash.html", ESPNStar.getSplashScreenUrl());
		assertEquals("http://feeds.example/mobile/reload.html", ESPNStar.getReloadScreenUrl());
		assertTrue(ESPNStar.isSpashPausable());
		assertFalse(ESPNStar.isReloadPausable());
		assertEquals("zenvalia:android", ESPNStar.getOmnitureBaseUrl());
	}
}
