/*
 * Checks the launch path: starting SplashActivity must start RedirectToFSP, and that popup, built
 * from the very intent the splash sent, must show a half-transparent bitmap backdrop, open a
 * market link from its button and ignore Back.
 */
package com.zenvalia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenvalia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher activity leads to the popup. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsPopupWhoseButtonOpensTheStoreAndBackIsSwallowed() {
		// setup() runs create, start and resume, so anything the splash starts in those callbacks
		// is already recorded by its shadow when the next line reads it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(RedirectToFSP.class.getName(), started.getComponent().getClassName());

		RedirectToFSP popup = Robolectric.buildActivity(RedirectToFSP.class, started).setup().get();
		ImageView blur = (ImageView) popup.findViewById(R.id.blurImageView);
		assertEquals(0.5f, blur.getAlpha(), 0.001f);
		assertNotNull(((BitmapDrawable) blur.getDrawable()).getBitmap());

		popup.findViewById(R.id.imageButton).performClick();
		Intent store = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());

		popup.onBackPressed();
		// Back is swallowed: after onBackPressed the popup is still not finishing.
		assertFalse(popup.isFinishing());
	}
}
