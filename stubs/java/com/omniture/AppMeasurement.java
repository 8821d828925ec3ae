// Stand-in for the analytics service's AppMeasurement: holds the public fields the app sets;
// track() and trackLink() send nothing.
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

    public AppMeasurement(Application application) {
    }

    public void track() {
    }

    public void trackLink(String linkUrl, String linkType, String linkName) {
    }
}
