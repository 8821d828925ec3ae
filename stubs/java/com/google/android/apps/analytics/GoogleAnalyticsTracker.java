// Stand-in for the analytics service's GoogleAnalyticsTracker: a singleton that sends nothing. It
// keeps only the last page view made while started (a stopped tracker sends none), so a test can
// see which page the app would have tracked.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String lastPageView;
    private boolean started;

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String accountId, Context context) {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public void setDebug(boolean debug) {
    }

    public void setDispatchPeriod(int dispatchPeriod) {
    }

    /**
     * Records the page; the real tracker queues it for sending.
     */
    public synchronized void trackPageView(String page) {
        if (started) {
            lastPageView = page;
        }
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    /** The last page passed to trackPageView, or null. */
    public synchronized String getLastPageView() {
        return lastPageView;
    }
}
