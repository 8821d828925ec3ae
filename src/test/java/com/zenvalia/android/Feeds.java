package com.zenvalia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvalia.feedserver.FeedServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** Test helper: serves the stub feeds and waits for the app's background work to show. */
public final class Feeds {

	private Feeds() {
	}

	public static void serve() {
		FeedServer.start();
	}

	/** Reads a stub feed document straight from stubs/feeds, without the server. */
	public static InputStream document(String path) throws Exception {
		// The path is relative to the working directory, so tests must run from the project root.
		return new FileInputStream("stubs/feeds/" + path);
	}

	/**
	 * Runs the main looper until the condition holds, letting AsyncTasks finish on their real
	 * threads in between; fails after ten seconds.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs posted callbacks such as onPostExecute before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			// Gives the background threads time to run between checks.
			Thread.sleep(20);
		}
	}
}
