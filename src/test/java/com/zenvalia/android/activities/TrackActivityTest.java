package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.zenvalia.android.models.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 14: a screen coming back from the background shows the reload splash; one Back returns to does not. */
@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

	@Test
	public void resumeAfterBackgroundStartsTheReloadSplashButNotAfterBack() {
		ActivityController<VideoPlaybackActivity> below = player().setup();
		below.pause().stop().restart().start().resume();
		Intent splash = shadowOf(below.get()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra(SplashActivity.EXTRA_SHOW_RELOAD, false));

		// A screen opened on top of it and left with Back.
		below.pause();
		ActivityController<VideoPlaybackActivity> top = player().setup();
		below.stop();
		top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(top.get().isFinishing());
		top.pause();
		below.restart().start().resume();
		assertNull(shadowOf(below.get()).getNextStartedActivity());
	}

	private static ActivityController<VideoPlaybackActivity> player() {
		VideoItem item = new VideoItem();
		item.setPath("http://feeds.example/videos/v1.mp4");
		return Robolectric.buildActivity(VideoPlaybackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackActivity.class)
						.putExtra(VideoPlaybackActivity.VIDEO_ITEM_EXTRA, item));
	}
}
