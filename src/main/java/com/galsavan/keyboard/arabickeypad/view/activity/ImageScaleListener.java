/*
 * Whenever a view is added as a child of the watched group and that child is an ImageView, its
 * scale type is set to center-crop; removals are ignored.
 */
package com.galsavan.keyboard.arabickeypad.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageScaleListener implements ViewGroup.OnHierarchyChangeListener {
    ImageScaleListener() {
    }

    public void onChildViewAdded(View view, View view2) {
        if (view2 instanceof ImageView) {
            ((ImageView) view2).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void onChildViewRemoved(View view, View view2) {
    }
}
