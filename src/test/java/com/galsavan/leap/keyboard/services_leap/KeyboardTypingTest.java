package com.galsavan.leap.keyboard.services_leap;

import android.content.res.Configuration;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.local.prefs.store.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    private static KeyboardHarness keyboard(boolean prediction, boolean autoComplete) {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        store.putBoolean("prefPrediction", prediction);
        store.putBoolean("prefAutoComplate", autoComplete);
        return new KeyboardHarness(InputType.TYPE_CLASS_TEXT, 0);
    }

    private static List<String> strip(KeyboardHarness harness) {
        harness.layout();
        RecyclerView list = harness.service.predictionList;
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void typesArabicAndEnglishLetters() {
        KeyboardHarness harness = keyboard(false, false);
        harness.type("سلام ");
        harness.type(-15);
        harness.type("hi");
        assertEquals("سلام hi", harness.text());
    }

    @Test
    public void tappedSuggestionIsCommittedWithASpace() {
        KeyboardHarness harness = keyboard(true, false);
        harness.type(-15);
        harness.type("Hel");
        List<String> words = strip(harness);
        harness.service.predictionList.getChildAt(words.indexOf("Hello")).performClick();
        assertEquals("Hello ", harness.text());
    }

    @Test
    public void separatorEndsTheWordAsTypedOrAsTheFirstSuggestion() {
        KeyboardHarness typed = keyboard(true, false);
        typed.type(-15);
        typed.type("hel ");
        assertEquals("hel ", typed.text());
        KeyboardHarness completed = keyboard(true, true);
        completed.type(-15);
        completed.type("hel ");
        assertEquals("help ", completed.text());
    }

    @Test
    public void deleteDropsTheComposingLetterElseTheFieldsLastCharacter() {
        KeyboardHarness harness = keyboard(true, false);
        harness.type(-15);
        harness.type("cat");
        harness.type(-5);
        assertEquals("ca", harness.text());
        harness.type(' ', -5, -5);
        assertEquals("c", harness.text());
    }

    @Test
    public void enterRunsTheEditorsActionElseTypesANewline() {
        KeyboardHarness search = new KeyboardHarness(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        int[] action = {0};
        search.field.setOnEditorActionListener((view, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        search.type(10);
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        KeyboardHarness note = new KeyboardHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        note.type("ok");
        note.type(10);
        assertEquals("ok\n", note.text());
    }

    @Test
    public void closeKeyCommitsTheWordAsItsFirstSuggestion() {
        KeyboardHarness harness = keyboard(true, false);
        harness.type(-15);
        harness.type("wor");
        harness.type(-3);
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(harness.field.getText()));
        assertEquals("work", harness.text());
    }

    @Test
    public void altSpaceTypesAndroid() {
        KeyboardHarness harness = keyboard(false, false);
        harness.service.onKeyDown(KeyEvent.KEYCODE_SPACE,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android", harness.text());
    }

    @Test
    public void movingTheCursorAwayEndsTheWord() {
        KeyboardHarness harness = keyboard(true, false);
        harness.type(-15);
        harness.type("ab");
        harness.field.setSelection(0);
        harness.reportSelection();
        harness.type("c");
        assertEquals("cab", harness.text());
    }

    @Test
    public void configurationChangeCommitsTheWord() {
        KeyboardHarness harness = keyboard(true, false);
        harness.type(-15);
        harness.type("ab");
        harness.service.onConfigurationChanged(new Configuration(harness.service.getResources().getConfiguration()));
        harness.reportSelection();
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(harness.field.getText()));
        harness.type("c");
        assertEquals("abc", harness.text());
    }

    @Test
    public void inFullscreenTheEditorsCompletionsFillTheStripAndAPickCommitsIt() throws Exception {
        KeyboardHarness harness = new KeyboardHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, 0,
                context -> new EditText(context) {
                    @Override
                    public void onCommitCompletion(CompletionInfo completion) {
                        setText(completion.getText());
                    }
                });
        Field fullscreen = InputMethodService.class.getDeclaredField("mIsFullscreen");
        fullscreen.setAccessible(true);
        fullscreen.setBoolean(harness.service, true);
        harness.service.onStartInput(harness.editorInfo, true);
        harness.service.onDisplayCompletions(new CompletionInfo[]{
                new CompletionInfo(1, 0, "Cairo"), new CompletionInfo(2, 1, "Casablanca")});
        assertEquals(Arrays.asList("Cairo", "Casablanca"), strip(harness));
        harness.service.predictionList.getChildAt(1).performClick();
        assertEquals("Casablanca", harness.text());
    }
}
