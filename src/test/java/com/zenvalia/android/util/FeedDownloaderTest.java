/*
 * Checks the feed cache behind FeedDownloader.get against a served feed. The age helper overwrites
 * the cache file with the marker text "cached" and backdates its modification time. Each returned
 * body then shows whether the cache or the server answered. A forced get of a missing document
 * must throw IOException without touching the cached file.
 */
package com.zenvalia.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenvalia.android.Feeds;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed cache: a file named by the URL's md5, fresh for 30 seconds, bypassed when forced, never an error page. */
@RunWith(RobolectricTestRunner.class)
public class FeedDownloaderTest {

	private static final String URL = "http://feeds.example/mobile/news/latest.xml";

	@Test
	public void keepsTheCacheFileThirtySecondsUnlessForced() throws Exception {
		Feeds.serve();
		String served = FileUtils.readFileToString(new File("stubs/feeds/mobile/news/latest.xml"), "UTF-8");
		// Builds the same md5 file name the downloader uses, so the test can read and age that
		// cache file.
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), GuiUtil.md5(URL));
		assertEquals(served, get(false));
		assertEquals(served, FileUtils.readFileToString(cache, "UTF-8"));

		age(cache, 25000);
		// At 25 seconds old the marker comes back; a forced get returns the server's copy; at 31
		// seconds the cache is stale and the server answers.
		assertEquals("cached", get(false));
		assertEquals(served, get(true));
		age(cache, 31000);
		assertEquals(served, get(false));

		// A missing document is an error, and leaves the cached copy as it was.
		String missing = "http://feeds.example/mobile/news/missing.xml";
		File missingCache = new File(RuntimeEnvironment.getApplication().getCacheDir(), GuiUtil.md5(missing));
		FileUtils.writeStringToFile(missingCache, "cached", "UTF-8");
		try {
			FeedDownloader.get(missing, true);
			fail("a 404 gave a feed");
		} catch (IOException expected) {
		}
		// The failed download has left the earlier cached file as it was.
		assertEquals("cached", FileUtils.readFileToString(missingCache, "UTF-8"));
	}

	private static void age(File cache, long millis) throws Exception {
		FileUtils.writeStringToFile(cache, "cached", "UTF-8");
		cache.setLastModified(System.currentTimeMillis() - millis);
	}

	private static String get(boolean force) throws Exception {
		// Reads the whole returned stream as UTF-8 text.
		return IOUtils.toString(FeedDownloader.get(URL, force), "UTF-8");
	}
}
