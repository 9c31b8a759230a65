/*
 * A horizontal LinearLayout whose child views are the candidates. clearCandidates removes them
 * all, and setService keeps a reference to the keyboard service.
 */
package com.galsavan.leap.keyboard.view_leap.customView;

import android.content.Context;
import android.widget.LinearLayout;

import com.galsavan.leap.keyboard.services_leap.KeyboardInputMethodService;

/** The bar that the service places in its candidates view. */
public class CandidateBar extends LinearLayout {
    private KeyboardInputMethodService service;

    public CandidateBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setService(KeyboardInputMethodService service) {
        this.service = service;
    }

    /** Drops the candidates that the bar shows. */
    public void clearCandidates() {
        removeAllViews();
    }
}
