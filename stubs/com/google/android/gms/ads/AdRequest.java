// Stand-in for the Google Mobile Ads SDK, which is not served here. The ad service is not
// rebuilt: a request carries nothing and no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Ignores the id, unlike the SDK, where it marks that device to receive test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
