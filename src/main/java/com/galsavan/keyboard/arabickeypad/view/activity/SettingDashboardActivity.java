/*
 * A dashboard screen with two buttons: one opens the settings screen and the other opens the
 * themes screen, with an interstitial ad shown first when one has loaded. onCreate starts the
 * interstitial and a native ad loading, and attaches a ClickHandler to each button. When the
 * native ad arrives, NativeAdLoadedListener passes it through forwardNativeAd to
 * populateNativeAdView, which fills the ad views and animates the ad in. Every view lookup goes
 * through findCachedView, which shares one id-to-view cache. The interstitial field is read by
 * ClickHandler and ThemesAdListener.
 */
package com.galsavan.keyboard.arabickeypad.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import ads.helper.nativead.loader.NativeAdLoader;

import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.view_leap.activities.ThemesActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public final class SettingDashboardActivity extends AppCompatActivity {
    /**
     * Maps a view id (boxed Integer) to its View. It is created on the first findCachedView call.
     */
    private HashMap viewCache;
    /**
     * Assigned in onCreate and read through getInterstitialAd. ThemesAdListener reloads this same
     * instance after it closes, so later Themes clicks can show it again.
     */
    private InterstitialAd interstitialAd;

    /**
     * Called by NativeAdLoadedListener with each loaded ad.
     */
    public static final void forwardNativeAd(SettingDashboardActivity settingDashboardActivity, UnifiedNativeAd nativeAd) {
        settingDashboardActivity.populateNativeAdView(nativeAd);
    }

    /**
     * Called by ClickHandler when no loaded interstitial is shown, and by ThemesAdListener after
     * the interstitial closes.
     */
    public static final void showThemesAfterAd(SettingDashboardActivity settingDashboardActivity) {
        settingDashboardActivity.openThemes();
    }

    /**
     * A null ad returns before any view is touched, so the ad views keep their layout state.
     */
    private final void populateNativeAdView(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        TextView adTitleView = (TextView) findCachedView(R.id.tvAdTitle);
        adTitleView.setText(nativeAd.getHeadline());
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) findCachedView(R.id.nativeAdview);
        nativeAdView.setMediaView((MediaView) findCachedView(R.id.ad_media));
        // The media view is registered first so the listener lands on the view the ad uses; image
        // children it adds later are center-cropped by ImageScaleListener.
        nativeAdView.getMediaView().setOnHierarchyChangeListener(new ImageScaleListener());
        // With no icon the icon view is hidden; otherwise it is shown.
        if (nativeAd.getIcon() == null) {
            ImageView adIconView = (CircleImageView) findCachedView(R.id.ivAdIcon);
            adIconView.setVisibility(View.GONE);
        } else {
            ImageView adIconView = (CircleImageView) findCachedView(R.id.ivAdIcon);
            adIconView.setVisibility(View.VISIBLE);
            NativeAd.Image adIcon = nativeAd.getIcon();
            // The icon drawable becomes the view's background, not its image content.
            adIconView.setBackground(adIcon.getDrawable());
        }
        // The call-to-action button is hidden when the ad has none. Otherwise it is shown and
        // registered as the ad view's call-to-action view.
        if (nativeAd.getCallToAction() == null) {
            Button callToActionButton = (Button) findCachedView(R.id.btnAdCallToAction);
            callToActionButton.setVisibility(View.GONE);
        } else {
            Button callToActionButton = (Button) findCachedView(R.id.btnAdCallToAction);
            callToActionButton.setVisibility(View.VISIBLE);
            callToActionButton.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(callToActionButton);
        }
        // The ad is bound only after the headline, icon and call-to-action views are filled and
        // the button is registered.
        nativeAdView.setNativeAd(nativeAd);
        // Combines a fade with a slide in from the end edge, both aimed only at the ad view.
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new Fade());
        transitionSet.addTransition(new Slide(Gravity.END));
        TransitionSet transition = transitionSet.addTarget(nativeAdView);
        // The transition must begin before the visibility change below, so the change to VISIBLE
        // is animated across the root layout.
        TransitionManager.beginDelayedTransition((ConstraintLayout) findCachedView(R.id.rootSetting), transition);
        nativeAdView.setVisibility(View.VISIBLE);
    }

    private final void openThemes() {
        startActivity(new Intent(this, ThemesActivity.class));
    }

    /**
     * The first call for an id runs findViewById and stores the result; later calls return the
     * stored view. A null result is stored too, but because get then returns null, the lookup runs
     * again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the inflated views use this theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dashboard);
        // The action bar may be absent, so each use is null-checked. Pressing the up arrow is
        // handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setHomeAsUpIndicator(R.drawable.ic_arrow_white_black_24dp);
        }
        // The interstitial starts loading here. If it has not loaded when Themes is clicked, the
        // themes screen opens without it.
        InterstitialAd newAd = new InterstitialAd(this);
        this.interstitialAd = newAd;
        if (newAd != null) {
            newAd.setAdUnitId(getString(R.string.intrestitial_ad));
        }
        InterstitialAd adToLoad = this.interstitialAd;
        if (adToLoad != null) {
            adToLoad.loadAd(new AdRequest.Builder().build());
        }
        String string = getString(R.string.native_advance);
        // Loaded ads reach populateNativeAdView through NativeAdLoadedListener.
        NativeAdLoader.loadNativeAd(this, 1, string, 0, new NativeAdLoadedListener());
        ((Button) findCachedView(R.id.btnSettings)).setOnClickListener(new ClickHandler(1, this));
        ((Button) findCachedView(R.id.btnThemes)).setOnClickListener(new ClickHandler(0, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen. Every item returns true, so none is passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    // action 0 opens the themes (after the interstitial when one is loaded), action 1 opens the settings
    private final class ClickHandler implements View.OnClickListener {
        /**
         * 0 or 1; any other value makes onClick do nothing.
         */
        private final int action;
        /**
         * The owning activity, passed as an Object and cast where it is used.
         */
        private final Object target;

        @Override
        public final void onClick(View view) {
            int i = this.action;
            if (i == 0) {
                // With the ad loaded, themes are not opened here. ThemesAdListener opens them from
                // its onAdClosed callback, and the return stops a second launch.
                if (SettingDashboardActivity.this.getInterstitialAd() != null) {
                    InterstitialAd interstitialAd = SettingDashboardActivity.this.getInterstitialAd();
                    if (interstitialAd == null) {
                        throw new NullPointerException();
                    } else if (interstitialAd.isLoaded()) {
                        InterstitialAd interstitialAd2 = SettingDashboardActivity.this.getInterstitialAd();
                        if (interstitialAd2 != null) {
                            interstitialAd2.show();
                        }
                        InterstitialAd interstitialAd3 = SettingDashboardActivity.this.getInterstitialAd();
                        if (interstitialAd3 != null) {
                            interstitialAd3.setAdListener(new ThemesAdListener());
                            return;
                        }
                        return;
                    }
                }
                // Reached when there is no interstitial or it has not loaded yet.
                SettingDashboardActivity.showThemesAfterAd((SettingDashboardActivity) this.target);
            } else if (i == 1) {
                // Action 1 starts SettingsActivity from the target activity.
                SettingDashboardActivity settingDashboardActivity = (SettingDashboardActivity) this.target;
                Intent intent = new Intent(settingDashboardActivity, SettingsActivity.class);
                settingDashboardActivity.startActivity(intent);
            }
        }

        ClickHandler(int action, Object target) {
            this.action = action;
            this.target = target;
        }
    }

    /**
     * Passed to NativeAdLoader in onCreate. It hands each loaded ad to the activity.
     */
    private final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        NativeAdLoadedListener() {
        }

        @Override
        public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            SettingDashboardActivity.forwardNativeAd(SettingDashboardActivity.this, nativeAd);
        }
    }

    private final class ThemesAdListener extends AdListener {
        ThemesAdListener() {
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Starts a fresh load after the ad closes so a later Themes click can show it again,
            // then opens the themes screen.
            InterstitialAd interstitialAd = SettingDashboardActivity.this.getInterstitialAd();
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            SettingDashboardActivity.showThemesAfterAd(SettingDashboardActivity.this);
        }
    }
}
