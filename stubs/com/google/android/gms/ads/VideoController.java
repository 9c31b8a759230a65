// Stand-in for the Google Mobile Ads SDK class VideoController: video state of an ad;
// no ad server; the stand-in serves no video, so there is never video content.
package com.google.android.gms.ads;

public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // In this stub the callbacks are stored but never called, and only onVideoEnd exists. The
        // SDK calls onVideoEnd and its other lifecycle methods as an ad's video plays.
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
