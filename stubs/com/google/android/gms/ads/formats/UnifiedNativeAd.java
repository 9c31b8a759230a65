// Stand-in for the Google Mobile Ads SDK class UnifiedNativeAd: a native ad's assets;
// no ad server; tests build ads with the public constructor and queue them on AdLoader.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd extends NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final String price;
    private final String store;
    private final Double starRating;
    private final String advertiser;
    private final VideoController videoController = new VideoController();

    /**
     * In the SDK, UnifiedNativeAd cannot be built like this, because only the SDK creates it.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction, NativeAd.Image icon,
            String price, String store, Double starRating, String advertiser) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.advertiser = advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * This stub's destroy does nothing. In the SDK, destroy releases the ad's resources.
     */
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
