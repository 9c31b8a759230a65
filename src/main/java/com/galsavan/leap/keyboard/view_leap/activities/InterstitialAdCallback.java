package com.galsavan.leap.keyboard.view_leap.activities;

import com.google.android.gms.ads.AdListener;

/**
 * Both overrides only call AdListener, so ad events change nothing here.
 */
public final class InterstitialAdCallback extends AdListener {
    InterstitialAdCallback() {
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void k() {
        super.k();
    }
}
