// Stand-in for the analytics service's GoogleAnalyticsTracker: a singleton that sends nothing. It
// keeps only the account id it was started with, the last page view and the last event, so a test
// can see what the app would have tracked.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String accountId;
    private boolean started;
    private boolean debug;
    private int dispatchPeriod;
    private String lastPageView;
    private String lastEvent;

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String accountId, Context context) {
        this.accountId = accountId;
        this.started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void setDispatchPeriod(int dispatchPeriod) {
        this.dispatchPeriod = dispatchPeriod;
    }

    public synchronized void trackPageView(String page) {
        lastPageView = page;
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        lastEvent = category + "|" + action + "|" + label + "|" + value;
    }

    /** Nothing is queued, so there is nothing to send. */
    public boolean dispatch() {
        return false;
    }

    public synchronized String getAccountId() {
        return accountId;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    public synchronized int getDispatchPeriod() {
        return dispatchPeriod;
    }

    /** The last page passed to trackPageView, or null. */
    public synchronized String getLastPageView() {
        return lastPageView;
    }

    /** The last event as "category|action|label|value", or null. */
    public synchronized String getLastEvent() {
        return lastEvent;
    }
}
