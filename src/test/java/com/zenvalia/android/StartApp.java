package com.zenvalia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalia.android.activities.SplashActivity;
import com.zenvalia.feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the app as Android does, from its launcher activity,
 * follows the activities each one starts, and prints the activity in front and the text its
 * screen shows. Its name matches no test pattern, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		FeedServer.start();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// At most ten hops, so activities that keep starting one another still end.
		for (int i = 0; i < 10; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An intent without a component, such as one for an outside app, ends the chain.
			if (next == null || next.getComponent() == null) {
				break;
			}
			// Each activity is built with the intent it was started with, so it sees the extras it
			// was sent.
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		StringBuilder text = new StringBuilder();
		// Starts at the decor view to take in the whole window.
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("In front: " + activity.getClass().getName());
		System.out.print(text);
	}

	private static void collect(View view, StringBuilder out) {
		// An invisible view hides its whole subtree, so the children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text is printed as it is. Views without text show their class and content description
		// instead.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		} else if (view.getContentDescription() != null) {
			out.append("  [").append(view.getClass().getSimpleName()).append(": ")
					.append(view.getContentDescription()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
