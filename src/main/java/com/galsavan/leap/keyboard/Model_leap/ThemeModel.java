/*
 * Holds an immutable theme record and the fixed list of all themes, in which each theme's id
 * equals its position in THEMES, so THEMES.get(id) finds the theme for a stored id. A new theme
 * needs the next id and its own thumbnail drawable.
 */
package com.galsavan.leap.keyboard.Model_leap;

import com.galsavan.keyboard.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One keyboard theme: its id, which is also the index of its input view, and its thumbnail. */
public final class ThemeModel {
    /** The 14 themes, ids 0 to 13. */
    public static final List<ThemeModel> THEMES = Collections.unmodifiableList(Arrays.asList(
            new ThemeModel(0, R.drawable.theme_0), new ThemeModel(1, R.drawable.theme_1),
            new ThemeModel(2, R.drawable.theme_2), new ThemeModel(3, R.drawable.theme_3),
            new ThemeModel(4, R.drawable.theme_4), new ThemeModel(5, R.drawable.theme_5),
            new ThemeModel(6, R.drawable.theme_6), new ThemeModel(7, R.drawable.theme_7),
            new ThemeModel(8, R.drawable.theme_8), new ThemeModel(9, R.drawable.theme_9),
            new ThemeModel(10, R.drawable.theme_10), new ThemeModel(11, R.drawable.theme_11),
            new ThemeModel(12, R.drawable.theme_12), new ThemeModel(13, R.drawable.theme_13)));

    private final int themeId;
    private final int imageResource;

    /**
     * Ids are not checked here; only the order of THEMES keeps each id equal to its list position.
     */
    public ThemeModel(int themeId, int imageResource) {
        this.themeId = themeId;
        this.imageResource = imageResource;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getImageResource() {
        return imageResource;
    }
}
