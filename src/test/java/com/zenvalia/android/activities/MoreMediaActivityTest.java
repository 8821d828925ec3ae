/*
 * Starts MoreMediaActivity from the gallery's tab intent, the way the tab host would, after the
 * feeds are served and parsed. It then checks the page the web view loads and that its
 * WebViewClient hands only media links to the player.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The more-media tab's web page and its media links. */
@RunWith(RobolectricTestRunner.class)
public class MoreMediaActivityTest {

	@Test
	public void loadsTheEspnTvPageAndOpensMediaLinksInThePlayer() {
		Feeds.serve();
		// The plist the app reads at start (HomeActivity's UpdatedFeedsDownloadTask) names the page.
		ESPNStar.loadAndParseFeedsXml();
		// The gallery is built only so that GalleryActivityTest.tab can read its tab's content
		// intent.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		MoreMediaActivity media = Robolectric.buildActivity(MoreMediaActivity.class,
				GalleryActivityTest.tab(gallery, "ESPN TV")).setup().get();
		WebView webView = (WebView) media.findViewById(R.id.webView);
		assertEquals("http://feeds.example/mobile/espntv.html", shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		for (String link : new String[] { "http://feeds.example/tv/live.mp4",
				"http://feeds.example/tv/highlights.3gp" }) {
			// For each media link, an .mp4 and a .3gp, the client returns true, so the web view
			// does not load it; the activity instead starts VideoPlaybackActivity with a VideoItem
			// whose path is the link itself.
			assertTrue(client.shouldOverrideUrlLoading(webView, link));
			Intent player = shadowOf(media).getNextStartedActivity();
			assertEquals(VideoPlaybackActivity.class.getName(), player.getComponent().getClassName());
			VideoItem video = player.getParcelableExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA);
			assertEquals(link, video.getPath());
		}
		// Other links stay in the web view.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://feeds.example/mobile/tvschedule.html"));
		// getNextStartedActivity pops each intent it returns, so null here shows the schedule link
		// started nothing.
		assertNull(shadowOf(media).getNextStartedActivity());
	}
}
