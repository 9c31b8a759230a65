// Stand-in for the Google Mobile Ads SDK class MediaView: the view that shows an ad's
// main image or video; no ad server; a plain FrameLayout that can be inflated from layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
