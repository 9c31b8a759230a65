package com.galsavan.leap.keyboard;

import com.galsavan.keyboard.R;

/** The view ids of R.id under the name that the settings dashboard uses. */
public final class ViewIds {
    public static final int ad_media = R.id.ad_media;
    public static final int btnAdCallToAction = R.id.btnAdCallToAction;
    public static final int btnSettings = R.id.btnSettings;
    public static final int btnThemes = R.id.btnThemes;
    public static final int ivAdIcon = R.id.ivAdIcon;
    public static final int nativeAdview = R.id.nativeAdview;
    public static final int rootSetting = R.id.rootSetting;
    public static final int tvAdTitle = R.id.tvAdTitle;

    private ViewIds() {
    }
}
