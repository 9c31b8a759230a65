// Stand-in for the Google Mobile Ads SDK class NativeAd: base of native ads;
// no ad server; only the Image holder of an ad's drawables.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * This stub's Image is concrete and holds only a drawable. In the SDK, Image is abstract and
     * also gives getUri and getScale.
     */
    public static class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
