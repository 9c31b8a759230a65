// Stand-in for the Google Mobile Ads SDK class AdLoader: loads native ads;
// no ad server; a load is filled only by an ad a test queued with queueAd(),
// otherwise it fails with ERROR_CODE_NO_FILL. Results are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;

public class AdLoader {

    private static final ArrayDeque<UnifiedNativeAd> QUEUE = new ArrayDeque<UnifiedNativeAd>();

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Test hook: the next loadAd() of any AdLoader is filled with this ad (FIFO). */
    public static void queueAd(UnifiedNativeAd ad) {
        synchronized (QUEUE) {
            QUEUE.addLast(ad);
        }
    }

    /** Test hook: empties the native ad queue and the interstitial one. */
    public static void clearQueue() {
        synchronized (QUEUE) {
            QUEUE.clear();
        }
        InterstitialAd.clearQueued();
    }

    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad;
        synchronized (QUEUE) {
            ad = QUEUE.pollFirst();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    if (nativeListener != null) {
                        nativeListener.onUnifiedNativeAdLoaded(ad);
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * Both arguments are ignored here. In the SDK, the ad unit ID decides which ads are
         * requested. This stub fills loads only from the queue, whatever ID is given.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub. In the SDK, they shape the loaded ad, such as
         * where the AdChoices icon goes and how video plays.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
