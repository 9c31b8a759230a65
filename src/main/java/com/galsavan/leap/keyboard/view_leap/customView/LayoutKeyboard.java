/*
 * Extends the platform Keyboard by catching the Enter key while the xml layout is parsed, then
 * relabelling it later from the editor's options and replacing any icon with a text label.
 */
package com.galsavan.leap.keyboard.view_leap.customView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.galsavan.keyboard.R;

/** A keyboard built from an xml layout whose Enter key (code 10) is labelled for the editor's action. */
public class LayoutKeyboard extends Keyboard {
    /**
     * Set while the super constructor parses the layout; an initializer on this field would run
     * after that parsing and clear it. It stays null when the layout has no key with code 10.
     */
    private Key enterKey;

    public LayoutKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        // When several keys carry code 10, the last one parsed is kept.
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        return key;
    }

    /** Labels the Enter key go, search, send, next or done as the editor asks, else Enter. */
    public void applyImeOptions(Resources res, int options) {
        if (enterKey == null) {
            return;
        }
        int label;
        // IME_FLAG_NO_ENTER_ACTION stays in the masked value, so with that flag set no case
        // matches and the key reads Enter; IME_ACTION_SEARCH alone gives the search label.
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                label = R.string.label_go_key;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = R.string.label_search_key;
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = R.string.label_send_key;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = R.string.label_next_key;
                break;
            case EditorInfo.IME_ACTION_DONE:
                label = R.string.label_done_key;
                break;
            default:
                label = R.string.label_enter_key;
                break;
        }
        // The icon is dropped so that only the new label stands for the key.
        enterKey.icon = null;
        enterKey.label = res.getText(label);
    }
}
