/*
 * Tests the media screen as a tab host in two cases: opened without extras, and opened from a
 * sport's Photos tab. Robolectric records tabs without starting them, so the tests read each tab's
 * intent through the tab helper. To run a tab, a test builds its activity from that intent.
 * Outside a sport the test checks the three tabs, their sub-tab buttons and the tab selected at
 * start. Inside a sport it checks that only Photos exists, with the headers hidden. It also checks
 * the analytics page view and that the photo grid holds that sport's photos.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.GalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/** The media tabs, outside and inside a sport. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/** The intent recorded for a tab (Robolectric records tabs without starting them), or null. */
	static Intent tab(TabActivity host, String tag) {
		// Returns null when the host has no tab with that tag. This lets tests assert that a tab
		// is absent.
		ShadowTabHost tabs = shadowOf(host.getTabHost());
		return tabs.getSpecByTag(tag) == null ? null
				: shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
	}

	@Test
	public void mediaShowsVideosPhotosAndMoreMediaSwitchedBySubTabs() {
		// HomeActivity.onGalleryClick starts it without extras.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.sub_tabs).getVisibility());

		Intent videos = tab(gallery, "Videos");
		assertEquals(GallerySubActivity.class.getName(), videos.getComponent().getClassName());
		// Photo is used as the default, so a missing extra cannot pass as the video type.
		assertEquals(GalleryItem.GALLERY_TYPE_VIDEO, videos.getIntExtra(GallerySubActivity.EXTRA_GALLERY_TYPE, GalleryItem.GALLERY_TYPE_PHOTO));
		Intent photos = tab(gallery, "Photos");
		assertEquals(GallerySubActivity.class.getName(), photos.getComponent().getClassName());
		// The Photos tab carries no gallery type at all, only the target class and its label.
		assertFalse(photos.hasExtra(GallerySubActivity.EXTRA_GALLERY_TYPE));
		assertEquals(gallery.getString(R.string.tab_photos),
				shadowOf(shadowOf(gallery.getTabHost()).getSpecByTag("Photos")).getIndicatorLabel());
		assertEquals(MoreMediaActivity.class.getName(),
				tab(gallery, "ESPN TV").getComponent().getClassName());

		// The last button is checked at start; each button selects its tab.
		assertEquals("ESPN TV", gallery.getTabHost().getCurrentTabTag());
		gallery.findViewById(R.id.tab_videos).performClick();
		assertEquals("Videos", gallery.getTabHost().getCurrentTabTag());
		gallery.findViewById(R.id.tab_photos).performClick();
		assertEquals("Photos", gallery.getTabHost().getCurrentTabTag());
		gallery.findViewById(R.id.tab_more).performClick();
		assertEquals("ESPN TV", gallery.getTabHost().getCurrentTabTag());
	}

	@Test
	public void sportTabShowsOnlyThatSportsPhotos() throws Exception {
		Feeds.serve();
		Intent sportIntent = new Intent().putExtra(SportActivity.EXTRA_SPORT_NAME, "Tennis");
		SportActivity sport = Robolectric.buildActivity(SportActivity.class, sportIntent).setup().get();

		// The gallery is built from the intent that the sport screen recorded for its Photos tab.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, tab(sport, "Photos"))
				.setup().get();
		// Inside a sport only the Photos tab is added, so the other two tags return null.
		assertNull(tab(gallery, "Videos"));
		assertNull(tab(gallery, "ESPN TV"));
		assertEquals("Photos", gallery.getTabHost().getCurrentTabTag());
		assertEquals(View.GONE, gallery.findViewById(R.id.sub_tabs).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.header).getVisibility());
		// The tracker's last page view includes the sport's name in lower case.
		assertEquals("/sports/tennis/media", GoogleAnalyticsTracker.getInstance().getLastPageView());

		Activity photosTab = Robolectric.buildActivity(GallerySubActivity.class, tab(gallery, "Photos"))
				.setup().get();
		final GridView grid = ((PullToRefreshGridView) photosTab.findViewById(R.id.grid)).getRefreshableView();
		// The grid's adapter is set only after loading finishes, so the test waits for it before
		// counting.
		Feeds.await(() -> grid.getAdapter() != null);
		// Only two photos belong to Tennis, against five in the grid opened outside a sport.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Castell in the semi-final",
				((GalleryItem) grid.getAdapter().getItem(0)).getName());
	}
}
