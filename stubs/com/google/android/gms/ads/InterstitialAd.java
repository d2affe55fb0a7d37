// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad network, a blank
// ad for every request, each outcome reported later on the main looper as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A blank full-screen ad: it opens and closes at once, and must be loaded again after. */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(() -> {
            adListener.onAdOpened();
            // Closes straight after opening, where the SDK reports closing only once the user
            // dismisses the ad.
            adListener.onAdClosed();
        });
    }
}
