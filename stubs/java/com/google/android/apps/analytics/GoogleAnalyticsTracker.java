// Stand-in for the analytics service's GoogleAnalyticsTracker: a singleton that sends nothing. It
// keeps only the last page view, so a test can see which page the app would have tracked.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String lastPageView;

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void start(String accountId, Context context) {
    }

    public void stop() {
    }

    public void setDebug(boolean debug) {
    }

    public void setDispatchPeriod(int dispatchPeriod) {
    }

    public synchronized void trackPageView(String page) {
        lastPageView = page;
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    /** The last page passed to trackPageView, or null. */
    public synchronized String getLastPageView() {
        return lastPageView;
    }
}
