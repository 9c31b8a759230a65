/*
 * A shared mutable static; EmojiView reads it only when built, so a change shows in the next one
 * built.
 */
package com.galsavan.leap.keyboard.view_leap.emojicons.style;

/** The keyboard theme (0-13) that the popups over the keyboard draw in; the service sets it. */
public final class EmojiStyle {
    public static int currentTheme = 0;

    private EmojiStyle() {
    }
}
