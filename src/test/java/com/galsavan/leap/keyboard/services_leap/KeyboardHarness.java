/*
 * Wraps a started KeyboardInputMethodService and an EditText on a plain activity, so tests can
 * type through the service and read the field. The constructor performs the start in the order the
 * service expects. type sends keys through onKey, then reportSelection feeds the new cursor back
 * through onUpdateSelection; focus and restartInputView replay later starts. selection carries the
 * last reported cursor between calls, so edits must go through type or be followed by
 * reportSelection.
 */
package com.galsavan.leap.keyboard.services_leap;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.galsavan.leap.keyboard.view_leap.customView.LayoutKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the keyboard service as Android does for a text field on an app's screen: the service is
 * created, the field's own input connection starts the input (onInitializeInterface, onStartInput), the
 * input view is created and started, and each edit is reported back through onUpdateSelection.
 */
public final class KeyboardHarness {
    public final KeyboardInputMethodService service;
    public final EditText field;
    /**
     * Filled by the field's onCreateInputConnection; focus replaces it with a fresh one for each
     * new start.
     */
    public EditorInfo editorInfo = new EditorInfo();
    private final InputMethod method;
    /**
     * The cursor end from the last report, passed as the old selection on the next one. It starts
     * at 0 for the empty field.
     */
    private int selection;

    public KeyboardHarness(int inputType, int imeOptions) {
        this(inputType, imeOptions, EditText::new);
    }

    /** The field is made by the app's screen, e.g. an auto-complete field. */
    public KeyboardHarness(int inputType, int imeOptions, Function<Context, EditText> newField) {
        service = Robolectric.buildService(KeyboardInputMethodService.class).create().get();
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        field = newField.apply(app.get());
        app.get().setContentView(field);
        // The window must have focus for requestFocus to make the field focused.
        app.windowFocusChanged(true);
        field.requestFocus();
        // Set before onCreateInputConnection, which copies the field's input type and IME options
        // into editorInfo.
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        // startInput runs onInitializeInterface and onStartInput with the field's own connection,
        // so text the service commits lands in the field's Editable.
        method = (InputMethod) service.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        // The input view is created and set before onStartInputView, which uses it.
        service.setInputView(service.onCreateInputView());
        service.onStartInputView(editorInfo, false);
    }

    /** Starts the input view again, as Android does when the field is focused anew. */
    public void restartInputView() {
        service.onStartInputView(editorInfo, true);
    }

    /** The screen focuses the field again with another input type: input and input view start anew. */
    public void focus(int inputType) {
        field.setInputType(inputType);
        editorInfo = new EditorInfo();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
    }

    /** Sends each key code as a tap on the keyboard view does. */
    public void type(int... codes) {
        for (int code : codes) {
            service.onKey(code, null);
            // Idling after each key lets posted work finish before the selection is reported.
            shadowOf(Looper.getMainLooper()).idle();
            reportSelection();
        }
    }

    public void type(String text) {
        // Each code point is sent as one key code, so a character outside the BMP, such as an
        // emoji, goes as a single key.
        type(text.codePoints().toArray());
    }

    /** What the editor reports after an edit: its new selection and composing span. */
    public void reportSelection() {
        Editable text = field.getText();
        int now = Selection.getSelectionEnd(text);
        // Only the cursor is reported: old and new selections are each collapsed to one position.
        // The composing bounds are -1 when there is no composing span.
        service.onUpdateSelection(selection, selection, now, now,
                BaseInputConnection.getComposingSpanStart(text), BaseInputConnection.getComposingSpanEnd(text));
        selection = now;
    }

    public String text() {
        return field.getText().toString();
    }

    /** Lays the input view out on a phone-sized screen, so its lists make their rows. */
    public void layout() {
        View root = service.inputRoot;
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** Whether the keyboard view shows the keyboard of that xml layout. */
    public boolean shows(int xmlLayout) {
        // Keyboards are compared by their keys' code arrays in order, so two layouts with the same
        // codes count as the same. Labels and sizes are not compared.
        return Arrays.deepEquals(codes(service.keyboardView.getKeyboard()),
                codes(new LayoutKeyboard(service, xmlLayout)));
    }

    private static int[][] codes(LayoutKeyboard keyboard) {
        return keyboard.getKeys().stream().map(key -> key.codes).toArray(int[][]::new);
    }
}
