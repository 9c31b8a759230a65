/*
 * Forces each ImageView added as a direct child of the watched view group to scale with
 * CENTER_CROP, filling its bounds; removals are ignored.
 */
package com.galsavan.keyboard.arabickeypad.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    HierarchyListener() {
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
