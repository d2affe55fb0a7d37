// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad network, a blank
// ad for every request, each outcome reported later on the main looper as the SDK does.
package com.google.android.gms.ads;

/** The video of a blank native ad: there is none. */
public class VideoController {
    /**
     * Ignored here; the SDK stores and calls these.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
