package com.zenvalia.android;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric on SDK 35: LocalActivityManager.startActivity (ActivityGroup pages such
 * as FavoritesActivity's) otherwise fails inside this framework class. No app intent is an SDK
 * sandbox intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	/**
	 * Replaces the framework's static method for every test that loads this shadow.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// With false, every start takes the ordinary activity path.
		return false;
	}
}
