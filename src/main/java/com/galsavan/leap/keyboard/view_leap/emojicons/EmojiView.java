/*
 * Builds the emoji panel in code: a vertical layout with an eight-column emoji grid above a row of
 * two keys. The background comes from theme_backgrounds at EmojiStyle.currentTheme and is read
 * once, at construction; the text colour is chosen from the background's luminance. Click handling
 * is attached only through the setters, which EmojiPopup calls after creating the view.
 */
package com.galsavan.leap.keyboard.view_leap.emojicons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiItem;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiStyle;

/**
 * A grid of emoji over a key back to the keyboard and a backspace key, in the colours of the
 * keyboard theme.
 */
public class EmojiView extends LinearLayout {
    public interface EmojiClickListener {
        void onEmojiClick(EmojiItem emoji);
    }

    private final GridView grid;
    private final Button backspace;
    private final Button keyboardKey;

    public EmojiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        TypedArray backgrounds = getResources().obtainTypedArray(R.array.theme_backgrounds);
        // Falls back to white when the entry for the current theme is undefined.
        int background = backgrounds.getColor(EmojiStyle.currentTheme, Color.WHITE);
        // The array is recycled right after the read, and it must not be used once recycled.
        backgrounds.recycle();
        // Light backgrounds get black text and dark ones white: white, with luminance 1.0, gets
        // black, and black, with luminance 0, gets white.
        final int textColor = ColorUtils.calculateLuminance(background) > 0.5 ? Color.BLACK : Color.WHITE;
        setBackgroundColor(background);

        grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.emoji_list)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds; each recycled cell
                // gets its centring and colour set again.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(textColor);
                return view;
            }
        });
        // A height of 0 with weight 1 lets the grid take all the height left after the key row.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout keys = new LinearLayout(context);
        // Added first, so the keyboard key comes before backspace in the row.
        keyboardKey = addKey(keys, R.string.emoji_keyboard, textColor);
        backspace = addKey(keys, R.string.emoji_backspace, textColor);
        addView(keys, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A key with a word on it, in the theme's text colour, taking an equal share of the row. */
    private static Button addKey(LinearLayout row, int label, int textColor) {
        Button key = new Button(row.getContext());
        key.setText(label);
        key.setTextColor(textColor);
        key.setBackgroundColor(Color.TRANSPARENT);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }

    public void setEmojiClickListener(final EmojiClickListener listener) {
        // Each tap wraps the tapped string in a new EmojiItem.
        grid.setOnItemClickListener((parent, view, position, id) ->
                listener.onEmojiClick(new EmojiItem((String) parent.getItemAtPosition(position))));
    }

    public void setBackspaceClickListener(OnClickListener listener) {
        backspace.setOnClickListener(listener);
    }

    public void setKeyboardClickListener(OnClickListener listener) {
        keyboardKey.setOnClickListener(listener);
    }
}
