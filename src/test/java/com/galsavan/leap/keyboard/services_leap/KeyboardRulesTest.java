/*
 * Checks rules that need no running service: dictionary completion, case matching of suggestions,
 * the enter key's label, and whether email domain labels fit their keys. Each test builds its
 * object straight from resources.
 */
package com.galsavan.leap.keyboard.services_leap;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.Model_leap.DictionaryModel;
import com.galsavan.leap.keyboard.utils.SuggestionFormatter;
import com.galsavan.leap.keyboard.view_leap.customView.LayoutKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dictionaryGivesAtMostFiveWordsWithThePrefixMostCommonFirst() {
        DictionaryModel dictionary = DictionaryModel.getInstance(context.getResources().openRawResource(R.raw.dict));
        // The result holds at most five words, in the dictionary's ranked order. A prefix with no
        // match gives an empty list, not null.
        assertEquals(Arrays.asList("help", "hello", "hell", "helping", "helped"), dictionary.complete("hel"));
        assertEquals(Collections.emptyList(), dictionary.complete("qqz"));
    }

    @Test
    public void suggestionTakesTheCaseThatWasTyped() {
        assertEquals("hello", SuggestionFormatter.format("hel", "hello"));
        assertEquals("Hello", SuggestionFormatter.format("Hel", "hello"));
        assertEquals("HELLO", SuggestionFormatter.format("HEL", "hello"));
        // A one-letter upper-case prefix upper-cases the whole word.
        assertEquals("I", SuggestionFormatter.format("I", "i"));
    }

    @Test
    public void enterKeyIsLabelledForTheEditorsAction() {
        LayoutKeyboard keyboard = new LayoutKeyboard(context, R.xml.qwerty_eng);
        // Enter is found as the key whose first code is 10.
        Keyboard.Key enter = keyboard.getKeys().stream().filter(key -> key.codes[0] == 10).findFirst().get();
        keyboard.applyImeOptions(context.getResources(), EditorInfo.IME_ACTION_SEND);
        assertEquals("Send", enter.label.toString());
        // IME_FLAG_NO_ENTER_ACTION wins over the action, so the label goes back to Enter.
        keyboard.applyImeOptions(context.getResources(), EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals("Enter", enter.label.toString());
    }

    /** On a 1080 px wide screen, each domain key's label fits its key, as the keyboard view draws it. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emailLayoutsShowEveryDomainLabelWhole() {
        // NATIVE graphics mode makes measureText return real widths. The bold 15 sp size is
        // converted with the screen's metrics; at xxhdpi that gives 45 px.
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        for (int layout : new int[]{R.xml.eng_email, R.xml.eng_c_email, R.xml.eng_shift_email}) {
            for (Keyboard.Key key : new LayoutKeyboard(context, layout).getKeys()) {
                // Codes -54 through -46 are the domain keys checked here.
                if (key.codes[0] <= -46 && key.codes[0] >= -54) {
                    assertTrue(key.label + " fits", paint.measureText(key.label.toString()) < key.width);
                    // w360dp at xxhdpi is 1080 px wide, so no key may end past x 1080.
                    assertTrue(key.label + " on screen", key.x + key.width <= 1080);
                }
            }
        }
    }
}
