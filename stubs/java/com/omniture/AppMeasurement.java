// Stand-in for the analytics service's AppMeasurement: holds the public fields the app sets;
// track() and trackLink() send nothing (trackLink only remembers its link name).
package com.omniture;

import android.app.Application;

public class AppMeasurement {

    public String account;
    public String currencyCode;
    public boolean ssl;
    public String trackingServer;
    public boolean debugTracking;
    public String pageName;
    public String prop1;
    public String prop2;

    private int trackCount;
    private String lastLinkName;

    public AppMeasurement(Application application) {
    }

    /** Sends nothing; counts the calls. */
    public void track() {
        trackCount++;
    }

    /** Sends nothing; remembers the link name. */
    public void trackLink(String linkUrl, String linkType, String linkName) {
        lastLinkName = linkName;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public String getLastLinkName() {
        return lastLinkName;
    }
}
