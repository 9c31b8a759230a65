/*
 * An immutable holder for one emoji string taken from the grid.
 */
package com.galsavan.leap.keyboard.view_leap.emojicons.style;

/** One emoji of the emoji popup. */
public final class EmojiItem {
    private final String emoji;

    public EmojiItem(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
