package com.galsavan.leap.keyboard;

import com.galsavan.keyboard.R;

/** The view ids of R.id under the name that the screens and list rows use. */
public final class AppIds {
    public static final int NextButton = R.id.NextButton;
    public static final int ad_media = R.id.ad_media;
    public static final int autocompletion_checkbox = R.id.autocompletion_checkbox;
    public static final int autocompletion_layout = R.id.autocompletion_layout;
    public static final int back_btn = R.id.back_btn;
    public static final int back_to_app = R.id.back_to_app;
    public static final int btnAdCallToAction = R.id.btnAdCallToAction;
    public static final int chekboz = R.id.chekboz;
    public static final int exit_layout = R.id.exit_layout;
    public static final int feedback = R.id.feedback;
    public static final int ivAdIcon = R.id.ivAdIcon;
    public static final int iv_image = R.id.iv_image;
    public static final int key_preview_checkbox = R.id.key_preview_checkbox;
    public static final int key_preview_layout = R.id.key_preview_layout;
    public static final int more_apps = R.id.more_apps;
    public static final int nativeAdview = R.id.nativeAdview;
    public static final int policyText = R.id.policyText;
    public static final int prediction_checkbox = R.id.prediction_checkbox;
    public static final int prediction_layout = R.id.prediction_layout;
    public static final int progresBar = R.id.progresBar;
    public static final int rate_us = R.id.rate_us;
    public static final int rootExit = R.id.rootExit;
    public static final int rootSettingActivity = R.id.rootSettingActivity;
    public static final int rootSplash = R.id.rootSplash;
    public static final int sound_checkbox = R.id.sound_checkbox;
    public static final int sound_layout = R.id.sound_layout;
    public static final int tvAdBody = R.id.tvAdBody;
    public static final int tvAdTitle = R.id.tvAdTitle;
    public static final int vibrate_checkbox = R.id.vibrate_checkbox;
    public static final int vibrate_layout = R.id.vibrate_layout;

    private AppIds() {
    }
}
