/*
 * Checks the ad unit ids GuiUtil.getUnitId builds from a category and a league, and the size it
 * sets on the ad view. It covers a phone, a tablet in portrait and a tablet in landscape, chosen
 * by resource qualifiers. The unitId helper makes a new activity and ad view on each call, asserts
 * that the returned id is the one set on the view, and leaves the view in adView for the size
 * checks.
 */
package com.zenvalia.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad unit id each screen asks for, and the MD5 names of the feed cache. */
@RunWith(RobolectricTestRunner.class)
public class GuiUtilTest {

	private PublisherAdView adView;

	private String unitId(String category, String league) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		adView = new PublisherAdView(activity);
		// In the cases below, category and league are lowercased, with spaces, tabs and quotes
		// removed, and a size suffix follows; "Other  Sports" becomes othersports.
		String id = GuiUtil.getUnitId(activity, adView, category, league);
		assertEquals(id, adView.getAdUnitId());
		return id;
	}

	@Test
	public void phoneUnitIdsCleanTheNamesAndDropAnEmptyLeague() {
		assertEquals("/1234/app_football/englishpremierleague/smartphonestatic_320x50",
				unitId("Football", "English Premier League"));
		// A phone takes the 320 by 50 banner, matching the smartphonestatic_320x50 suffix.
		assertEquals(AdSize.BANNER, adView.getAdSize());
		// Without a league the id has no league segment.
		assertEquals("/1234/app_media/smartphonestatic_320x50", unitId("Media", null));
		assertEquals("/1234/app_othersports/womenssuperleague/smartphonestatic_320x50",
				unitId("Other  Sports", " Women's \"Super\"\tLeague"));
		// No category is "all"; a league that cleans to nothing takes the league-less template.
		assertEquals("/1234/app_all/smartphonestatic_320x50", unitId(null, " '' "));
	}

	@Test
	@Config(qualifiers = "sw600dp-port")
	public void tabletPortraitUsesTheStandardBanner() {
		assertEquals("/1234/app_football/laliga/stdbanner_468x60", unitId("Football", "La Liga"));
		// A portrait tablet takes a 468 by 60 size, which has no named constant here and is built
		// directly.
		assertEquals(new AdSize(468, 60), adView.getAdSize());
		assertEquals("/1234/app_media/stdbanner_468x60", unitId("Media", null));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void tabletLandscapeUsesTheLeaderboard() {
		assertEquals("/1234/app_football/laliga/leaderboard_728x90", unitId("Football", "La Liga"));
		// A landscape tablet takes the 728 by 90 leaderboard.
		assertEquals(AdSize.LEADERBOARD, adView.getAdSize());
		assertEquals("/1234/app_media/leaderboard_728x90", unitId("Media", null));
	}

	@Test
	public void md5WritesEachByteWithoutZeroPadding() throws Exception {
		// MD5("abc") is 900150983cd24fb0d6963f7d28e17f72; its 0x01 byte is written as "1".
		assertEquals("90150983cd24fb0d6963f7d28e17f72", GuiUtil.md5("abc"));
	}
}
