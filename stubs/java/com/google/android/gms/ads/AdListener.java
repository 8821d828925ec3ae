// Stand-in for the ad service's AdListener: the callbacks the app overrides, all empty. The
// stand-in PublisherAdView never loads an ad, so nothing calls them unless a test does.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
