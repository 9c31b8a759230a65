package com.galsavan.leap.keyboard.services_leap;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.galsavan.leap.keyboard.view_leap.customView.LayoutKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Drives the keyboard service as Android does for an app's text field: the service is created,
 * the field's own input connection starts the input (onInitializeInterface, onStartInput), the
 * input view is created and started, and each edit is reported back through onUpdateSelection.
 */
public final class KeyboardHarness {
    public final KeyboardInputMethodService service;
    public final EditText field;
    public final EditorInfo editorInfo = new EditorInfo();
    private int selection;

    public KeyboardHarness(int inputType, int imeOptions) {
        service = Robolectric.buildService(KeyboardInputMethodService.class).create().get();
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        InputMethod method = (InputMethod) service.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        service.setInputView(service.onCreateInputView());
        service.onStartInputView(editorInfo, false);
    }

    /** Starts the input view again, as Android does when the field is focused anew. */
    public void restartInputView() {
        service.onStartInputView(editorInfo, true);
    }

    /** Sends each key code as a tap on the keyboard view does. */
    public void type(int... codes) {
        for (int code : codes) {
            service.onKey(code, null);
            reportSelection();
        }
    }

    public void type(String text) {
        type(text.codePoints().toArray());
    }

    /** What the editor reports after an edit: its new selection and composing span. */
    public void reportSelection() {
        Editable text = field.getText();
        int now = Selection.getSelectionEnd(text);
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
        return Arrays.deepEquals(codes(service.keyboardView.getKeyboard()),
                codes(new LayoutKeyboard(service, xmlLayout)));
    }

    private static int[][] codes(LayoutKeyboard keyboard) {
        return keyboard.getKeys().stream().map(key -> key.codes).toArray(int[][]::new);
    }
}
