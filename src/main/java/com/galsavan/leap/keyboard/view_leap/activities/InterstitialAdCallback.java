/*
 * Interstitial ad listener whose close and load callbacks only pass through to AdListener, so it
 * adds no behaviour of its own.
 */
package com.galsavan.leap.keyboard.view_leap.activities;

import com.google.android.gms.ads.AdListener;

public final class InterstitialAdCallback extends AdListener {
    InterstitialAdCallback() {
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
