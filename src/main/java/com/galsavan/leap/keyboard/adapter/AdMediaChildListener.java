/*
 * Gives each ImageView child CENTER_CROP scaling as it is added to the view group it listens to;
 * removals and children of other types are ignored.
 */
package com.galsavan.leap.keyboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Makes images placed inside the ad media view fill it. */
public final class AdMediaChildListener implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Package-private, so instances are created only within this package.
     */
    AdMediaChildListener() {
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
