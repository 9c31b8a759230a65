/*
 * Hierarchy listener that sets CENTER_CROP on each ImageView added to the watched view group;
 * other child types and child removals are ignored.
 */
package com.galsavan.leap.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageScaleListener implements ViewGroup.OnHierarchyChangeListener {
    ImageScaleListener() {
    }

    @Override
    public void onChildViewAdded(View view, View view2) {
        if (view2 instanceof ImageView) {
            ((ImageView) view2).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void onChildViewRemoved(View view, View view2) {
    }
}
