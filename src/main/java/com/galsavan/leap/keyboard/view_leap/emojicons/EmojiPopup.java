/*
 * Wraps a PopupWindow around an EmojiView and forwards its taps. Emoji and backspace taps go to
 * the listeners set here, and the keyboard key dismisses the popup. Showing and dismissing report
 * the state to the PopupListener. initialize must run before showAtBottom, since it sets the
 * content view. The listeners can be set in any order, because each tap reads the current field.
 */
package com.galsavan.leap.keyboard.view_leap.emojicons;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/** The emoji popup over the keyboard view. The listeners are read when the user taps. */
public class EmojiPopup extends PopupWindow {
    public interface BackspaceListener {
        void onTap(View view);
    }

    /** onPopupState hears View.VISIBLE when the popup shows and View.GONE when it closes. */
    public interface PopupListener {
        void onPopupClosed();

        void onPopupState(int state);
    }

    private final View rootView;
    private final Context context;
    private EmojiView.EmojiClickListener emojiClickListener;
    private BackspaceListener backspaceListener;
    private PopupListener popupListener;

    public EmojiPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.context = context;
        // Runs however the popup closes, including through the keyboard key, and reports GONE
        // before calling onPopupClosed.
        setOnDismissListener(() -> {
            if (popupListener != null) {
                popupListener.onPopupState(View.GONE);
                popupListener.onPopupClosed();
            }
        });
    }

    /** Builds the content anew, so it takes the current keyboard theme. */
    public void initialize() {
        // Each call builds a fresh EmojiView, which reads the theme as it is at that moment.
        EmojiView emojiView = new EmojiView(context);
        emojiView.setEmojiClickListener(emoji -> {
            if (emojiClickListener != null) {
                emojiClickListener.onEmojiClick(emoji);
            }
        });
        emojiView.setBackspaceClickListener(view -> {
            if (backspaceListener != null) {
                backspaceListener.onTap(view);
            }
        });
        emojiView.setKeyboardClickListener(view -> dismiss());
        setContentView(emojiView);
    }

    /**
     * PopupWindow applies the new size when the popup is next shown or updated.
     */
    public void updateSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // VISIBLE is reported only after showAtLocation has been called.
        if (popupListener != null) {
            popupListener.onPopupState(View.VISIBLE);
        }
    }

    public void setEmojiClickListener(EmojiView.EmojiClickListener listener) {
        this.emojiClickListener = listener;
    }

    public void setBackspaceListener(BackspaceListener listener) {
        this.backspaceListener = listener;
    }

    public void setPopupListener(PopupListener listener) {
        this.popupListener = listener;
    }
}
