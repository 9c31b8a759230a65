/*
 * Opens the themes screen as Android starts it and checks which rows show a tick. It also checks
 * that tapping a row stores its theme, and that a restarted keyboard input view then uses that
 * theme's colour. Rows count as themes only when they hold the check image view, so other rows are
 * skipped but still keep their list positions.
 */
package com.galsavan.leap.keyboard.services_leap;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.galsavan.leap.keyboard.view_leap.activities.ThemesActivity;
import com.galsavan.leap.keyboard.view_leap.activities.VoicePopupWindow;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiStyle;
import com.google.android.gms.ads.AdLoader;

import com.squareup.picasso.PicassoProvider;

import data.local.prefs.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {
    /**
     * The tests write the theme id key in this store directly and read it back after a tap.
     */
    private final PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
    private ViewGroup list;

    @Before
    public void reset() {
        // Android creates the manifest's providers at start; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Resets AdLoader's queue and the popup and emoji statics, because static fields outlive a
        // single test.
        AdLoader.clearQueue();
        VoicePopupWindow.dismissed = true;
        EmojiStyle.currentTheme = 0;
    }

    /** Opens the themes screen as Android starts it. */
    private void open() {
        list = Robolectric.buildActivity(ThemesActivity.class).setup().get().findViewById(R.id.themes_list);
    }

    /** Lays the whole list out and gives the positions of the theme rows and of the ticked ones. */
    private List<List<Integer>> themeAndTickedRows() {
        // An exact 1080 by 20000 size is far taller than the list needs, so every row is laid out
        // as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Drawables loaded from the same resource share one ConstantState, so comparing it by
        // identity tells a tick from any other image.
        Drawable.ConstantState tick = list.getContext().getDrawable(R.drawable.ic_tick).getConstantState();
        List<Integer> themes = new ArrayList<>(), ticked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView check = list.getChildAt(i).findViewById(R.id.chekboz);
            // Rows without the check view are not themes and are skipped, but i still counts them,
            // so the recorded numbers are list positions.
            if (check == null) continue;
            themes.add(i);
            if (check.getDrawable().getConstantState() == tick) ticked.add(i);
        }
        return List.of(themes, ticked);
    }

    @Test
    public void listsTheFourteenThemesAndTicksTheStoredOne() {
        // Theme 13 is the last of fourteen. Themes 0 to 5 take rows 0 to 5, row 6 is an ad, themes
        // 6 to 11 take rows 7 to 12, and row 13 is an ad. Themes 12 and 13 then take rows 14 and
        // 15, so only row 15 is ticked.
        store.putInt(AppConstantsKt.getThemeIdKey(), 13);
        open();
        List<List<Integer>> rows = themeAndTickedRows();
        // an ad row follows every six themes
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 14, 15), rows.get(0));
        assertEquals(List.of(15), rows.get(1));
    }

    @Test
    public void tappingAThemeTicksItAloneAndTheKeyboardTakesIt() {
        // Built before the screen opens and while no theme id is stored, so row 0 starts ticked.
        KeyboardHarness keyboard = new KeyboardHarness(InputType.TYPE_CLASS_TEXT, 0);
        open();
        assertEquals(List.of(0), themeAndTickedRows().get(1));

        list.getChildAt(9).performClick(); // theme 8, after the first ad row
        assertEquals(List.of(9), themeAndTickedRows().get(1));
        assertEquals(8, store.getInt(AppConstantsKt.getThemeIdKey()));

        // The keyboard picks up the newly stored theme once its input view is recreated; the
        // colour check reads the recreated view.
        keyboard.restartInputView();
        assertEquals(8, keyboard.service.themeIndex);
        assertEquals(keyboard.service.getColor(R.color.theme_8),
                ((ColorDrawable) keyboard.service.inputRoot.findViewById(R.id.mainLayout).getBackground()).getColor());
    }
}
