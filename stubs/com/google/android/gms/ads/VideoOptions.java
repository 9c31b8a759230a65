// Stand-in for the Google Mobile Ads SDK class VideoOptions: video settings for ads;
// no ad server; the stand-in plays no video, so the settings are accepted and ignored.
package com.google.android.gms.ads;

public final class VideoOptions {

    VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
