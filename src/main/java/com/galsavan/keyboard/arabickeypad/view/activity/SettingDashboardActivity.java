package com.galsavan.keyboard.arabickeypad.view.activity;

import android.content.Intent;
import android.os.Bundle;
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
    private HashMap _$_findViewCache;
    private InterstitialAd interstitialAd;

    /**
     * Static bridge that lets the inner listener classes reach the private populateNativeAdView.
     */
    public static final void access$handleNativeAdLoaded(SettingDashboardActivity settingDashboardActivity, UnifiedNativeAd nativeAd) {
        settingDashboardActivity.populateNativeAdView(nativeAd);
    }

    /**
     * Static bridge used by ClickHandler and ThemesAdListener to reach the private openThemes.
     */
    public static final void access$showThemesAfterAd(SettingDashboardActivity settingDashboardActivity) {
        settingDashboardActivity.openThemes();
    }

    /**
     * Fills the native ad card and reveals it. A null ad returns at once and leaves the card as
     * the layout declared it.
     */
    private final void populateNativeAdView(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        TextView adTitleView = (TextView) _$_findCachedViewById(R.id.tvAdTitle);
        adTitleView.setText(nativeAd.getHeadline());
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) _$_findCachedViewById(R.id.nativeAdview);
        nativeAdView.setMediaView((MediaView) _$_findCachedViewById(R.id.ad_media));
        UnifiedNativeAdView nativeAdView2 = (UnifiedNativeAdView) _$_findCachedViewById(R.id.nativeAdview);
        // Every ImageView later added under the media view is switched to CENTER_CROP.
        nativeAdView2.getMediaView().setOnHierarchyChangeListener(new ImageScaleListener());
        // With no f() value the icon view is hidden; otherwise it is shown.
        if (nativeAd.getIcon() == null) {
            ImageView adIconView = (CircleImageView) _$_findCachedViewById(R.id.ivAdIcon);
            adIconView.setVisibility(View.GONE);
        } else {
            ImageView adIconView = (CircleImageView) _$_findCachedViewById(R.id.ivAdIcon);
            adIconView.setVisibility(View.VISIBLE);
            ImageView adIconView2 = (CircleImageView) _$_findCachedViewById(R.id.ivAdIcon);
            NativeAd.Image adIcon = nativeAd.getIcon();
            adIconView2.setBackground(adIcon.getDrawable());
        }
        // The call-to-action button is hidden when d() is null. Otherwise it is shown and
        // registered as the ad view's call-to-action view.
        if (nativeAd.getCallToAction() == null) {
            Button callToActionButton = (Button) _$_findCachedViewById(R.id.btnAdCallToAction);
            callToActionButton.setVisibility(View.GONE);
        } else {
            Button callToActionButton = (Button) _$_findCachedViewById(R.id.btnAdCallToAction);
            callToActionButton.setVisibility(View.VISIBLE);
            Button callToActionButton2 = (Button) _$_findCachedViewById(R.id.btnAdCallToAction);
            callToActionButton2.setText(nativeAd.getCallToAction());
            UnifiedNativeAdView nativeAdView3 = (UnifiedNativeAdView) _$_findCachedViewById(R.id.nativeAdview);
            nativeAdView3.setCallToActionView((Button) _$_findCachedViewById(R.id.btnAdCallToAction));
        }
        ((UnifiedNativeAdView) _$_findCachedViewById(R.id.nativeAdview)).setNativeAd(nativeAd);
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new Fade());
        // 8388613 is Gravity.END
        transitionSet.addTransition(new Slide(8388613));
        // The transition set targets only the native ad view.
        TransitionSet transition = transitionSet.addTarget((UnifiedNativeAdView) _$_findCachedViewById(R.id.nativeAdview));
        TransitionManager.beginDelayedTransition((ConstraintLayout) _$_findCachedViewById(R.id.rootSetting), transition);
        // The card is made visible only after the transition is attached to the root layout.
        UnifiedNativeAdView nativeAdView4 = (UnifiedNativeAdView) _$_findCachedViewById(R.id.nativeAdview);
        nativeAdView4.setVisibility(View.VISIBLE);
    }

    private final void openThemes() {
        startActivity(new Intent(this, ThemesActivity.class));
    }

    /**
     * Lazily creates the cache. A null lookup result is stored but still treated as a miss, so a
     * missing id is searched again on each call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the window and inflated
        // views pick it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dashboard);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setHomeAsUpIndicator(R.drawable.ic_arrow_white_black_24dp);
        }
        // The interstitial starts loading here. If b() is still false when Themes is clicked, the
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
        NativeAdLoader.loadNativeAd(this, 1, string, 0, new NativeAdLoadedListener());
        ((Button) _$_findCachedViewById(R.id.btnSettings)).setOnClickListener(new ClickHandler(1, this));
        ((Button) _$_findCachedViewById(R.id.btnThemes)).setOnClickListener(new ClickHandler(0, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home finishes the activity, but every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    // action 0 opens the themes (after the interstitial when one is loaded), action 1 opens the settings
    private final class ClickHandler implements View.OnClickListener {
        private final int action;
        private final Object target;

        @Override
        public final void onClick(View view) {
            int i = this.action;
            if (i == 0) {
                // When b() is true, themes are not opened here. ThemesAdListener opens them from
                // its f() callback, and the return stops a second launch.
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
                SettingDashboardActivity.access$showThemesAfterAd((SettingDashboardActivity) this.target);
            } else if (i == 1) {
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

    private final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        NativeAdLoadedListener() {
        }

        @Override
        public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            SettingDashboardActivity.access$handleNativeAdLoaded(SettingDashboardActivity.this, nativeAd);
        }
    }

    private final class ThemesAdListener extends AdListener {
        ThemesAdListener() {
        }

        /**
         * A new load is requested before opening themes, so a later Themes click has a fresh ad to
         * check.
         */
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            InterstitialAd interstitialAd = SettingDashboardActivity.this.getInterstitialAd();
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            SettingDashboardActivity.access$showThemesAfterAd(SettingDashboardActivity.this);
        }
    }
}
