// Stand-in for the Google Mobile Ads SDK class InterstitialAd: a full-screen ad;
// no ad server; a load is filled only after a test called queueAd(), and show()
// just reports opened and closed. Results are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static int queued;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test hook: the next loadAd() of any InterstitialAd is filled. */
    public static synchronized void queueAd() {
        queued++;
    }

    static synchronized void clearQueued() {
        queued = 0;
    }

    private static synchronized boolean takeQueued() {
        if (queued == 0) {
            return false;
        }
        queued--;
        return true;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This stub has no check that an ad unit ID was set. The SDK throws IllegalStateException when
     * loadAd is called before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        final boolean filled = takeQueued();
        post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (filled) {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Here onAdOpened and onAdClosed run back to back in one main-looper turn. In the SDK,
        // onAdClosed only comes after the user dismisses the full-screen ad.
        post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
