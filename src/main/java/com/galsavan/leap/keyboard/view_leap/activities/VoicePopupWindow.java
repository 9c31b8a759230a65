/*
 * Popup panel for voice input that sits where the soft keyboard is and takes on its height. The
 * panel is inflated from one of fourteen layouts picked by layoutIndex. Its keys forward taps to
 * optional listeners set through the setters, and the back key repeats while held through
 * TouchRepeater. registerKeyboardListener measures the keyboard on each global layout, resizes the
 * popup to match, reports the change to ProgressListener and shows the popup if pendingShow was
 * set. Text colors follow EmojiStyle.currentTheme, and the static dismissed flag is shared by all
 * instances.
 */
package com.galsavan.leap.keyboard.view_leap.activities;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiStyle;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;

public class VoicePopupWindow extends PopupWindow {
    /**
     * Shared across all instances; set true when a language key closes the popup.
     */
    public static boolean dismissed = true;
    View anchorView;
    Context context;
    CommaListener commaListener;
    ImageView startIcon;
    BackListener backListener;
    public RecognitionProgressView progressView;
    ProgressListener progressListener;
    SpaceListener spaceListener;
    StartListener startListener;
    TextView languageView;
    /**
     * Whether the last layout pass judged the soft keyboard open; used so onProgress fires only
     * when the keyboard goes from hidden to shown.
     */
    public Boolean keyboardShown = false;
    /**
     * Set by callers to ask for showAtBottom once the keyboard has been measured; cleared after
     * that show.
     */
    public Boolean pendingShow = false;
    TextView messageView;
    /**
     * Last measured keyboard height in pixels, 0 until the first layout pass that sees the
     * keyboard open.
     */
    public int keyboardHeight = 0;
    /**
     * Chooses the layout in buildContentView: 1 to 13 map to numbered layouts, and any other value
     * maps to the default.
     */
    int layoutIndex;
    DotListener dotListener;

    // Fires the click once on touch down, then keeps repeating it while the view is held
    public static class TouchRepeater implements View.OnTouchListener {
        /**
         * Click action run on touch down and on every repeat.
         */
        public final View.OnClickListener clickAction;
        private int initialDelay;
        /**
         * Reschedules itself repeatInterval later, tagged with touchedView as token, before firing
         * the click. Once touchedView is null after a release, the chain stops. Example for the
         * back key (1000, 50): clicks at 0, 1000, 1050, 1100 ms and so on until release.
         */
        private Runnable repeatTask = new Runnable() {
            @Override
            public void run() {
                if (TouchRepeater.this.touchedView != null) {
                    TouchRepeater.this.handler.removeCallbacksAndMessages(TouchRepeater.this.touchedView);
                    TouchRepeater.this.handler.postAtTime(TouchRepeater.this.repeatTask, TouchRepeater.this.touchedView, SystemClock.uptimeMillis() + TouchRepeater.this.repeatInterval);
                    TouchRepeater.this.clickAction.onClick(TouchRepeater.this.touchedView);
                }
            }
        };
        public final int repeatInterval;
        /**
         * View currently held, or null; it is also the token under which repeats are posted, so
         * removeCallbacksAndMessages(touchedView) cancels just those.
         */
        public View touchedView;

        /**
         * Rejects a null listener and negative intervals with IllegalArgumentException; zero
         * intervals are allowed.
         */
        public TouchRepeater(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
            if (clickListener == null) {
                throw new IllegalArgumentException("null runnable");
            }
            if (initialInterval < 0 || normalInterval < 0) {
                throw new IllegalArgumentException("negative interval");
            }
            this.initialDelay = initialInterval;
            this.repeatInterval = normalInterval;
            this.clickAction = clickListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Moving keeps the repeat running, and only up, cancel or outside stops it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchedView = v;
                    this.handler.removeCallbacks(this.repeatTask);
                    // The first repeat waits initialDelay while the click below fires at once;
                    // removing repeatTask first drops any chain left from an earlier press.
                    this.handler.postAtTime(this.repeatTask, this.touchedView, SystemClock.uptimeMillis() + this.initialDelay);
                    this.clickAction.onClick(v);
                    // Returning true consumes the down event, so the move and up events of the
                    // gesture reach this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Clears every pending repeat tagged with the held view, then drops the view,
                    // so a repeat already running finds null and stops.
                    this.handler.removeCallbacksAndMessages(this.touchedView);
                    this.touchedView = null;
                    return true;
                case MotionEvent.ACTION_MOVE:
                default:
                    return false;
            }
        }

