/*
 * Drives the keyboard service through a KeyboardHarness on a text field, then checks the field's
 * text after key codes, hardware keys, suggestion taps and editor callbacks. Each test writes the
 * prediction and auto-complete preferences before the harness is built. It types through
 * harness.type and reads the result with harness.text. Suggestions are read off the prediction
 * strip only after a layout pass, because the list's children exist only once it has been laid
 * out. The fullscreen test sets the service's private fullscreen flag and then starts input again,
 * so the service sees that state.
 */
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
    /**
     * Uses a plain text field with no IME options; the four-argument form does the work.
     */
    private static KeyboardHarness keyboard(boolean prediction, boolean autoComplete) {
        return keyboard(prediction, autoComplete, InputType.TYPE_CLASS_TEXT, 0);
    }

    /**
     * Both preferences are written before the harness is constructed, so they are already stored
     * when it starts. The keys must be spelled exactly as here.
     */
    private static KeyboardHarness keyboard(boolean prediction, boolean autoComplete, int inputType, int imeOptions) {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        store.putBoolean("prefPrediction", prediction);
        store.putBoolean("prefAutoComplate", autoComplete);
        return new KeyboardHarness(inputType, imeOptions);
    }

    /**
     * Lays the harness out first, then reads each child of the prediction list as a TextView in
     * child order. An index in the returned list is therefore also the child index to click.
     */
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
        // indexOf gives the child position of "Hello", so the click lands on that suggestion's own
        // view.
        harness.service.predictionList.getChildAt(words.indexOf("Hello")).performClick();
        assertEquals("Hello ", harness.text());
    }

    @Test
    public void separatorEndsTheWordAsTypedOrAsTheFirstSuggestion() {
        KeyboardHarness typed = keyboard(true, false);
        typed.type(-15);
        // Without auto-complete, the space keeps "hel" as typed; with it, as below, the space
        // replaces "hel" with the first suggestion, "help".
        typed.type("hel ");
        assertEquals("hel ", typed.text());
        KeyboardHarness completed = keyboard(true, true);
        completed.type(-15);
        completed.type("hel ");
        assertEquals("help ", completed.text());
        // A bracket also ends the word, but the text gains "hel(" unchanged, so only the space
        // completes it here.
        completed.type("hel(");
        assertEquals("help hel(", completed.text());
    }

    @Test
    public void deleteDropsTheComposingLetterElseTheFieldsLastCharacter() {
        KeyboardHarness harness = keyboard(true, false);
        harness.type(-15);
        harness.type("cat");
        // Trace: "cat" is still composing, so -5 drops its last letter and leaves "ca".
        harness.type(-5);
        assertEquals("ca", harness.text());
        // The space ends the word, giving "ca ". The first -5 then removes the space and the
        // second removes the "a", leaving "c".
        harness.type(' ', -5, -5);
        assertEquals("c", harness.text());
    }

    @Test
    public void enterRunsTheEditorsActionOnceElseTypesANewline() {
        // Each action id gets a fresh single-line field. Key code 10, the newline character, must
        // fire the listener exactly once with that id and add nothing to the text.
        for (int imeAction : new int[]{EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE}) {
            KeyboardHarness field = keyboard(true, false, InputType.TYPE_CLASS_TEXT, imeAction);
            List<Integer> heard = new ArrayList<>();
            field.field.setOnEditorActionListener((view, actionId, event) -> heard.add(actionId));
            field.type(-15);
            field.type("hi");
            field.type(10);
            assertEquals("hi", field.text());
            assertEquals(Arrays.asList(imeAction), heard);
        }
        // A multi-line field with no action makes the same key type "\n" instead.
        KeyboardHarness note = keyboard(true, false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        note.type(-15);
        note.type("hi");
        note.type(10);
        assertEquals("hi\n", note.text());
    }

    @Test
    public void hardwareKeysTypeEveryLetter() {
        KeyboardHarness harness = keyboard(true, false);
        for (int key : new int[]{KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_K,
                KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_T}) {
            // Each key gets a down and an up event, then the main looper is idled so posted work
            // runs, then the selection is reported before the next key. "look", a space and "at"
            // must arrive as "look at".
            harness.service.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            harness.service.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
            shadowOf(Looper.getMainLooper()).idle();
            harness.reportSelection();
        }
        assertEquals("look at", harness.text());
    }

    @Test
    public void closeKeyCommitsTheWordAsItsFirstSuggestion() {
        KeyboardHarness harness = keyboard(true, false);
        harness.type(-15);
        harness.type("wor");
        harness.type(-3);
        // getComposingSpanStart returns -1 when the text has no composing span, which proves the
        // word was committed rather than left composing.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(harness.field.getText()));
        assertEquals("work", harness.text());
    }

    @Test
    public void altSpaceTypesAndroid() {
        KeyboardHarness harness = keyboard(false, false);
        // Sends a single down event carrying META_ALT_ON and no up event; the looper is idled
        // before the check.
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
        // Moving the cursor to 0 and reporting it ends the composing "ab". "c" then goes in at the
        // start as a new word, giving "cab", rather than extending or replacing "ab".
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
        // Passes a copy of the current configuration, so nothing really changes but the callback
        // still runs. The word must be committed and the next letter appended, giving "abc".
        harness.service.onConfigurationChanged(new Configuration(harness.service.getResources().getConfiguration()));
        harness.reportSelection();
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(harness.field.getText()));
        harness.type("c");
        assertEquals("abc", harness.text());
    }

    @Test
    public void inFullscreenTheEditorsCompletionsFillTheStripAndAPickReplacesTheWord() throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("prefPrediction", true);
        // The editor's onCommitCompletion replaces the whole text with the picked completion, so
        // the final text shows exactly which completion the service committed.
        KeyboardHarness harness = new KeyboardHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, 0,
                context -> new EditText(context) {
                    @Override
                    public void onCommitCompletion(CompletionInfo completion) {
                        setText(completion.getText());
                    }
                });
        // Marks the service fullscreen through InputMethodService's private field. onStartInput is
        // then called again as a restart, so the input starts in that state.
        Field fullscreen = InputMethodService.class.getDeclaredField("mIsFullscreen");
        fullscreen.setAccessible(true);
        fullscreen.setBoolean(harness.service, true);
        harness.service.onStartInput(harness.editorInfo, true);
        harness.type(-15);
        harness.type("Ca");
        // Supplies two completions at positions 0 and 1; the strip shows them in that order, so
        // child 1 is "Cape Town".
        harness.service.onDisplayCompletions(new CompletionInfo[]{
                new CompletionInfo(1, 0, "Cairo"), new CompletionInfo(2, 1, "Cape Town")});
        assertEquals(Arrays.asList("Cairo", "Cape Town"), strip(harness));
        harness.service.predictionList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cape Town", harness.text());
        // A null completion array hides the strip, leaving it INVISIBLE rather than GONE.
        harness.service.onDisplayCompletions(null);
        assertEquals(View.INVISIBLE, harness.service.predictionList.getVisibility());
    }
}
