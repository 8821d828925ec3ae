/*
 * Checks the two bridges that page scripts call into, each built on a started Activity. The news
 * bridge looks a guid up in the list it was given and opens the news viewer with that item as a
 * parcelable extra, and starts nothing for an unknown guid. The page bridge parses an intent URI
 * and starts only a browsable intent with the component cleared.
 */
package com.zenvalia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.activities.NewsViewerActivity;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.NewsItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The page-script bridges. */
@RunWith(RobolectricTestRunner.class)
public class JavascriptInterfacesTest {

	@Test
	public void newsBridgeOpensTheViewerForTheGuidOnly() throws Exception {
		Feeds.serve();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NewsJavascriptInterface bridge = new NewsJavascriptInterface(page, Arrays.asList(ESPNStar.getLatestNews(false)));
		bridge.show("news-1003");
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsViewerActivity.class.getName(), intent.getComponent().getClassName());
		NewsItem item = intent.getParcelableExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID);
		assertEquals("Max Verdin wins the Coastal Grand Prix", item.getTitle());
		// A guid that is not in the list opens nothing.
		bridge.show("news-9999");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void pageBridgeStartsOnlyABrowsableIntent() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(page);
		ESPNStarJavascriptInterface bridge = new ESPNStarJavascriptInterface(page);
		bridge.startActivity("intent://scores/today#Intent;scheme=zenvalia;"
				+ "component=com.zenvalia.android/.activities.HomeActivity;end");
		Intent intent = shadow.getNextStartedActivity();
		assertNull(intent.getComponent());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("zenvalia://scores/today", intent.getDataString());
		// A malformed intent URI starts no activity and throws nothing.
		bridge.startActivity("intent:#Intent;nonsense;end");
		assertNull(shadow.getNextStartedActivity());
	}
}
