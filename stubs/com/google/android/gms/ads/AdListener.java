// Stand-in for the Google Mobile Ads SDK class AdListener: callbacks for ad events;
// no ad server; the other stand-ins call these on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
