package com.zenvalia.android.util;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.Log;

import java.io.File;

/**
 * HTTP response cache for what URL connections fetch (thumbnails and story images); the feeds
 * keep their own file cache in FeedDownloader.
 */
public class ESPNStarCache {
    private static final String TAG = "ESPNStarCache";

    // 10 MiB in the "http" folder of the app's cache dir.
    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Installs the cache once at application start. The caller does not catch, so any failure is
     * logged and the app runs on without a cache.
     */
    public static void install(Context context) {
        try {
            // Under the app's cache dir, so the system may clear it when storage runs low.
            File httpCacheDir = new File(context.getCacheDir(), "http");
            // Applies to HttpURLConnection requests once installed.
            HttpResponseCache.install(httpCacheDir, HTTP_CACHE_SIZE);
        } catch (Exception e) {
            Log.w(TAG, "HTTP response cache installation failed", e);
        }
    }
}
