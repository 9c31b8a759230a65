package com.galsavan.leap.keyboard.services_leap;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.Model_leap.DictionaryModel;
import com.galsavan.leap.keyboard.utils.SuggestionFormatter;
import com.galsavan.leap.keyboard.view_leap.customView.LayoutKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dictionaryGivesAtMostFiveWordsWithThePrefixMostCommonFirst() {
        DictionaryModel dictionary = DictionaryModel.getInstance(context.getResources().openRawResource(R.raw.dict));
        assertEquals(Arrays.asList("help", "hello", "hell", "helping", "helped"), dictionary.complete("hel"));
        assertEquals(Collections.emptyList(), dictionary.complete("qqz"));
    }

    @Test
    public void suggestionTakesTheCaseThatWasTyped() {
        assertEquals("hello", SuggestionFormatter.format("hel", "hello"));
        assertEquals("Hello", SuggestionFormatter.format("Hel", "hello"));
        assertEquals("HELLO", SuggestionFormatter.format("HEL", "hello"));
        assertEquals("I", SuggestionFormatter.format("I", "i"));
    }

    @Test
    public void enterKeyIsLabelledForTheEditorsAction() {
        LayoutKeyboard keyboard = new LayoutKeyboard(context, R.xml.qwerty_eng);
        Keyboard.Key enter = keyboard.getKeys().stream().filter(key -> key.codes[0] == 10).findFirst().get();
        keyboard.applyImeOptions(context.getResources(), EditorInfo.IME_ACTION_SEND);
        assertEquals("Send", enter.label.toString());
        keyboard.applyImeOptions(context.getResources(), EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals("Enter", enter.label.toString());
    }
}
