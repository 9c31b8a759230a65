/*
 * Wraps the Google Mobile Ads loaders. loadNativeAd builds one AdLoader for the ad unit and sends
 * as many requests as asked, and each loaded ad reaches the same listener. loadInterstitial starts
 * an interstitial and returns it before its load ends. The native calls are static, while the
 * interstitial goes through INSTANCE, which the private constructor keeps as the only object.
 */
package ads.helper.nativead.loader;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The app's one ad helper: loads native ads for an ad unit and hands each to the caller's
 * listener, and starts the interstitial that the splash screen keeps.
 */
public final class NativeAdLoader {
    public static final NativeAdLoader INSTANCE = new NativeAdLoader();

    private NativeAdLoader() {
    }

    public static void loadNativeAd(Context context, int numberOfAds, String adUnitId, int adChoicesPlacement,
                                    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        // Passes no AdListener, so loaded ads are reported but failures and clicks go unheard.
        loadNativeAd(context, numberOfAds, adUnitId, adChoicesPlacement, listener, null);
    }

    /** Each loaded ad goes to the listener; adListener, where given, hears the load's outcome and clicks. */
    public static void loadNativeAd(Context context, int numberOfAds, String adUnitId, int adChoicesPlacement,
                                    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener, AdListener adListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(listener)
                .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(adChoicesPlacement).build());
        if (adListener != null) {
            builder.withAdListener(adListener);
        }
        AdLoader adLoader = builder.build();
        // Sends one request per ad wanted, all through the single loader: numberOfAds of 3 sends
        // three requests, each of which may call the listener once, and 0 or less sends none.
        for (int i = 0; i < numberOfAds; i++) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /** An interstitial for the ad unit that has started loading. */
    public InterstitialAd loadInterstitial(Activity activity, String adUnitId) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The caller gets the ad while it is still loading.
        return interstitialAd;
    }
}
