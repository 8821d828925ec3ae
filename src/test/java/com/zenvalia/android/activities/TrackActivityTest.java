package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zenvalia.android.Feeds;
import com.zenvalia.android.R;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.VideoItem;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A screen coming back from the background shows the reload splash; a return after Back or from an ad does not.
 * Screens share one tracker, which keeps going while any of them is open.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

	@Test
	public void resumeAfterBackgroundStartsTheReloadSplashButNotAfterBackOrAnAd() throws Exception {
		ActivityController<VideoPlaybackActivity> below = player().setup();
		// A full trip to the background and back. Resuming after a stop starts the splash with the
		// reload flag set.
		below.pause().stop().restart().start().resume();
		Intent splash = shadowOf(below.get()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra(SplashActivity.EXTRA_SHOW_RELOAD, false));

		// A screen opened on top of it and left with Back.
		below.pause();
		// The order follows Android's: the lower screen pauses, the upper one is created, and only
		// then the lower one stops.
		ActivityController<VideoPlaybackActivity> top = player().setup();
		below.stop();
		top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(top.get().isFinishing());
		// The upper screen pauses before the lower one restarts, as when Back returns to it.
		top.pause();
		below.restart().start().resume();
		assertNull(shadowOf(below.get()).getNextStartedActivity());

		// Coming back from an ad opened on a screen.
		Feeds.serve();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsViewerActivity.class)
				.putExtra(NewsViewerActivity.EXTRA_NEWS_ITEM_ID, ESPNStar.getLatestNews(false)[0]);
		ActivityController<NewsViewerActivity> viewer = Robolectric.buildActivity(NewsViewerActivity.class, intent).setup();
		((PublisherAdView) ((ViewGroup) viewer.get().findViewById(R.id.ad_view)).getChildAt(0)).getAdListener().onAdOpened();
		viewer.pause().stop().restart().start().resume();
		assertNull(shadowOf(viewer.get()).getNextStartedActivity());
	}

	@Test
	public void aScreenClosedOnTopLeavesTheOneBelowTracking() {
		Feeds.serve();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.pause();
		ActivityController<VideoPlaybackActivity> player = player().setup();
		home.stop();
		// The shared tracker holds the page of the screen that came up last.
		assertEquals("/media/video", GoogleAnalyticsTracker.getInstance().getLastPageView());
		// The player goes for good; the home screen, still alive, comes back and tracks its page.
		player.pause().stop().destroy();
		home.restart().start().resume();
		assertEquals("/home", GoogleAnalyticsTracker.getInstance().getLastPageView());
	}

	private static ActivityController<VideoPlaybackActivity> player() {
		// A player for a fixed path, not yet created, so callers can drive its lifecycle step by
		// step.
		VideoItem item = new VideoItem();
		item.setPath("http://feeds.example/videos/v1.mp4");
		return Robolectric.buildActivity(VideoPlaybackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackActivity.class)
						.putExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA, item));
	}
}
