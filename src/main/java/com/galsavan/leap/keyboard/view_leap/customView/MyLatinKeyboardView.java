/*
 * A KeyboardView for xml inflation whose getKeyboard casts to LayoutKeyboard, so callers can reach
 * applyImeOptions without casting themselves; with any other Keyboard set, that call throws
 * ClassCastException.
 */
package com.galsavan.leap.keyboard.view_leap.customView;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/** The keyboard view of the input views; it shows LayoutKeyboards. */
public class MyLatinKeyboardView extends KeyboardView {
    public MyLatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutKeyboard getKeyboard() {
        return (LayoutKeyboard) super.getKeyboard();
    }
}
