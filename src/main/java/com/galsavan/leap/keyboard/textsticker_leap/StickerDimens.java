/*
 * Scales dp to pixels by the system display density, rounded to the nearest pixel: at density 1.5,
 * 5 dp gives 7.5, which rounds to 8.
 */
package com.galsavan.leap.keyboard.textsticker_leap;

import android.content.res.Resources;

/** Converts the sticker canvas's dp values to pixels of the device's screen. */
public final class StickerDimens {
    private StickerDimens() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
