/*
 * Shows the splash layout, requests one native ad and one interstitial, and after a countdown
 * opens LetsGo and finishes itself. The countdown pauses with the activity: onResume posts
 * openNextScreen for the remaining time and records the start, and onStop cancels it and keeps
 * what was left, so time spent stopped is not counted. A native ad arrives through the loader
 * callback and goes through forwardNativeAd to populateNativeAd, which fills the ad view and
 * animates it into the root layout.
 */
package com.galsavan.leap.keyboard.view_leap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.LetsGo;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ads.helper.nativead.loader.NativeAdLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class SplashActivity extends AppCompatActivity {
    /**
     * Views keyed by id, built lazily by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Delay before leaving the splash, 5000 ms at first; between onResume and onStop it holds the
     * start timestamp instead, and after onStop it holds the leftover delay.
     */
    private long delayMillis = 5000;
    private Handler handler;
    private InterstitialAd interstitialAd;
    private Runnable openNextScreen;
    /**
     * Delay posted by the latest onResume; onStop subtracts the elapsed time from it, so onStop
     * expects onResume to have set it.
     */
    private Long remainingDelay;

    /**
     * Static entry point that the native ad callback in onCreate uses to reach the private
     * populateNativeAd.
     */
    public static final void forwardNativeAd(SplashActivity splashActivity, UnifiedNativeAd nativeAd) {
        splashActivity.populateNativeAd(nativeAd);
    }

    /**
     * Does nothing for a null ad. Headline, media, icon and call-to-action are bound before
     * setNativeAd, and the view is revealed last.
     */
    private final void populateNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) findCachedView(R.id.nativeAdview);
        TextView textView = nativeAdView.findViewById(R.id.tvAdTitle);
        textView.setText(nativeAd.getHeadline());
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        // Images that the media view adds later are center-cropped by ImageScaleListener.
        nativeAdView.getMediaView().setOnHierarchyChangeListener(new ImageScaleListener());
        // With no icon, the icon view is gone. With an icon, it is made visible and given the icon
        // as its background.
        if (nativeAd.getIcon() == null) {
            CircleImageView circleImageView = nativeAdView.findViewById(R.id.ivAdIcon);
            circleImageView.setVisibility(View.GONE);
        } else {
            CircleImageView circleImageView = nativeAdView.findViewById(R.id.ivAdIcon);
            circleImageView.setVisibility(View.VISIBLE);
            NativeAd.Image icon = nativeAd.getIcon();
            circleImageView.setBackground(icon.getDrawable());
        }
        if (nativeAd.getCallToAction() == null) {
            Button button = nativeAdView.findViewById(R.id.btnAdCallToAction);
            button.setVisibility(View.GONE);
        } else {
            Button button = nativeAdView.findViewById(R.id.btnAdCallToAction);
            button.setVisibility(View.VISIBLE);
            button.setText(nativeAd.getCallToAction());
            // Registering the button lets the ad view treat its clicks as call-to-action clicks.
            nativeAdView.setCallToActionView(button);
        }
        nativeAdView.setNativeAd(nativeAd);
        // Fade plus a slide from the end edge, limited to the ad view.
        TransitionSet transition = new TransitionSet().addTransition(new Fade()).addTransition(new Slide(Gravity.END)).addTarget(nativeAdView);
        // The transition must begin before the visibility change below, because it animates
        // changes made after this call within rootSplash.
        TransitionManager.beginDelayedTransition((ConstraintLayout) findCachedView(R.id.rootSplash), transition);
        nativeAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches each id's view after the first findViewById. A null result is stored but reads back
     * as a miss, so an id with no view is looked up again on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // Handler bound to the main thread's looper, used to post and cancel openNextScreen.
        this.handler = new Handler();
        this.openNextScreen = new Runnable() {
            @Override
            public final void run() {
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, LetsGo.class));
                // Finishing removes the splash from the back stack, so Back from LetsGo does not
                // return here.
                SplashActivity.this.finish();
            }
        };
        String string = getString(R.string.native_advance);
        // The ad is not returned here; it is delivered later through this callback.
        NativeAdLoader.loadNativeAd(this, 1, string, 1, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                SplashActivity.forwardNativeAd(SplashActivity.this, ad);
            }
        });
        String string2 = getString(R.string.intrestitial_ad);
        // A null result is tolerated: the listener is attached only when an interstitial object
        // exists.
        this.interstitialAd = NativeAdLoader.INSTANCE.loadInterstitial(this, string2);
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ad.setAdListener(new InterstitialAdCallback());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume posts 5000 ms; a later resume posts whatever onStop left.
        this.remainingDelay = Long.valueOf(this.delayMillis);
        Runnable runnable = this.openNextScreen;
        if (runnable != null) {
            Handler handler = this.handler;
            Long l = this.remainingDelay;
            handler.postDelayed(runnable, l.longValue());
        }
        // While running, delayMillis holds the time the wait started
        this.delayMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Runnable runnable = this.openNextScreen;
        if (runnable != null) {
            Handler handler = this.handler;
            handler.removeCallbacks(runnable);
        }
        // Keep only the part of the delay that has not elapsed yet
        Long l = this.remainingDelay;
        // Example: with 5000 ms posted and a stop 2000 ms later, delayMillis becomes 5000 - 2000 =
        // 3000, which is the delay the next onResume posts.
        this.delayMillis = l.longValue() - (System.currentTimeMillis() - this.delayMillis);
    }
}
