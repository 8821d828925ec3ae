// Stand-in for the ad service's PublisherAdRequest: an empty request made by its Builder; it
// carries nothing, as the stand-in ad view loads no ad.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
