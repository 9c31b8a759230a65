/*
 * Drives the emoji popup through a KeyboardHarness built on a text field. The theme is stored
 * before the keyboard starts, the emoji button opens the popup, and taps on its grid and
 * bottom-bar buttons are checked against the field's text. The popup is read from the service's
 * emojiPopup field after each open.
 */
package com.galsavan.leap.keyboard.services_leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.galsavan.leap.keyboard.view_leap.activities.VoicePopupWindow;
import com.galsavan.leap.keyboard.view_leap.emojicons.EmojiPopup;
import com.galsavan.leap.keyboard.view_leap.emojicons.EmojiView;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiStyle;
import com.google.android.gms.ads.AdLoader;

import data.local.prefs.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji popup, opened and used through the keyboard service. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPopupTest {
    /**
     * Rebuilt by keyboard() in each test; open() and the asserts reach the service through it.
     */
    private KeyboardHarness h;

    @Before
    public void reset() {
        // Static state is reset before each test so a value left by another test can't change this
        // test's keyboard.
        AdLoader.clearQueue();
        VoicePopupWindow.dismissed = true;
        EmojiStyle.currentTheme = 0;
    }

    /** The keyboard in a theme on a text field. */
    private void keyboard(int theme) {
        // Stored before the harness is built, because the theme is read as the input view starts.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putInt(AppConstantsKt.getKeyboardThemeKey(), theme);
        h = VoiceTypingTest.keyboardOnField();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EmojiView open() {
        h.service.emoticonButton.performClick();
        return (EmojiView) h.service.emojiPopup.getContentView();
    }

    @Test
    public void emojiButtonAndKeyOpenPopupOverKeyboardInItsTheme() {
        keyboard(7);
        // Laid out first so inputContainer has a size for the popup to match.
        h.layout();
        EmojiView view = open();
        EmojiPopup popup = h.service.emojiPopup;
        assertTrue(popup.isShowing());
        assertTrue(h.service.inputContainer.getHeight() > 0);
        assertEquals(h.service.inputContainer.getWidth(), popup.getWidth());
        assertEquals(h.service.inputContainer.getHeight(), popup.getHeight());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.theme_7),
                ((ColorDrawable) view.getBackground()).getColor());
        popup.dismiss();
        // Key code -999 opens the popup again, as the keyboard's emoji key.
        h.type(-999);
        assertTrue(popup.isShowing());
    }

    @Test
    public void tappedEmojiIsCommittedAfterTypedWordAndAbcKeyGoesBackToTyping() {
        keyboard(0);
        h.type("hi");
        EmojiView view = open();
        // Measured and laid out by hand so the grid makes its cells before one is clicked.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        GridView grid = (GridView) view.getChildAt(0);
        TextView cell = (TextView) grid.getChildAt(2);
        grid.performItemClick(cell, 2, grid.getItemIdAtPosition(2));
        // Reported so the service sees the cursor after the emoji before the next key arrives.
        h.reportSelection();
        // The ABC button is the first child of the popup's second child, the bar under the grid.
        Button abc = (Button) ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        assertEquals("ABC", abc.getText().toString());
        abc.performClick();
        assertFalse(h.service.emojiPopup.isShowing());
        h.type("a");
        assertEquals("hi" + cell.getText() + "a", h.text());
    }

    @Test
    public void backspaceDeletesAsDeleteKey() {
        keyboard(0);
        // -15 switches to the English layout first, as KeyboardLayoutsTest shows.
        h.type(-15);
        h.type("ab c");
        View backspace = ((ViewGroup) open().getChildAt(1)).getChildAt(1);
        // Each click deletes one character. The fifth click lands on an empty field and leaves it
        // empty.
        for (String left : new String[] {"ab ", "ab", "a", "", ""}) {
            backspace.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            h.reportSelection();
            assertEquals(left, h.text());
        }
        // Backspacing down to an empty field leaves the keyboard shifted.
        assertTrue(h.service.keyboardView.isShifted());
    }

    @Test
    public void newInputViewOrConfigurationDismissesPopup() {
        keyboard(0);
        open();
        EmojiPopup popup = h.service.emojiPopup;
        h.restartInputView();
        assertFalse(popup.isShowing());
        open();
        // A copy of the current configuration is enough to trigger the dismissal.
        h.service.onConfigurationChanged(new Configuration(h.service.getResources().getConfiguration()));
        assertFalse(h.service.emojiPopup.isShowing());
    }
}