        /**
         * Field initializers run before the constructor body, so the handler exists by the first
         * touch; it binds to the looper of the thread that creates the repeater.
         */
        public Handler handler = new Handler();
    }

    /**
     * Builds and installs the content view first, so the view fields are set before any other
     * method uses them.
     */
    public VoicePopupWindow(View anchorView, Context context, int layoutIndex, String language) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.layoutIndex = layoutIndex;
        View contentView = buildContentView();
        setContentView(contentView);
        // Requests that the soft keyboard be shown when the popup's window gains focus.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Until a keyboard is measured, width matches the parent and height comes from
        // keyboard_height.
        updateSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.keyboard_height));
    }

    /**
     * Inflates without a parent, so the root's XML layout params are not applied and the size
     * comes from updateSize. Every layout must hold the ids looked up here, because each lookup
     * result is used directly.
     */
    private View buildContentView() {
        View v;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (this.layoutIndex) {
            case 1:
                v = inflater.inflate(R.layout.custome_voice1, (ViewGroup) null, false);
                break;
            case 2:
                v = inflater.inflate(R.layout.custome_voice2, (ViewGroup) null, false);
                break;
            case 3:
                v = inflater.inflate(R.layout.custome_voice3, (ViewGroup) null, false);
                break;
            case 4:
                v = inflater.inflate(R.layout.custome_voice4, (ViewGroup) null, false);
                break;
            case 5:
                v = inflater.inflate(R.layout.custome_voice5, (ViewGroup) null, false);
                break;
            case 6:
                v = inflater.inflate(R.layout.custome_voice6, (ViewGroup) null, false);
                break;
            case 7:
                v = inflater.inflate(R.layout.custome_voice7, (ViewGroup) null, false);
                break;
            case 8:
                v = inflater.inflate(R.layout.custome_voice8, (ViewGroup) null, false);
                break;
            case 9:
                v = inflater.inflate(R.layout.custome_voice9, (ViewGroup) null, false);
                break;
            case 10:
                v = inflater.inflate(R.layout.custome_voice10, (ViewGroup) null, false);
                break;
            case 11:
                v = inflater.inflate(R.layout.custome_voice11, (ViewGroup) null, false);
                break;
            case 12:
                v = inflater.inflate(R.layout.custome_voice12, (ViewGroup) null, false);
                break;
            case 13:
                v = inflater.inflate(R.layout.custome_voice13, (ViewGroup) null, false);
                break;
            default:
                v = inflater.inflate(R.layout.custome_voice, (ViewGroup) null, false);
                break;
        }
        this.progressView = (RecognitionProgressView) v.findViewById(R.id.recognition_view);
        this.startIcon = (ImageView) v.findViewById(R.id.start);
        this.languageView = (TextView) v.findViewById(R.id.textview_language);
        this.messageView = (TextView) v.findViewById(R.id.message);
        // Back repeats: one tap on press, then after 1000 ms one every 50 ms while held.
        v.findViewById(R.id.back).setOnTouchListener(new TouchRepeater(1000, 50, new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Each key forwards its tap only when its listener has been set; with no listener,
                // the tap is dropped.
                if (VoicePopupWindow.this.backListener != null) {
                    VoicePopupWindow.this.backListener.onTap(v2);
                }
            }
        }));
        v.findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (VoicePopupWindow.this.startListener != null) {
                    VoicePopupWindow.this.startListener.onTap(v2);
                }
            }
        });
        v.findViewById(R.id.dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (VoicePopupWindow.this.dotListener != null) {
                    VoicePopupWindow.this.dotListener.onTap(v2);
                }
            }
        });
        v.findViewById(R.id.comma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (VoicePopupWindow.this.commaListener != null) {
                    VoicePopupWindow.this.commaListener.onTap(v2);
                }
            }
        });
        v.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (VoicePopupWindow.this.spaceListener != null) {
                    VoicePopupWindow.this.spaceListener.onTap(v2);
                }
            }
        });
        v.findViewById(R.id.engg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Both language keys do the same thing: mark the shared flag, close the popup,
                // then stop and play the progress view as dismissAndReset does.
                VoicePopupWindow.dismissed = true;
                VoicePopupWindow.this.dismiss();
                VoicePopupWindow.this.progressView.stop();
                VoicePopupWindow.this.progressView.play();
            }
        });
        v.findViewById(R.id.eng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                VoicePopupWindow.dismissed = true;
                VoicePopupWindow.this.dismiss();
                VoicePopupWindow.this.progressView.stop();
                VoicePopupWindow.this.progressView.play();
            }
        });
        return v;
    }

    /**
     * Before API 17 this uses the anchor's root view height; from 17 on, it uses the default
     * display's heightPixels from DisplayMetrics.
     */
    public int getScreenHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return this.anchorView.getRootView().getHeight();
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Swaps the start icon for the recognition view; setListeningState swaps them back.
     */
    public void showProgress() {
        this.progressView.setVisibility(View.VISIBLE);
        this.startIcon.setVisibility(View.GONE);
    }

    public void setCommaListener(CommaListener listener) {
        this.commaListener = listener;
    }

    public void setDotListener(DotListener listener) {
        this.dotListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setSpaceListener(SpaceListener listener) {
        this.spaceListener = listener;
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    public void setNoopListener(NoopListener listener) {
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public interface BackListener {
        void onTap(View view);
    }

    public interface CommaListener {
        void onTap(View view);
    }

    public interface DotListener {
        void onTap(View view);
    }

    public interface ProgressListener {
        /**
         * Receives the keyboard height in pixels when the keyboard is first seen open.
         */
        void onProgress(int i);

        /**
         * Called on every layout pass that judges the keyboard hidden, not only when it changes.
         */
        void onIdle();
    }

    public interface SpaceListener {
        void onTap(View view);
    }

    public interface StartListener {
        void onTap(View view);
    }

    public interface NoopListener {
    }

    /**
     * Width and height go straight to PopupWindow, so MATCH_PARENT and pixel sizes both work; the
     * new size applies the next time the popup is shown or updated.
     */
    public void updateSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Each call adds another global layout listener to the anchor's view tree; none is removed
     * here.
     */
    public void registerKeyboardListener() {
        this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                VoicePopupWindow.this.anchorView.getWindowVisibleDisplayFrame(r);
                // Covered height is the screen height minus the visible frame, less the status bar
                // when a dimension resource of that name is found. Example: a screen of 2000, a
                // frame from 60 to 1200 and a status bar of 60 give 2000 - 1140 - 60 = 800, so the
                // keyboard is taken as 800 px tall. With the frame from 60 to 2000 the result is
                // 0, and the keyboard counts as hidden.
                int heightDiff = VoicePopupWindow.this.getScreenHeight() - (r.bottom - r.top);
                int resourceId = VoicePopupWindow.this.context.getResources().getIdentifier("status_bar_height", "dimen", VoicePopupWindow.this.anchorView.getContext().getPackageName());
                if (resourceId > 0) {
                    heightDiff -= VoicePopupWindow.this.context.getResources().getDimensionPixelSize(resourceId);
                }
                // A covered height above 100px is taken as the soft keyboard being open
                if (heightDiff > 100) {
                    VoicePopupWindow.this.keyboardHeight = heightDiff;
                    VoicePopupWindow.this.updateSize(ViewGroup.LayoutParams.MATCH_PARENT, VoicePopupWindow.this.keyboardHeight);
                    // onProgress fires only on the hidden-to-shown change, because keyboardShown
                    // is set right after it.
                    if (!VoicePopupWindow.this.keyboardShown.booleanValue() && VoicePopupWindow.this.progressListener != null) {
                        VoicePopupWindow.this.progressListener.onProgress(VoicePopupWindow.this.keyboardHeight);
                    }
                    VoicePopupWindow.this.keyboardShown = true;
                    // A show requested before the keyboard was measured happens here, at the fresh
                    // height, and only once.
                    if (VoicePopupWindow.this.pendingShow.booleanValue()) {
                        VoicePopupWindow.this.showAtBottom();
                        VoicePopupWindow.this.pendingShow = false;
                        return;
                    }
                    return;
                }
                VoicePopupWindow.this.keyboardShown = false;
                if (VoicePopupWindow.this.progressListener != null) {
                    VoicePopupWindow.this.progressListener.onIdle();
                }
            }
        });
    }

    public void setLanguage(String language) {
        this.languageView.setText(language);
    }

    /**
     * With replace false, the color is reset from the theme: themes 0, 3, 4, 6, 9, 11 and 12 get
     * black and all others get white, so theme 5 gets white. With replace true, the current color
     * stays and only the text changes.
     */
    public void setMessage(boolean replace, String message) {
        if (!replace) {
            if (EmojiStyle.currentTheme == 0 || EmojiStyle.currentTheme == 6 || EmojiStyle.currentTheme == 9 || EmojiStyle.currentTheme == 3 || EmojiStyle.currentTheme == 4 || EmojiStyle.currentTheme == 11 || EmojiStyle.currentTheme == 12) {
                this.messageView.setTextColor(this.context.getResources().getColor(R.color.Black));
            } else {
                this.messageView.setTextColor(this.context.getResources().getColor(R.color.White));
            }
        }
        this.messageView.setText(message);
    }

    public void showAtBottom() {
        // Anchored at the bottom of the anchor's window with no offset.
        showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both branches show the start icon and hide the recognition view, so only the message color
     * differs. True picks black or white by the same theme set as setMessage, and false picks
     * bg_color6.
     */
    public void setListeningState(boolean isListening) {
        if (isListening) {
            if (EmojiStyle.currentTheme == 0 || EmojiStyle.currentTheme == 6 || EmojiStyle.currentTheme == 9 || EmojiStyle.currentTheme == 3 || EmojiStyle.currentTheme == 4 || EmojiStyle.currentTheme == 12 || EmojiStyle.currentTheme == 11) {
                this.progressView.setVisibility(View.GONE);
                this.startIcon.setVisibility(View.VISIBLE);
                this.messageView.setTextColor(this.context.getResources().getColor(R.color.Black));
                return;
            }
            this.progressView.setVisibility(View.GONE);
            this.startIcon.setVisibility(View.VISIBLE);
            this.messageView.setTextColor(this.context.getResources().getColor(R.color.White));
            return;
        }
        this.progressView.setVisibility(View.GONE);
        this.startIcon.setVisibility(View.VISIBLE);
        this.messageView.setTextColor(this.context.getResources().getColor(R.color.bg_color6));
    }

    /**
     * Same close-and-reset sequence as the language keys, but the shared dismissed flag is left
     * unchanged.
     */
    public void dismissAndReset() {
        dismiss();
        this.progressView.stop();
        this.progressView.play();
    }
}
