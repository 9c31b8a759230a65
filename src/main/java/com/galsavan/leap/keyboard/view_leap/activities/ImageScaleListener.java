/*
 * Center-crops every ImageView added as a direct child of the view group it is registered on;
 * SplashActivity attaches it to the native ad's media view, and removals are ignored.
 */
package com.galsavan.leap.keyboard.view_leap.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageScaleListener implements ViewGroup.OnHierarchyChangeListener {
    ImageScaleListener() {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
