/*
 * Binds a RecyclerView row to a native ad. bindAd shows an ad it is given at once, or, when given
 * null, asks NativeAdLoader for one and shows it when it arrives. loadingPosition is the state
 * shared between bindAd and the asynchronous listeners: it lets a holder that has since been
 * rebound to another row drop a late result instead of showing it. Every loaded ad goes to the
 * load callback, and row taps and ad clicks go to the click callback, each with the row position.
 * populateNativeAdView fills the title, body, icon and call-to-action views, then fades and slides
 * the ad in while hiding the progress bar.
 */
package com.galsavan.leap.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import androidx.transition.Slide;

import com.galsavan.keyboard.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    /**
     * Root view of the row; the asset views, the progress bar and the context used for loading are
     * all taken from it.
     */
    private View holderView;
    /**
     * Called with every ad that finishes loading and the row it was requested for, even when that
     * ad is then not shown here.
     */
    private Function2<? super UnifiedNativeAd, ? super Integer, Unit> loadCallback;
    /**
     * Receives the bound row position on a tap on the row or on a click reported by the ad.
     */
    private Function1<? super Integer, Unit> clickCallback;
    /**
     * Passed unchanged to each load request.
     */
    private String nativeId;
    // The row whose ad this holder is loading, or -1 when no load is under way.
    private int loadingPosition = -1;

    public NativeAdViewHolder(View view, String nativeId, Function2<? super UnifiedNativeAd, ? super Integer, Unit> onLoadAd, Function1<? super Integer, Unit> onAdClick) {
        super(view);
        this.holderView = view;
        this.nativeId = nativeId;
        this.loadCallback = onLoadAd;
        this.clickCallback = onAdClick;
    }

    /**
     * The position is captured at bind time and passed unchanged to both callbacks, even from a
     * load that finishes later. A load is shown only while the holder still shows its row.
     */
    public final void bindAd(UnifiedNativeAd nativeAd, final int position) {
        // Loads only when no ad is given and this holder is not already loading the same row. For
        // example, bind(null, 3) starts a load, a second bind(null, 3) before it ends starts none,
        // and bind(null, 5) starts another load with loadingPosition 5.
        if (nativeAd == null && this.loadingPosition != position) {
            this.loadingPosition = position;
            Context context = this.holderView.getContext();
            // No ad yet and none loading: load one, report it and show it in this holder
            ads.helper.nativead.loader.NativeAdLoader.loadNativeAd(context, 1, this.nativeId, 0, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public final void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                    // Reported before the position check, so the owner receives the ad even if the
                    // holder has moved to another row.
                    NativeAdViewHolder.this.getLoadCallback().invoke(loadedAd, position);
                    NativeAdViewHolder nativeAdViewHolder = NativeAdViewHolder.this;
                    // Continuing the example, when row 3's ad arrives after bind(null, 5),
                    // loadingPosition is 5. The ad is reported but not shown, and the row 5 load
                    // stays pending.
                    if (nativeAdViewHolder.loadingPosition == position) {
                        nativeAdViewHolder.loadingPosition = -1;
                        nativeAdViewHolder.populateNativeAdView(loadedAd, nativeAdViewHolder.getHolderView());
                    }
                }
            }, new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Reports the position captured by the bind that started this load.
                    NativeAdViewHolder.this.getClickCallback().invoke(position);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A later bind of this row may try again.
                    if (NativeAdViewHolder.this.loadingPosition == position) {
                        NativeAdViewHolder.this.loadingPosition = -1;
                    }
                }
            });
        } else if (nativeAd != null) {
            // Clearing the marker means a load still running for an earlier row will skip showing
            // its ad here, so the given ad is not overwritten.
            this.loadingPosition = -1;
            populateNativeAdView(nativeAd, this.holderView);
        }
        // Set on every bind and replaces the previous listener, so a tap on the row reports the
        // row of the latest bind.
        this.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NativeAdViewHolder.this.getClickCallback().invoke(position);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getClickCallback() {
        // The stored function accepts Integer or a supertype, so calling it with an Integer is
        // sound; the warning comes only from narrowing the wildcard.
        return (Function1<Integer, Unit>) this.clickCallback;
    }

    @SuppressWarnings("unchecked")
    public final Function2<UnifiedNativeAd, Integer, Unit> getLoadCallback() {
        return (Function2<UnifiedNativeAd, Integer, Unit>) this.loadCallback;
    }

    public final View getHolderView() {
        return this.holderView;
    }

    /**
     * Expects the view to contain every id looked up here. findViewById returns null for a missing
     * id, and the call that follows then throws NullPointerException.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, View view) {
        UnifiedNativeAdView nativeAdView = view.findViewById(R.id.nativeAdview);
        TextView textView = nativeAdView.findViewById(R.id.tvAdTitle);
        textView.setText(nativeAd.getHeadline());
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        // A view group holds one hierarchy listener, so each call replaces the earlier one. It
        // affects only children added after this line.
        nativeAdView.getMediaView().setOnHierarchyChangeListener(new AdMediaChildListener());
        // A null asset is hidden with GONE, and a present one is shown with VISIBLE. Both
        // branches set visibility because a recycled row may still hold the state of an earlier
        // ad.
        if (nativeAd.getBody() != null) {
            TextView bodyView = nativeAdView.findViewById(R.id.tvAdBody);
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
        } else {
            TextView bodyView = nativeAdView.findViewById(R.id.tvAdBody);
            bodyView.setVisibility(View.GONE);
        }
        if (nativeAd.getIcon() == null) {
            CircleImageView iconView = nativeAdView.findViewById(R.id.ivAdIcon);
            iconView.setVisibility(View.GONE);
        } else {
            CircleImageView iconView = nativeAdView.findViewById(R.id.ivAdIcon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if (nativeAd.getCallToAction() == null) {
            Button callToActionButton = nativeAdView.findViewById(R.id.btnAdCallToAction);
            callToActionButton.setVisibility(View.GONE);
        } else {
            Button callToActionButton = nativeAdView.findViewById(R.id.btnAdCallToAction);
            callToActionButton.setVisibility(View.VISIBLE);
            callToActionButton.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(callToActionButton);
        }
        // Runs after the asset views are filled and the call-to-action view is registered, so the
        // ad is attached to a fully prepared view.
        nativeAdView.setNativeAd(nativeAd);
        // Animate the ad view in while the progress bar goes away
        TransitionSet transitionSet = new TransitionSet().addTransition(new Fade(Fade.IN)).addTransition(new Slide()).addTarget(nativeAdView);
        // Must come before the visibility change below, because the transition records the current
        // state first and animates the changes made after it.
        TransitionManager.beginDelayedTransition(nativeAdView, transitionSet);
        nativeAdView.setVisibility(View.VISIBLE);
        // Looked up in the row's root view, not inside the ad view.
        ProgressBar progressBar = view.findViewById(R.id.progresBar);
        progressBar.setVisibility(View.GONE);
    }
}
