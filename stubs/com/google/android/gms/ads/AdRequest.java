// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad network, a blank
// ad for every request, each outcome reported later on the main looper as the SDK does.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignores the id, which the SDK's builder records as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
