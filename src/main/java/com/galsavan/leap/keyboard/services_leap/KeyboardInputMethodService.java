/*
 * Runs a soft keyboard as an InputMethodService. It switches between two letter-layout families
 * chosen by languageMode, plus symbol, email, numeric and emoji layouts, and suggests words from a
 * dictionary. Key presses from the keyboard view arrive in onKey, which dispatches by code to
 * layout switchers, editing helpers and commitCodePoint. Letters build up in the composing buffer,
 * which updateCompletions looks up and shows in the prediction list; a separator, a suggestion tap
 * or an editor action then commits it through the current InputConnection. Per-field state
 * (typingDisabled for email fields, closedState for numeric fields, completion mode) is reset in
 * onStartInput, while onCreateInputView builds the themed view tree, the voice and emoji popups
 * and a native ad slot. Layouts are built in onInitializeInterface and compared by identity, and
 * settings flags are read from PreferenceStore.
 */
package com.galsavan.leap.keyboard.services_leap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.keyboard.R;
import com.galsavan.keyboard.arabickeypad.view.activity.SettingDashboardActivity;
import com.galsavan.keyboard.arabickeypad.view.activity.SettingsActivity;
import com.galsavan.leap.keyboard.Model_leap.DictionaryModel;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.galsavan.leap.keyboard.permission.PermissionChecker;
import com.galsavan.leap.keyboard.utils.SuggestionFormatter;
import com.galsavan.leap.keyboard.view_leap.activities.PermissonActivity;
import com.galsavan.leap.keyboard.view_leap.activities.ThemesActivity;
import com.galsavan.leap.keyboard.view_leap.activities.VoicePopupWindow;
import com.galsavan.leap.keyboard.view_leap.customView.CandidateBar;
import com.galsavan.leap.keyboard.view_leap.customView.LayoutKeyboard;
import com.galsavan.leap.keyboard.view_leap.customView.MyLatinKeyboardView;
import com.galsavan.leap.keyboard.view_leap.emojicons.EmojiPopup;
import com.galsavan.leap.keyboard.view_leap.emojicons.EmojiView;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiItem;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiStyle;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import data.local.prefs.store.PreferenceStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The service is its own OnKeyboardActionListener, attached in onCreateInputView, so presses,
 * releases, swipes and multi-character keys from the keyboard view come straight to the methods
 * below. It also implements the shared-preference callback, which reloads the four setting flags
 * on any change.
 */
@SuppressLint("NewApi")
public class KeyboardInputMethodService extends InputMethodService implements KeyboardView.OnKeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static reference set to the service in onCreate, reachable from other classes that have no
     * context of their own; it keeps the service reachable for as long as the class stays loaded.
     */
    public static Context appContext;
    /**
     * Static, so it outlives a single service instance; onCreate appends its thirteen words on
     * each call, so a second creation in the same process holds each word twice.
     */
    private static final List<String> commonWords = new ArrayList<>();

    /**
     * Set true for email-address fields in onStartInput; while true, predictions stay hidden, the
     * email layouts replace the qwerty ones and the auto-shift logic is skipped.
     */
    private boolean typingDisabled = false;
    /**
     * 0 selects the qwertyArabic family and the eng_ime label on the language button; 1 selects
     * engQwerty and the label_arabic label. saveInputLanguage stores the same value.
     */
    public int languageMode = 0;
    /**
     * Time of the last handleBackspace call in milliseconds, used to throttle its vibration and
     * sound.
     */
    long lastKeyTime = 0;
    /**
     * Records whether this code put the English layout into its shifted state, so
     * cycleAlphaLayouts and updateShiftState know whether the next shift press should unshift.
     */
    private boolean shifted;
    /**
     * Set by the -11 shift layer and cleared by the other shift paths; while false, typing A–Z in
     * onKey first returns to the lowercase English layout.
     */
    private boolean capsEnabled;
    private boolean sentenceCaps;
    private int lastMaxWidth;
    private Vibrator vibrator;

    /**
     * Holds "ADD_SPACE" between pickCandidate or pickSuggestion and commitSuggestion, which
     * appends a space to the chosen word and then resets this to empty.
     */
    private String pendingAction = "";

    public Button languageButton;

    private DictionaryModel dictionary;
    /**
     * The word being typed but not yet committed; it is shown in the editor as composing text and
     * is the key for dictionary lookups.
     */
    public StringBuilder composing = new StringBuilder();
    /**
     * Set when a suggestion row is tapped.
     */
    public boolean suggestionCommitted;
    SharedPreferences prefs;
    /**
     * Extra words that refreshTypedCandidates and updateCandidatesView use when the list is
     * non-empty.
     */
    private List<String> extraSuggestions;
    /**
     * True only in fullscreen mode for fields with the auto-complete flag; then the editor's own
     * CompletionInfo array drives the candidates instead of the dictionary.
     */
    private boolean completionsEnabled;
    private CompletionInfo[] completions;
    /**
     * Replaced by a new adapter on every showCandidates call, after the old one is cleared.
     */
    SuggestionAdapter suggestionAdapter;
    EditorInfo currentEditorInfo;

    VoicePopupWindow speechPopup;
    EmojiPopup emojiPopup;
    boolean speechAvailable;
    public boolean recognizing = false;
    RecognitionProgressView speechView;
    public SpeechRecognizer speechRecognizer;
    private SpeechRecognizer speechRecognizerAlt;
    private Intent recognizeIntent;
    /**
     * Theme number 0–13 read from PreferenceStore; onCreateInputView, onCreateCandidatesView,
     * populateAdView and onStartInputView each switch on it, so a new theme needs a case in each.
     */
    int themeIndex = 0;
    public MyLatinKeyboardView keyboardView;

    RecyclerView predictionList;
    List<String> suggestions;
    private boolean predictionEnabled;
    private CandidateBar mCandidateBar;

    private boolean autoComplete;
    public boolean vibrateEnabled;
    public boolean soundEnabled;
    private boolean keyPreviewEnabled;

    UnifiedNativeAdView adView;
    UnifiedNativeAd nativeAd;
    FrameLayout adContainer;

    ImageView settingsButton, emoticonButton, themeButton, micButton;

    TextView hintLabel;

    /**
     * Chosen per field in onStartInput and used there to apply the editor's IME options; the
     * visible layout is set separately through keyboardView.setKeyboard.
     */
    private LayoutKeyboard activeKeyboard;

    /**
     * The layout fields below are compared with == throughout the switchers, so each must stay a
     * distinct instance, even where two are loaded from the same XML.
     */
    private LayoutKeyboard qwertyArabic;
    private LayoutKeyboard qwertyArabicCaps;
    private LayoutKeyboard urduSymbolsKeyboard;
    private LayoutKeyboard arabicEmailKeyboard;
    private LayoutKeyboard arabicEmail2Keyboard;
    private LayoutKeyboard arabicSymbolsKeyboard;
    private LayoutKeyboard arabicSymbols2Keyboard;
    /**
     * Loaded from the same XML as arabicSymbols2Keyboard but as its own instance, so onShiftKey
     * can tell the -402/-301 entry point apart from the symbol cycle by identity.
     */
    private LayoutKeyboard arabicSymbols2Alt;
    private LayoutKeyboard arabicSymbolsShift;
    private LayoutKeyboard numericKeyboard;

    private LayoutKeyboard engQwerty;
    private LayoutKeyboard engQwertyCaps;
    private LayoutKeyboard engShift;
    private LayoutKeyboard engEmail;
    private LayoutKeyboard emojiKeyboard;

    private LayoutKeyboard engCapsEmail;
    private LayoutKeyboard engShiftEmail;

    private LayoutKeyboard symbolsEng;
    private LayoutKeyboard symbolsArabicShift;
    private LayoutKeyboard symbolsEng2;

    /**
     * Set when a shift key shows the caps form of qwertyArabic; the next ordinary character then
     * returns to qwertyArabic through resetToAlpha, so the shift applies to a single character.
     */
    private boolean urduShiftPending = false;

    /**
     * Both strings come from resources in onCreate; a character found in the word-separator string
     * counts as a separator in onKey, and the special ones among those also run through
     * commitCodePoint.
     */
    private String specialSeparatorsText;
    private String wordSeparatorsText;
    boolean englishMode;
    /**
     * Variation bits of the current field's input type, kept from onStartInput.
     */
    int inputKind = 0;
    /**
     * Meta-key state carried through MetaKeyKeyListener for hardware key events; reset to 0 on a
     * fresh, non-restarting input.
     */
    private long metaState;
    LinearLayout inputRoot;
    LinearLayout inputContainer;
    RelativeLayout buttonsTop;
    RelativeLayout menuLayout;
    /**
     * True for phone, date/time and number fields and after onFinishInput; while true the numeric
     * keypad replaces the letter and symbol layouts.
     */
    Boolean closedState = false;
    Context appContextRef;

    private String[][] wordChoices;
    private Drawable candidateBackground;
    int candidateTextColor;

    /**
     * Closes both popups and re-commits any composing word to the editor before handing the change
     * to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popups are created only in onCreateInputView, so before that these fields are null
        // and the resulting NullPointerException is caught and ignored.
        try {
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            }

            if (speechPopup.isShowing()) {
                speechPopup.dismiss();
                // Marks voice input as closed in the static flag that the mic and toolbar buttons
                // check.
                VoicePopupWindow.dismissed = true;
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The connection may be null when no editor is bound; only the commit is guarded against
        // that.
        InputConnection ic = getCurrentInputConnection();
        // With a word in progress in a non-email field, the prediction bar is shown and the word
        // committed; otherwise the bar is hidden and the top buttons come back.
        if (composing.length() > 0) {
            if (!typingDisabled) {
                showPredictions();
                if (ic != null)
                    ic.commitText(composing, 1);
            } else {
                hidePredictions();
            }
        } else {
            try {
                hidePredictions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * The prediction list and the top button row share one slot: this makes the list visible and
     * the buttons invisible, and hidePredictions does the reverse. Exceptions from views not yet
     * created are printed and ignored.
     */
    private void showPredictions() {

        try {
            if (!predictionList.equals(null)) {
                predictionList.setVisibility(View.VISIBLE);
                buttonsTop.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showPredictions, called whenever there is no composing word or the field is an
     * email field.
     */
    private void hidePredictions() {
        try {
            if (!predictionList.equals(null)) {
                predictionList.setVisibility(View.INVISIBLE);
                buttonsTop.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these domain helpers, reached from key codes -46 to -54 in onKey, types one fixed
     * suffix through onText, which commits any composing word first.
     */
    private void typeDotNet(int primaryCode) {
        onText(".net");
    }

    private void typeDotOrg(int primaryCode) {
        onText(".org");
    }

    private void typeDotOrUs(int primaryCode) {
        onText(".or.us");
    }

    private void typeDotUs(int primaryCode) {
        onText(".us");
    }

    private void typeDotEdu(int primaryCode) {
        onText(".edu");
    }

    private void typeDotCoUs(int primaryCode) {
        onText(".co.us");
    }

    private void typeDotCom(int primaryCode) {
        onText(".com");
    }

    private void typeDotGov(int primaryCode) {
        onText(".gov");
    }

    private void typeDotGoUs(int primaryCode) {
        onText(".go.us");
    }

    /**
     * Uses Unicode letter and digit tests, so Arabic-script letters and digits count as word
     * characters too, while space, punctuation and Enter (10) do not.
     */
    private boolean isWordChar(int primaryCode) {
        return Character.isLetter(primaryCode) || Character.isDigit(primaryCode);
    }

    /**
     * True when the active network is connected or connecting; a missing network, a missing
     * connectivity service or any exception yields false, which startSpeechRecognition treats as
     * offline.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Sends a down event and then an up event for one key code, so the editor sees a complete key
     * press; it needs a current input connection.
     */
    private void sendKeyPress(int keyEventCode) {

        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN,
                        keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP,
                        keyEventCode));

    }

    /**
     * Re-read from PreferenceStore when the input view is built and on every preference change.
     */
    private void refreshAutoComplete() {

        autoComplete = PreferenceStore.getInstance(appContextRef).getBoolean("prefAutoComplate");
    }

    /**
     * Turning prediction off hides the prediction list at once.
     */
    private void refreshPrediction() {

        predictionEnabled = PreferenceStore.getInstance(appContextRef).getBoolean("prefPrediction");
        if (predictionEnabled == false)
            hidePredictions();
    }

    /**
     * These two flags gate the feedback calls made by each key handler.
     */
    private void refreshVibrateAndSound() {

        vibrateEnabled = PreferenceStore.getInstance(appContextRef).getBoolean("prefVibrate");
        soundEnabled = PreferenceStore.getInstance(appContextRef).getBoolean("prefSound");
    }

    /**
     * Read by onPress to decide whether a key preview pops up.
     */
    private void refreshKeyPreview() {

        keyPreviewEnabled = PreferenceStore.getInstance(appContextRef).getBoolean("prefKeyPreview");
    }

    /**
     * Loads a native ad once and caches it in nativeAd; later calls make no new request and only
     * rebind the cached ad into the current adView and placeholder. It needs inputContainer,
     * hintLabel and adView set first, which onCreateInputView does before calling it.
     */
    private void setupAds() {
        if (nativeAd == null) {
            // The ad unit id comes from the native_advance string resource.
            AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.native_advance));
            adContainer = inputContainer.findViewById(R.id.fl_adplaceholder);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {

                    hintLabel.setVisibility(View.GONE);
                    // destroy() is called on any previously stored ad before it is replaced.
                    if (KeyboardInputMethodService.this.nativeAd != null) {
                        KeyboardInputMethodService.this.nativeAd.destroy();
                    }

                    KeyboardInputMethodService.this.nativeAd = loadedAd;

                    // Looked up again from inputContainer, so the ad goes into whichever container
                    // is current when loading finishes.
                    FrameLayout adContainer = inputContainer.findViewById(R.id.fl_adplaceholder);
                    populateAdView(KeyboardInputMethodService.this.nativeAd, adView);
                    // Removing the old children first keeps the placeholder holding a single ad
                    // view.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });

            // Video ads start muted.
            NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            videoOptionsBuilder.setStartMuted(true);
            optionsBuilder.setVideoOptions(videoOptionsBuilder.build());
            builder.withNativeAdOptions(optionsBuilder.build());

            // A failed load hides the placeholder but keeps its space (INVISIBLE); a successful
            // load shows it.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    adContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    adContainer.setVisibility(View.VISIBLE);
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            hintLabel.setVisibility(View.GONE);
            FrameLayout adContainer = inputContainer.findViewById(R.id.fl_adplaceholder);
            populateAdView(nativeAd, adView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    /**
     * Enter (10) and ASCII digits go out as key events, so the editor reacts as it would to a
     * hardware key; e.g. '7' is code 55, and 55 − 48 + KEYCODE_0 gives KEYCODE_7. Any other code
     * is committed as a single char.
     */
    private void commitDigitOrChar(int primaryCode) {

        if (primaryCode == 10) {
            sendKeyPress(KeyEvent.KEYCODE_ENTER);
        } else if (primaryCode >= 48 && primaryCode <= 57) {
            sendKeyPress(primaryCode - 48 + KeyEvent.KEYCODE_0);
        } else {
            getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
        }

    }

    /**
     * Picks the layout and the language-button label from closedState, languageMode and
     * typingDisabled. In English text fields it also shifts the keyboard when the editor is empty,
     * so the first letter comes out capitalised.
     */
    private void updateKeyboardForState() {
        // Stays 0 when the extracted text can't be read (no connection or no text), which counts
        // as an empty field below.
        int textLength = 0;
        try {
            textLength = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString().length();
        } catch (Exception ignored) {
        }
        // closedState false: letter layouts by language; true: numeric pad, with only the button
        // label following the language.
        if (!closedState) {
            if (languageMode == 0) {
                languageButton.setText(R.string.eng_ime);
                if (typingDisabled) {
                    keyboardView.setKeyboard(arabicEmailKeyboard);
                    hidePredictions();
                    return;
                }
                keyboardView.setKeyboard(qwertyArabic);
                return;
            }
            languageButton.setText(R.string.label_arabic);
            if (typingDisabled) {
                hidePredictions();
                keyboardView.setKeyboard(engEmail);
            } else {
                // Empty field: start shifted and record it in shifted, so updateShiftState and
                // cycleAlphaLayouts see the same state.
                if (textLength <= 0) {
                    keyboardView.setKeyboard(engQwerty);
                    keyboardView.setShifted(true);
                    shifted = true;
                    return;
                }
                keyboardView.setKeyboard(engQwerty);
            }
            // Non-empty field or email layout: start unshifted.
            keyboardView.setShifted(false);
            shifted = false;
        } else {
            if (languageMode == 0) {
                languageButton.setText(R.string.eng_ime);
            } else {
                languageButton.setText(R.string.label_arabic);
            }
            keyboardView.setKeyboard(numericKeyboard);
        }
    }

    /**
     * Binds suggestion words into the rows of the horizontal prediction list; a tap on a row hands
     * its position back to the service's pickSuggestion. It keeps the list it is given, not a
     * copy, so clearSuggestions empties that same list.
     */
    public class SuggestionAdapter extends RecyclerView.Adapter {
        private List<String> words;
        private int wordColor;

        class SuggestionHolder extends RecyclerView.ViewHolder {
            TextView wordView;

            /**
             * The click listener is attached once per holder; getAdapterPosition is read at click
             * time, so recycled rows report their current position.
             */
            SuggestionHolder(View item) {
                super(item);

                wordView = item.findViewById(R.id.words);

                wordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reaches the outer service through the adapter, because the holder is an
                        // inner class of the adapter.
                        KeyboardInputMethodService service = SuggestionHolder.this.getAdapter().getService();
                        service.suggestionCommitted = true;
                        service.pickSuggestion(SuggestionHolder.this.getAdapterPosition());
                    }

                });

            }

            final SuggestionAdapter getAdapter() {
                return SuggestionAdapter.this;
            }
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show up on the next bind.
         */
        SuggestionAdapter(List<String> words, Context context, Drawable wordBackground, int wordColor) {
            this.words = words;
            this.wordColor = wordColor;

        }

        /**
         * Each row is inflated from row_country without attaching it, as RecyclerView requires;
         * the parent only supplies layout params.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int vType) {
            View itemView = LayoutInflater.from(v.getContext()).inflate(R.layout.row_country,
                    v, false);
            return new SuggestionHolder(itemView);
        }

        /**
         * The color is set on every bind because holders are recycled between positions.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SuggestionHolder) {
                SuggestionHolder wordHolder = (SuggestionHolder) holder;
                wordHolder.wordView.setTextColor(wordColor);
                wordHolder.wordView.setText(words.get(position));

            }
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        /**
         * Empties the held list and redraws; showCandidates calls this on the old adapter before
         * installing a new one.
         */
        public void clearSuggestions() {
            words.clear();
            notifyDataSetChanged();

        }

        /**
         * Lets the holder reach the service.
         */
        final KeyboardInputMethodService getService() {
            return KeyboardInputMethodService.this;
        }

    }

    /**
     * Turns a hardware key event into a character using the tracked meta state, merges a pending
     * combining accent with the previous composing character, and feeds the result to onKey as if
     * it came from the soft keyboard. Returns false when the key gives no character, so onKeyDown
     * falls back to the default handling.
     */
    private boolean handleMetaKey(int primaryCode, KeyEvent event) {
        try {
            // Folds this key into the meta state first, so shift or alt held or latched apply to
            // getUnicodeChar.
            metaState = MetaKeyKeyListener.handleKeyDown(metaState, primaryCode, event);
            int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));

            // Clears one-shot meta states after use, so a single tap of shift affects only this
            // character.
            metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
            InputConnection ic = getCurrentInputConnection();
            // 0 means the key maps to no character, as for a pure modifier; without a connection
            // nothing can be typed either.
            if (c == 0 || ic == null) {
                return false;
            }

            // A dead key sets the COMBINING_ACCENT bit; masking keeps just the accent character.
            if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
                c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
            }

            if (composing.length() > 0 && !typingDisabled) {
                showPredictions();
                // The last composing character is treated as a pending accent. If it combines with
                // the new character, it is replaced by the combined character; getDeadChar returns
                // 0 when they do not combine, and the accent itself for a repeat or a space.
                char accent = composing.charAt(composing.length() - 1);
                int composed = KeyEvent.getDeadChar(accent, c);

                if (composed != 0 && composed != accent) {
                    composing.setLength(composing.length() - 1);
                    c = composed;
                }
            } else {
                hidePredictions();
            }

            // The character re-enters the soft-key path, so separators, letters and prediction
            // behave as for on-screen keys.
            onKey(c, null);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds the prediction list from extraSuggestions plus the raw composing word, with no
     * dictionary lookup. Does nothing in completion mode, where onDisplayCompletions supplies the
     * list.
     */
    private void refreshTypedCandidates() {

        try {

            if (completionsEnabled)
                return;
            if (composing.length() > 0) {

                if (!typingDisabled) {
                    showPredictions();

                    suggestions = new ArrayList<>();
                    // Extra words come first and the typed word last; e.g. extras ["ab","ac"] and
                    // composing "a" build ["ab","ac","a"].
                    if (extraSuggestions != null && extraSuggestions.size() > 0) {

                        for (int i = 0; i < extraSuggestions.size(); i++) {
                            suggestions.add(extraSuggestions.get(i));
                        }
                        showCandidates(suggestions, wordChoices, true, true);
                    }
                    // The raw typed word stays a choice even when the dictionary has nothing for
                    // it.
                    suggestions.add(composing.toString());

                    showCandidates(suggestions, wordChoices, true, true);

                } else {
                    hidePredictions();
                }
            } else {
                // No composing word: hide the list, and pass null so showCandidates takes its hide
                // path.
                hidePredictions();
                showCandidates(null, null, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the buffer as composing text in the editor, then replaces suggestions with the
     * dictionary's completions for its lower-cased form, each reformatted against the typed text,
     * and shows them. E.g. typed "Hel" looks up "hel", and each completion is passed to
     * SuggestionFormatter together with "Hel".
     */
    private void updateCompletions() {
        suggestions = new ArrayList<>();
        // setComposingText replaces the previous composing region, so the editor shows exactly the
        // buffer.
        getCurrentInputConnection().setComposingText(composing, 1);
        // The list returned by the dictionary becomes suggestions, and its entries are overwritten
        // in place below.
        suggestions = (List) dictionary.complete(composing.toString().toLowerCase());

        for (int i = 0; i < suggestions.size(); i++) {

            suggestions.set(i, SuggestionFormatter.format(composing.toString(), suggestions.get(i)));

        }

        showCandidates(suggestions, null, true, true);

    }

    /**
     * Shows arabicSymbols2Alt, the separate instance that onShiftKey maps back to the caps letter
     * layout.
     */
    private void resetKeyboard() {

        if (keyboardView != null) {
            keyboardView.getKeyboard();
            keyboardView.setKeyboard(arabicSymbols2Alt);
        }
    }

    /**
     * True when the code, cast to one char, appears anywhere in the special-separator string.
     */
    public boolean isSpecialSeparator(int primaryCode) {

        return specialSeparatorsText.contains(String.valueOf((char) primaryCode));
    }

    /**
     * The same test against the word-separator string; onKey checks this first, so these keys
     * never reach the letter path.
     */
    public boolean isWordSeparator(int primaryCode) {

        return wordSeparatorsText.contains(String.valueOf((char) primaryCode));
    }

    /**
     * Used by swipeRight in completion mode.
     */
    public void pickFirstCandidate() {

        pickCandidate(0);
    }

    /**
     * In completion mode, commits the editor's CompletionInfo at index and rebuilds the adapter;
     * otherwise marks the pick to add a space and commits suggestion number index through
     * commitSuggestion.
     */
    public void pickCandidate(int index) {

        // The index is bounds-checked against the completions array; an out-of-range index falls
        // through to the dictionary path.
        if (completionsEnabled && completions != null && index >= 0 && index < completions.length) {
            final CompletionInfo ci = completions[index];
            System.out.println("ci ->->->> " + ci);
            getCurrentInputConnection().commitCompletion(ci);

            if (suggestionAdapter != null)
                suggestionAdapter.clearSuggestions();

            String.valueOf(composing);

            suggestionAdapter = new SuggestionAdapter(suggestions, this, candidateBackground, candidateTextColor);

            predictionList.setAdapter(suggestionAdapter);

            EditorInfo ei = getCurrentInputEditorInfo();
            // Re-evaluates auto-caps after the completion moved the cursor.
            updateShiftState(ei);

            return;
        }

        // Composing length is never negative, so these branches only log the index and execution
        // continues below.
        if (composing.length() > 0) {
            System.out.println("index " + index);
        } else if (composing.length() == 0) {
            System.out.println("index " + index);
        } else {
            return;
        }

        // commitSuggestion reads and resets this flag, so the chosen word is followed by a space.
        pendingAction = "ADD_SPACE";
        commitSuggestion(getCurrentInputConnection(), index);
    }

    /**
     * Maps each native-ad asset to its view in adView, fills in the text and icon, hides assets
     * the ad lacks, colors the text and the call-to-action button to match themeIndex, and finally
     * binds the ad to the view.
     */
    public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        // All asset views are registered before setNativeAd is called further down.
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body is hidden entirely.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Text and button colors follow the selected keyboard theme
        switch (themeIndex) {
            case 0:
                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.black));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.black));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.black));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn1));

                break;

            case 1:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.White));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.White));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.White));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn2));

                break;

            case 2:
                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.white));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.white));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.white));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn3));

                break;

            case 3:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color4));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color4));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color4));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn4));

                break;
            case 4:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color5));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color5));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color5));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn5));

                break;
            case 5:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color6));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color6));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color6));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn6));

                break;

            case 6:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color7));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color7));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color7));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn7));

                break;
            case 7:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.White));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.White));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.White));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn8));

                break;
            case 8:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color9));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color9));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color9));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn9));

                break;
            case 9:
                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color10));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color10));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color10));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn_10));

                break;
            case 10:
                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.White));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.White));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.White));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn11));

                break;
            case 11:

                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color12));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color12));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color12));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn_12));

                break;
            case 12:
                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color13));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color13));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color13));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn_13));

                break;
            case 13:
                ((TextView) adView.getHeadlineView()).setTextColor(getResources().getColor(R.color.bg_color14));
                ((TextView) adView.getBodyView()).setTextColor(getResources().getColor(R.color.bg_color14));
                ((Button) adView.getCallToActionView()).setTextColor(getResources().getColor(R.color.bg_color14));
                ((Button) adView.getCallToActionView()).setBackground(getResources().getDrawable(R.drawable.keyboard_btn_14));

                break;
            // Themes outside 0–13 keep the layout's own colors.
            default:
                break;
        }

        // A missing call-to-action removes the button from the layout.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // Price uses INVISIBLE, so its space is kept when it is absent, unlike the GONE used
            // for the other assets.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Hidden only when missing; with a rating present the view keeps its inflated visibility
        // and no rating value is set here.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        }
        // The advertiser view ends up hidden whether or not text was set above.
        adView.getAdvertiserView().setVisibility(View.GONE);

        // Binds the ad to the view once all assets are in place.
        adView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getVideoController();

        // The video callback only forwards onVideoEnd to the default implementation.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }
    }

    /**
     * Outside fullscreen mode the content inset is made equal to the visible inset, so the app
     * lays its content out against the top of the whole visible input area.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {

        if (!super.isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
        super.onComputeInsets(outInsets);
    }

    /**
     * Opens SettingsActivity in a new task, which Android requires when an activity is started
     * from a service context, and passes false under the mainAct key.
     */
    public void openSettings() {

        Intent intent = new Intent(KeyboardInputMethodService.this, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(getResources().getString(R.string.mainAct), false);
        startActivity(intent);

    }

    /**
     * Reinitialises the emoji popup, sizes it to the input container, shows it, and installs
     * listeners that commit emojis and route backspace through the same logic as the -5 key.
     */
    public void openEmoticons() {

        emojiPopup.initialize();
        emojiPopup.setBackgroundDrawable(null);
        // Sized from the current container, so the emoji grid covers the keyboard area.
        emojiPopup.updateSize(inputContainer.getWidth(), inputContainer.getHeight());
        emojiPopup.showAtBottom();

        emojiPopup.setEmojiClickListener(new EmojiView.EmojiClickListener() {
            @Override
            public void onEmojiClick(EmojiItem emoji) {

                if (emoji != null) {
                    if (vibrateEnabled) {
                        vibrate();
                    }
                    if (soundEnabled) {
                        playClickSound(1);
                    }

                    // The composing buffer is committed together with the emoji; e.g. composing
                    // "hi" and a smiley commit "hi" followed by the smiley.
                    getCurrentInputConnection().commitText(composing + emoji.getEmoji(), 1);
                }
            }
        });
        emojiPopup.setBackspaceListener(new EmojiPopup.BackspaceListener() {
            @Override
            public void onTap(View v) {

                try {
                    // The full editor text is read to decide shifting; if it can't be read (null
                    // connection or text) the catch below still deletes.
                    String text = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();

                    int length = text.length();
                    // In English non-email fields the keyboard is shifted when the field is empty
                    // and unshifted otherwise, matching onKey's -5 path.
                    if (languageMode == 1 && typingDisabled == false) {
                        if (length > 0) {
                            try {
                                keyboardView.setShifted(false);
                            } catch (Exception e) {
                                keyboardView.setShifted(true);
                            }
                        } else {
                            keyboardView.setShifted(true);
                        }
                    }

                    // Nothing is deleted when the editor is already empty.
                    if (!text.equals("")) {
                        handleBackspace(-5);
                    }
                } catch (Exception e) {

                    handleBackspace(-5);

                }
            }
        });
        emojiPopup.setPopupListener(new EmojiPopup.PopupListener() {
            @Override
            public void onPopupClosed() {

            }

            @Override
            public void onPopupState(int state) {

            }
        });

    }

    /**
     * Commits the composing word (its first suggestion when there is one), then hides the window
     * and closes the keyboard view's popups.
     */
    private void closeKeyboard() {
        InputConnection ic = getCurrentInputConnection();
        // Committing before hiding keeps the typed word in the editor once the window closes.
        commitComposing(ic);

        this.requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * -200 key: English symbols, or the numeric pad in numeric fields.
     */
    private void switchSymbolsLayer(int primaryCode) {

        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            keyboardView.getKeyboard();
            if (closedState) {
                keyboardView.setKeyboard(numericKeyboard);
            } else {
                keyboardView.setKeyboard(symbolsEng);
            }
        }

    }

    /**
     * -800 key: the urdu_symbols layout, or the numeric pad in numeric fields.
     */
    private void switchToUrduSymbols(int primaryCode) {

        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            keyboardView.getKeyboard();
            if (closedState) {
                keyboardView.setKeyboard(numericKeyboard);
            } else {
                keyboardView.setKeyboard(urduSymbolsKeyboard);
            }
        }
    }

    /**
     * -300 key: the emoji layout, whatever the field type.
     */
    private void switchToEmojiKeyboard(int primaryCode) {

        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            keyboardView.getKeyboard();
            keyboardView.setKeyboard(emojiKeyboard);
        }
    }

    // Handles the enter key according to the editor's IME action
    private void handleEnterKey(int primaryCode) {

        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        // The current field's imeOptions decide whether Enter runs an editor action or types a
        // newline.
        InputConnection connection = this.getCurrentInputConnection();
        int imeOptions = this.getCurrentInputEditorInfo().imeOptions;

        // Masking with IME_FLAG_NO_ENTER_ACTION as well means a field with that flag matches no
        // action case and takes the default branch, so Enter types a newline there.
        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO: {
                if (predictionEnabled) {
                    // From onKey the code is 10, which isWordChar rejects, so the composing word
                    // is committed before the action runs.
                    if (!isWordChar(primaryCode)) {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composing, 1);
                        } else {
                            getCurrentInputConnection().commitText(composing, 1);
                        }

                    } else {
                        composing.append((char) primaryCode);
                        updateCompletionsView();
                    }
                }

                // The action is sent even with prediction off, in which case nothing is committed
                // first.
                connection.performEditorAction(EditorInfo.IME_ACTION_GO);
                break;
            }
            case EditorInfo.IME_ACTION_SEARCH: {
                if (predictionEnabled) {
                    if (!isWordChar(primaryCode)) {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composing, 1);
                        } else {
                            getCurrentInputConnection().commitText(composing, 1);
                        }

                    } else {
                        composing.append((char) primaryCode);
                        updateCompletionsView();
                    }
                }

                connection.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            }
            case EditorInfo.IME_ACTION_SEND: {
                if (predictionEnabled) {
                    if (!isWordChar(primaryCode)) {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composing, 1);
                        } else {
                            getCurrentInputConnection().commitText(composing, 1);
                        }

                    } else {
                        composing.append((char) primaryCode);
                        updateCompletionsView();
                    }
                }

                connection.performEditorAction(EditorInfo.IME_ACTION_SEND);
                break;
            }
            case EditorInfo.IME_ACTION_NEXT: {
                if (predictionEnabled) {
                    if (!isWordChar(primaryCode)) {
                        if (autoComplete) {
                            getCurrentInputConnection().commitText(composing, 1);
                        } else {
                            getCurrentInputConnection().commitText(composing, 1);
                        }

                    } else {
                        composing.append((char) primaryCode);
                        updateCompletionsView();
                    }
                }

                connection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                break;
            }
            // DONE with prediction on: auto-complete commits the first suggestion, otherwise the
            // raw word, then the action runs; the early return skips the second
            // performEditorAction below.
            case EditorInfo.IME_ACTION_DONE: {
                if (predictionEnabled) {
                    try {
                        if (isWordChar(primaryCode)) {
                            composing.append((char) primaryCode);
                            updateCompletionsView();
                        } else if (autoComplete) {
                            commitComposing(getCurrentInputConnection());
                        } else {
                            getCurrentInputConnection().commitText(composing, 1);
                        }
                        connection.performEditorAction(EditorInfo.IME_ACTION_DONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                connection.performEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            }
            // Default (no action, or NO_ENTER_ACTION set): the word is committed and code 10 is
            // committed as a newline character.
            default:
                if (!predictionEnabled) {
                    getCurrentInputConnection().commitText(composing, 1);
                    commitLetter(primaryCode);
                    return;
                }
                try {
                    if (isWordChar(primaryCode)) {
                        composing.append((char) primaryCode);
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        updateCompletionsView();
                        return;
                    }
                    if (autoComplete) {
                        getCurrentInputConnection().commitText(composing, 1);
                    } else {
                        getCurrentInputConnection().commitText(composing, 1);
                    }
                    commitLetter(primaryCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows a non-empty options list in the prediction bar through a fresh SuggestionAdapter, or
     * hides the bar for null or empty input and for email fields. The choices, completions and
     * typedWordValid arguments are only logged.
     */
    public void showCandidates(List<String> options, String[][] choices,
                               boolean completions, boolean typedWordValid) {

        System.out.println("completions>> " + (options == null ? null : options.size()));
        System.out.println("wordChoices>> " + choices);
        System.out.println("completions>> " + completions);
        System.out.println("typedWordValid>> " + typedWordValid);

        if (options != null && options.size() > 0) {

            // Email fields never show predictions, even when options exist.
            if (typingDisabled) {
                hidePredictions();
                return;
            }

            showPredictions();
            // The old adapter's list is cleared before the new adapter is installed.
            if (suggestionAdapter != null)
                suggestionAdapter.clearSuggestions();

            String.valueOf(composing);

            suggestionAdapter = new SuggestionAdapter(options, this, candidateBackground, candidateTextColor);

            try {
                predictionList.setAdapter(suggestionAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                hidePredictions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the framework candidates view rather than the prediction list: shown for a non-empty
     * list, hidden otherwise. The other arguments are only logged.
     */
    public void updateCandidatesShown(List<String> options, String[][] choices,
                                      boolean completions, boolean typedWordValid) {

        System.out.println("completions>> " + (options == null ? null : options.size()));
        System.out.println("wordChoices>> " + choices);
        System.out.println("completions>> " + completions);
        System.out.println("typedWordValid>> " + typedWordValid);

        if (options != null && options.size() > 0) {

            setCandidatesViewShown(true);
        } else {
            setCandidatesViewShown(false);
        }
    }

    /**
     * Like refreshTypedCandidates, but drives the framework candidates view, and extra suggestions
     * replace the typed word instead of preceding it. Skipped in completion mode.
     */
    private void updateCandidatesView() {

        try {
            if (completionsEnabled)
                return;
            if (composing.length() > 0) {
                setCandidatesViewShown(true);

                suggestions = new ArrayList<>();
                if (extraSuggestions != null && extraSuggestions.size() > 0) {

                    for (int i = 0; i < extraSuggestions.size(); i++) {
                        suggestions.add(extraSuggestions.get(i));
                    }
                    updateCandidatesShown(suggestions, wordChoices, true, true);
                } else {
                    suggestions.add(composing.toString());
                    updateCandidatesShown(suggestions, wordChoices, true, true);
                }
            } else {
                setCandidatesViewShown(false);
                updateCandidatesShown(null, null, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same dictionary lookup as updateCompletions, reported to updateCandidatesShown instead;
     * used by the Enter handler.
     */
    private void updateCompletionsView() {

        InputConnection connection = getCurrentInputConnection();
        connection.setComposingText(composing, 1);
        suggestions = (List) dictionary.complete(composing.toString().toLowerCase());

        for (int i = 0; i < suggestions.size(); i++) {

            suggestions.set(i, SuggestionFormatter.format(composing.toString(), suggestions.get(i)));

        }

        updateCandidatesShown(suggestions, null, true, true);
    }

    // Switches to the English layouts
    public void switchToEng(int primaryCode) {

        // Shows engQwerty, or engEmail in email fields, stores language 1 and clears any pending
        // one-shot caps. It needs keyboardView; before the view exists nothing changes, not even
        // languageMode.
        if (keyboardView != null) {
            keyboardView.getKeyboard();
            if (typingDisabled == false) {
                keyboardView.setKeyboard(engQwerty);
            } else
                keyboardView.setKeyboard(engEmail);
            // Persisted under INPUT_LANGUAGE through PreferenceStore.
            saveInputLanguage(1);
            languageMode = 1;

            urduShiftPending = false;
        }
    }

    // Switches to the Urdu/Hindi layouts
    public void switchToArabic(int primaryCode) {

        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        // Mirrors switchToEng for languageMode 0 with qwertyArabic or arabicEmailKeyboard, and
        // plays its own feedback, which switchToEng does not.
        if (keyboardView != null) {
            keyboardView.getKeyboard();
            if (typingDisabled == false) {
                keyboardView.setKeyboard(qwertyArabic);
            } else
                keyboardView.setKeyboard(arabicEmailKeyboard);

            saveInputLanguage(0);
            languageMode = 0;
        }
    }

    public void saveInputLanguage(int language) {
        PreferenceStore.getInstance(appContextRef).putInt("INPUT_LANGUAGE", language);
    }

    /**
     * Deletes from the composing word when there is one, otherwise sends a delete key to the
     * editor, then re-evaluates shift. Feedback is throttled: a call within 80 ms of the previous
     * backspace is silent, e.g. calls at 1000 and 1050 ms give feedback once. The timestamp
     * updates on every call, so rapid repeats stay silent.
     */
    public void handleBackspace(int primaryCode) {

        if (System.currentTimeMillis() - lastKeyTime > 80) {
            if (vibrateEnabled) {
                vibrate();
            }

            if (soundEnabled) {

                playClickSound((char) primaryCode);

            }
        }

        int length = composing.length();

        // Two or more characters: drop the last and refresh dictionary suggestions; e.g. "cat"
        // becomes "ca" and the list shows completions of "ca".
        if (length > 1) {
            if (typingDisabled == false)
                showPredictions();
            else
                hidePredictions();
            composing.delete(length - 1, length);
            updateCompletions();

        } else if (length > 0) {
            // Last character: empty the buffer and replace the composing region with nothing.
            composing.setLength(0);

            hidePredictions();
            getCurrentInputConnection().commitText("", 0);

            refreshTypedCandidates();
        } else {
            // No composing word: the editor deletes the character before the cursor itself.
            sendKeyPress(KeyEvent.KEYCODE_DEL);
        }

        if (typingDisabled == false)
            updateShiftState(getCurrentInputEditorInfo());

        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Null is ignored.
     */
    public void setComposingWord(String s) {
        if (s != null) {
            getCurrentInputConnection().setComposingText(s, 1);
        }
    }

    /**
     * Main path for printable keys. It applies shift; then, with prediction on, word characters
     * are appended to composing and suggestions refreshed, while any other character first commits
     * the word (its first suggestion when auto-complete is on) and then itself. Numeric and email
     * fields, or prediction off, commit the character directly.
     */
    public void commitCodePoint(int primaryCode) {

        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        // Uppercasing follows the view's shift flag; e.g. shifted 'a' (97) becomes 'A' (65).
        if (isInputViewShown() && keyboardView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
        }
        if (predictionEnabled) {
            try {
                if (!closedState && !typingDisabled) {
                    // The list shows only while a word is already in progress; for the first
                    // letter it stays hidden until updateCompletions finds results.
                    if (composing.length() <= 0 || typingDisabled) {
                        hidePredictions();
                    } else {
                        showPredictions();
                    }
                    if (isWordChar(primaryCode)) {
                        composing.append((char) primaryCode);
                        try {
                            // A missing input connection or dictionary surfaces here as a
                            // NullPointerException and is only printed.
                            updateCompletions();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // E.g. composing "helo" whose first suggestion is "hello", then a space
                        // key: "hello" is committed, then the space.
                        if (autoComplete) {
                            commitSuggestion(getCurrentInputConnection(), 0);
                        } else {
                            getCurrentInputConnection().commitText(composing, 1);
                        }
                        commitLetter(primaryCode);
                    }
                } else {
                    commitLetter(primaryCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            commitLetter(primaryCode);
        }
        // Email fields skip auto-caps.
        if (!typingDisabled) {
            updateShiftState(getCurrentInputEditorInfo());
        }
    }

    /**
     * Vibrates for 70 ms at default amplitude; API 26 and later take a VibrationEffect, older
     * versions the duration directly.
     */
    @SuppressLint("MissingPermission")
    public void vibrate() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(70L, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(70L);
        }
    }

    /**
     * Sets up the settings, the speech recognizer with SpeechResultsListener, the vibrator, the
     * separator strings and the dictionary read from the raw dict resource. Views and layouts are
     * built later, in onInitializeInterface and onCreateInputView.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate() {

        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Selects between the two toast strings for voice errors and offline notices.
        englishMode = prefs.getBoolean(getResources().getString(R.string.language_en), false);

        // Every PreferenceStore call uses this context, so it must be set before any refresh
        // method runs.
        appContextRef = getApplicationContext();

        // The recognizer lives for the service's lifetime and is destroyed in onDestroy.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechAvailable = SpeechRecognizer.isRecognitionAvailable(this);
        SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(new KeyboardInputMethodService.SpeechResultsListener());
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        wordSeparatorsText = getResources().getString(R.string.word_separators);
        specialSeparatorsText = getResources().getString(R.string.special_separators);

        KeyboardInputMethodService.appContext = this;

        // The raw dictionary stream is handed to DictionaryModel.getInstance.
        InputStream is = getResources().openRawResource(R.raw.dict);

        dictionary = DictionaryModel.getInstance(is);

        // Appended to the static list.
        commonWords.add("the");
        commonWords.add("of");
        commonWords.add("and");
        commonWords.add("to");
        commonWords.add("in");
        commonWords.add("for");
        commonWords.add("is");
        commonWords.add("on");
        commonWords.add("that");
        commonWords.add("by");
        commonWords.add("with");
        commonWords.add("this");
        commonWords.add("i");

    }

    /**
     * Inflates the word bar, adds a CandidateBar bound to this service, picks the background and
     * text color for themeIndex, and styles the language button with them. It must run after
     * onCreateInputView has assigned languageButton.
     */
    @Override
    public View onCreateCandidatesView() {

        LinearLayout candidatesView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.mylayout, null)
                .findViewById(R.id.wordsbar);

        // The bar is given the service so it can call back into it.
        mCandidateBar = new CandidateBar(this);
        mCandidateBar.setService(this);

        if (composing.length() > 0 && !typingDisabled) {
            showPredictions();
        } else {
            hidePredictions();
        }

        // Each case also stores the theme in EmojiStyle.currentTheme.
        switch (themeIndex) {
            case 0:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn1);
                candidateTextColor = getResources().getColor(R.color.black);
                EmojiStyle.currentTheme = themeIndex;

                break;

            case 1:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn2);
                candidateTextColor = getResources().getColor(R.color.White);

                EmojiStyle.currentTheme = themeIndex;

                break;

            case 2:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn3);
                candidateTextColor = getResources().getColor(R.color.white);
                EmojiStyle.currentTheme = themeIndex;

                break;

            case 3:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn4);
                candidateTextColor = getResources().getColor(R.color.bg_color4);

                EmojiStyle.currentTheme = themeIndex;

                break;
            case 4:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn5);
                candidateTextColor = getResources().getColor(R.color.bg_color5);

                EmojiStyle.currentTheme = themeIndex;

                break;
            case 5:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn6);
                candidateTextColor = getResources().getColor(R.color.bg_color6);

                EmojiStyle.currentTheme = themeIndex;
                break;
            case 6:

                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn7);
                candidateTextColor = getResources().getColor(R.color.bg_color7);

                EmojiStyle.currentTheme = themeIndex;
                break;
            case 7:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn8);
                candidateTextColor = getResources().getColor(R.color.White);

                EmojiStyle.currentTheme = themeIndex;
                break;
            case 8:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn9);
                EmojiStyle.currentTheme = themeIndex;
                candidateTextColor = getResources().getColor(R.color.bg_color9);
                break;
            case 9:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn_10);
                EmojiStyle.currentTheme = themeIndex;
                candidateTextColor = getResources().getColor(R.color.bg_color10);
                break;
            case 10:

                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn11);
                EmojiStyle.currentTheme = themeIndex;
                candidateTextColor = getResources().getColor(R.color.White);
                break;
            case 11:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn_12);
                EmojiStyle.currentTheme = themeIndex;
                candidateTextColor = getResources().getColor(R.color.bg_color12);
                break;
            case 12:
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn_13);
                EmojiStyle.currentTheme = themeIndex;
                candidateTextColor = getResources().getColor(R.color.bg_color13);
                break;
            case 13:
                EmojiStyle.currentTheme = themeIndex;
                candidateBackground = getResources().getDrawable(R.drawable.keyboard_btn_14);
                candidateTextColor = getResources().getColor(R.color.bg_color14);
                break;
            default:
                // Theme numbers outside 0–13 stop here with IllegalStateException.
                throw new IllegalStateException("Unexpected value: " + themeIndex);
        }
        // Only the background call is guarded; setTextColor below runs unguarded.
        try {

            languageButton.setBackground(candidateBackground);
        } catch (NullPointerException e) {

        }
        languageButton.setTextColor(candidateTextColor);

        // Half weight within the parent linear layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 0.5f;
        candidatesView.setLayoutParams(layoutParams);

        candidatesView.addView(mCandidateBar);

        return candidatesView;
    }

    /**
     * Builds the themed view tree, wires the keyboard view to this service, loads settings, and
     * sets up the starting layout, candidates view, voice and emoji popups, ad and toolbar
     * buttons, then returns the root. onStartInputView calls it again, so all of this wiring is
     * redone for each new view.
     */
    @Override
    @SuppressLint("InflateParams")
    public View onCreateInputView() {
        // Cleared so that the theme switch below is the only source of the keyboard view.
        keyboardView = null;

        // The theme number is also stored in themeIndex for the other theme switches.
        int themeIndex1 = PreferenceStore.getInstance(appContextRef).getInt(AppConstantsKt.getKeyboardThemeKey());
        themeIndex = themeIndex1;

        // Each theme has its own input layout; all share the same ids (mainLayout, urduSimple,
        // tvAdLabel) and differ here only in the hint-label color.
        switch (themeIndex1) {
            case 0:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;

            case 1:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_1, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.white));

                break;

            case 2:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_2, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.white));

                break;

            case 3:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_3, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color4));

                break;
            case 4:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_4, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color5));

                break;
            case 5:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_5, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color6));

                break;

            case 6:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_6, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color7));
                break;
            case 7:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_7, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.white));

                break;
            case 8:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_8, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color9));

                break;
            case 9:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_9, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color10));

                break;
            case 10:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_10, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.white));

                break;
            case 11:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_11, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color12));

                break;

            case 12:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_12, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color13));
                break;

            case 13:
                inputRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.input_13, null);
                inputContainer = inputRoot.findViewById(R.id.mainLayout);
                keyboardView = inputContainer.findViewById(R.id.urduSimple);
                hintLabel = inputRoot.findViewById(R.id.tvAdLabel);
                hintLabel.setTextColor(ContextCompat.getColor(this, R.color.bg_color14));
                break;

            default:
                break;
        }

        // From here on, key presses on the view call this service's onKey, onPress and related
        // methods.
        keyboardView.setOnKeyboardActionListener(this);
        refreshVibrateAndSound();
        refreshKeyPreview();
        refreshAutoComplete();
        refreshPrediction();

        // languageButton, predictionList and buttonsTop are looked up before
        // updateKeyboardForState and onCreateCandidatesView, which use them.
        languageButton = inputContainer.findViewById(R.id.btn_switch_language);
        predictionList = inputContainer.findViewById(R.id.prediction);
        // Horizontal layout: suggestions scroll sideways in one row.
        predictionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suggestions = new ArrayList<>();

        buttonsTop = inputContainer.findViewById(R.id.buttons_top);

        updateKeyboardForState();

        setCandidatesView(onCreateCandidatesView());

        // Preview starts off; onPress turns it on per key when enabled.
        keyboardView.setPreviewEnabled(false);
        // Inflated before setupAds, which binds the ad into it.
        adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unified_above_kb, null);

        // The voice popup gets its language label from languageMode at creation time.
        if (languageMode == 0)
            speechPopup = new VoicePopupWindow(keyboardView, this, themeIndex, "Urdu");
        else
            speechPopup = new VoicePopupWindow(keyboardView, this, themeIndex, "English");
        speechPopup.registerKeyboardListener();
        // Sized to the keyboard's height, so the popup covers the keys.
        speechPopup.updateSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getKeyboard().getHeight());

        emojiPopup = new EmojiPopup(keyboardView, this);
        emojiPopup.initialize();
        // Initial size only; openEmoticons resizes it from the real container size.
        emojiPopup.updateSize(ViewGroup.LayoutParams.MATCH_PARENT, inputContainer.getHeight());

        setupAds();
        settingsButton = inputContainer.findViewById(R.id.btn_settings);

        menuLayout = inputContainer.findViewById(R.id.menuee);
        // Settings opens first, then any open voice session is reset and the shared flag set to
        // closed.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
                if (!VoicePopupWindow.dismissed) {
                    speechPopup.dismissAndReset();
                    recognizing = false;
                    speechPopup.dismiss();
                    VoicePopupWindow.dismissed = true;
                }

            }
        });

        micButton = inputContainer.findViewById(R.id.mic);

        // Acts as a toggle through VoicePopupWindow.dismissed: an open voice popup is closed;
        // otherwise the recording permission is checked and recognition started.
        micButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {

                if (!VoicePopupWindow.dismissed) {
                    speechPopup.dismiss();
                    VoicePopupWindow.dismissed = true;
                } else {

                    // Without RECORD_AUDIO a permission activity opens in a new task with the
                    // extra call=service, and recognition does not start.
                    boolean hasAudioPermission = PermissionChecker.isGranted(appContextRef, Manifest.permission.RECORD_AUDIO);

                    if (!hasAudioPermission) {
                        Intent startTutorial = new Intent(KeyboardInputMethodService.this, PermissonActivity.class);
                        startTutorial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startTutorial.putExtra("call", "service");
                        startActivity(startTutorial);
                        return;
                    }

                    // recognizing is true while speech is in progress, so a tap then does nothing.
                    if (!recognizing) {
                        try {
                            if (speechAvailable) {
                                // The flag is cleared before starting; startSpeechRecognition sets
                                // it back when languageMode 0 finds no network.
                                VoicePopupWindow.dismissed = false;
                                startSpeechRecognition();
                            } else {

                                if (englishMode) {
                                    Toast.makeText(appContextRef, R.string.not_supported_fa, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(appContextRef, R.string.not_supported, Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (ActivityNotFoundException anf) {

                            // ActivityNotFoundException gets the same unsupported message.
                            if (englishMode) {
                                Toast.makeText(getApplicationContext(), R.string.not_supported_fa, Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getApplicationContext(), R.string.not_supported, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
        emoticonButton = inputContainer.findViewById(R.id.btn_insert_emoticon);
        // Stops any voice session (popup, listening, animation, flag) before showing the emoji
        // popup.
        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!VoicePopupWindow.dismissed) {

                    speechPopup.dismissAndReset();
                    recognizing = false;
                    speechRecognizer.stopListening();
                    speechView.stop();
                    VoicePopupWindow.dismissed = true;
                }

                openEmoticons();
            }
        });
        themeButton = inputContainer.findViewById(R.id.btn_theme);
        // Closes voice input and opens ThemesActivity; the new theme is read again when
        // onStartInputView next rebuilds the view.
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VoicePopupWindow.dismissed) {
                    speechPopup.dismissAndReset();
                    recognizing = false;
                    speechPopup.dismiss();
                    VoicePopupWindow.dismissed = true;
                }

                Intent intent = new Intent(getApplicationContext(), ThemesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });

        // Switches language only in letter layouts of non-email fields. While voice input is open,
        // a tap only closes it; the next tap switches the language and updates the button label.
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!closedState) {
                    if (!typingDisabled) {
                        if (!VoicePopupWindow.dismissed) {

                            speechPopup.dismissAndReset();
                            recognizing = false;
                            speechPopup.dismiss();
                            VoicePopupWindow.dismissed = true;

                        } else {

                            if (languageMode == 1) {
                                switchToArabic(-14);

                                languageButton.setText(R.string.eng_ime);

                            } else {

                                if (vibrateEnabled) {
                                    vibrate();
                                }
                                if (soundEnabled) {
                                    playClickSound(65521);
                                }

                                switchToEng(-15);

                                languageButton.setText(R.string.label_arabic);

                            }

                        }
                    }
                }

            }
        });
        return inputRoot;
    }

    /**
     * Commits the suggestion at index, or the raw word when index is past the list, empties
     * composing and refreshes the candidates view. With no composing word, or in an email field,
     * nothing is committed and the list is hidden.
     */
    private void commitSuggestion(InputConnection connection, int index) {

        if (composing.length() > 0 && !typingDisabled) {
            showPredictions();

            if (suggestions != null && suggestions.size() > index) {
                String suggestion = suggestions.get(index);

                if (pendingAction == "ADD_SPACE") {
                    // E.g. suggestion "help" with the flag set commits "help " and resets the
                    // flag.
                    connection.commitText(suggestion + " ", 1);
                    pendingAction = "";

                } else {

                    connection.commitText(suggestion, 1);
                }

            } else {
                // Index beyond the list: the typed word as it is.
                connection.commitText(composing, 1);
            }

            // Cleared after the commit so the following letters start a new word.
            composing.setLength(0);

            updateCandidatesView();
        } else {
            hidePredictions();
        }
    }

    // Commit the current composing content (completion is with first suggestion)
    private void commitComposing(InputConnection connection) {

        // Index 0 is the first dictionary suggestion, so auto-complete replaces the typed word
        // with it; a space follows only if pendingAction was still set.
        commitSuggestion(connection, 0);
    }

    /**
     * Called from a tapped suggestion row. In completion mode it commits that CompletionInfo and
     * clears the CandidateBar; otherwise it commits the word at index followed by a space.
     */
    public void pickSuggestion(int index) {

        if (completionsEnabled && completions != null && index >= 0 && index < completions.length) {
            CompletionInfo ci = completions[index];
            System.out.println("ci ->->->> " + ci);
            getCurrentInputConnection().commitCompletion(ci);
            if (mCandidateBar != null) {
                mCandidateBar.clearCandidates();
            }
            updateShiftState(getCurrentInputEditorInfo());
            return;
        }

        if (composing.length() > 0) {
            System.out.println("index " + index);
        } else if (composing.length() == 0) {
            System.out.println("index " + index);
        } else {
            return;
        }

        pendingAction = "ADD_SPACE";
        commitSuggestion(getCurrentInputConnection(), index);
    }

    /**
     * Called by the framework with the editor's completions and used only in completion mode; the
     * array is kept so a pick can commit by index, and its texts become the visible options.
     */
    @Override
    public void onDisplayCompletions(final CompletionInfo[] completions) {

        if (completionsEnabled) {
            KeyboardInputMethodService.this.completions = completions;
            if (completions == null) {
                showCandidates(null, null, false, false);
                return;
            }

            List<String> options = new ArrayList<>();
            for (CompletionInfo ci : completions) {
                // Null entries are skipped, so list positions match array indices only when no
                // entry is null.
                if (ci != null) options.add(ci.getText().toString());
            }
            showCandidates(options, null, true, true);

        }
    }

    /**
     * Set on the recognizer in onCreate; it shows a listening message when speech begins, commits
     * the first recognized phrase with a trailing space, and on error stops the animation and
     * closes the popup. The empty callbacks exist because the interface requires them.
     */
    protected class SpeechResultsListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {

            Log.d("Recognition", "onReadyForSpeech");

        }

        @Override
        public void onBeginningOfSpeech() {

            // The message language follows languageMode.
            if (languageMode == 0)
                speechPopup.setMessage(false, getResources().getString(R.string.listn_fa));
            else
                speechPopup.setMessage(false, getResources().getString(R.string.listn));
            recognizing = true;

        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {

            recognizing = false;

        }

        @Override
        public void onError(int error) {

            speechView.stop();
            speechPopup.dismiss();
        }

        @Override
        public void onResults(Bundle results) {

            // Only the best match, at index 0, is committed.
            ArrayList strlist = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            getCurrentInputConnection().commitText((String) strlist.get(0) + " ", 1);
            recognizing = false;

        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }

    /**
     * Commits the composing word followed by the best match and a space; e.g. composing "ok" and
     * match "thanks" commit "okthanks ".
     */
    public void onSpeechResults(Bundle results) {

        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        getCurrentInputConnection().commitText(composing + matches.get(0) + " ", 1);
        recognizing = false;

    }

    /**
     * Plays the system key-click effect at half volume through AudioManager.
     */
    public void playClickSound(Object o) {

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
    }

    /**
     * Hooks the popup's progress view to the recognizer, styles its bars, and builds a free-form
     * recognition intent limited to 3 results with a language tag chosen by languageMode, then
     * shows the popup and starts listening. In languageMode 0 with no network it shows a toast and
     * returns without listening.
     */
    public void startSpeechRecognition() {

        speechView = speechPopup.progressView;
        speechView.setSpeechRecognizer(speechRecognizer);
        // The adapter's callbacks drive the popup: ready shows progress and the listening message,
        // error switches to an error message, and results commit text and prompt for the next
        // attempt.
        speechView.setRecognitionListener(new com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter() {

            @Override
            public void onEvent(int eventType, Bundle params) {

                super.onEvent(eventType, params);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {

                speechPopup.showProgress();

                if (languageMode == 0)

                    speechPopup.setMessage(false, getResources().getString(R.string.listn_fa));
                else
                    speechPopup.setMessage(false, getResources().getString(R.string.listn));
                recognizing = false;
            }

            @Override
            public void onError(int error) {

                speechPopup.setListeningState(false);
                if (languageMode == 0)
                    speechPopup.setMessage(true, getResources().getString(R.string.error_recogniz_fa));
                else
                    speechPopup.setMessage(true, getResources().getString(R.string.error_recogniz));

            }

            @Override
            public void onResults(Bundle results) {

                onSpeechResults(results);
                // The listener is detached after one result; the next startSpeechRecognition
                // installs a new one.
                speechView.setRecognitionListener(null);
                if (languageMode == 0)
                    speechPopup.setMessage(false, getResources().getString(R.string.press_listn_fa));
                else
                    speechPopup.setMessage(false, getResources().getString(R.string.press_listn));
                speechPopup.setListeningState(true);

            }
        });

        // The five bar colors pair with the five bar heights below, one per bar.
        speechView.setColors(
                new int[]{
                        ContextCompat.getColor(this, R.color.bg_color2),
                        ContextCompat.getColor(this, R.color.bg_color4),
                        ContextCompat.getColor(this, R.color.bg_color5),
                        ContextCompat.getColor(this, R.color.bg_color8),
                        ContextCompat.getColor(this, R.color.bg_color10)});
        speechView.setBarMaxHeightsInDp(new int[]{20, 24, 18, 23, 16});
        speechView.setCircleRadiusInDp(4);
        speechView.setSpacingInDp(5);
        speechView.setIdleStateAmplitudeInDp(4);
        speechView.setRotationRadiusInDp(10);

        recognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizeIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                this.getApplicationContext().getPackageName());
        recognizeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        recognizeIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        // languageMode 1 uses the en-US tag; mode 0 uses hi-IN, but only when a network is
        // available.
        if (languageMode != 0) {
            recognizeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            speechPopup.setLanguage(getResources().getString(R.string.Eng_message));
        } else if (isNetworkAvailable()) {
            recognizeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi-IN");
            speechPopup.setLanguage(getResources().getString(R.string.farsi_message));
        } else {

            if (englishMode) {
                Toast.makeText(appContextRef, R.string.net_required_fa, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(appContextRef, R.string.net_required, Toast.LENGTH_SHORT).show();
            // Marks voice input closed so the mic button starts fresh next time.
            VoicePopupWindow.dismissed = true;
            return;
        }

        // The popup is shown and wired before listening begins.
        setupSpeechPopup();

        speechRecognizer.startListening(recognizeIntent);
        // Stop then play restarts the animation from its idle state.
        speechView.stop();
        speechView.play();

    }

    /**
     * Sizes the voice popup to the container minus the ad and menu rows, shows it, and wires its
     * space, dot, comma, backspace, restart and progress buttons to the keyboard's own typing
     * paths.
     */
    private void setupSpeechPopup() {

        speechPopup.registerKeyboardListener();
        speechPopup.setBackgroundDrawable(null);
        // E.g. a 900 px container with a 150 px ad and a 100 px menu gives a popup height of 650
        // px.
        speechPopup.updateSize(inputContainer.getWidth(),
                inputContainer.getHeight() - (adView.getHeight() + menuLayout.getHeight()));
        speechPopup.showAtBottom();

        // Space (32), dot (46) and comma (44) go through commitCodePoint, so they commit the
        // composing word as the on-screen keys do.
        speechPopup.setSpaceListener(new VoicePopupWindow.SpaceListener() {
            @Override
            public void onTap(View v) {

                if (v != null) {
                    commitCodePoint(32);
                }
            }
        });
        speechPopup.setDotListener(new VoicePopupWindow.DotListener() {
            @Override
            public void onTap(View v) {

                if (v != null) {
                    commitCodePoint(46);
                }
            }
        });
        speechPopup.setCommaListener(new VoicePopupWindow.CommaListener() {
            @Override
            public void onTap(View v) {

                if (v != null) {
                    commitCodePoint(44);
                }
            }
        });
        // Same backspace logic as the -5 key in onKey.
        speechPopup.setBackListener(new VoicePopupWindow.BackListener() {
            @Override
            public void onTap(View v) {

                try {
                    String text = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();

                    int length = text.length();
                    if (languageMode == 1 && typingDisabled == false) {
                        if (length > 0) {
                            try {
                                keyboardView.setShifted(false);
                            } catch (Exception e) {
                                keyboardView.setShifted(true);
                            }
                        } else {
                            keyboardView.setShifted(true);
                        }
                    }

                    if (!text.equals("")) {
                        handleBackspace(-5);
                    }
                } catch (Exception e) {

                    handleBackspace(-5);

                }
            }
        });
        speechPopup.setStartListener(new VoicePopupWindow.StartListener() {
            @Override
            public void onTap(View v) {

                startSpeechRecognition();

            }
        });
        speechPopup.setNoopListener(new VoicePopupWindow.NoopListener() {
        });

        // onIdle ends the session: stops listening and the animation and marks the popup closed.
        speechPopup.setProgressListener(new VoicePopupWindow.ProgressListener() {
            @Override
            public void onProgress(int vol) {

                VoicePopupWindow.dismissed = false;

            }

            @Override
            public void onIdle() {

                speechRecognizer.stopListening();
                speechView.stop();
                VoicePopupWindow.dismissed = true;

            }
        });
    }

    /**
     * Character.toChars handles code points above 0xFFFF; e.g. 0x1F600 becomes a two-char
     * surrogate pair, which commitDigitOrChar's single char cast could not hold.
     */
    private void commitLetter(int letter) {

        getCurrentInputConnection().commitText(String.valueOf(Character.toChars(letter)), 1);
    }

    @Override
    public void onDestroy() {
        // The recognizer made in onCreate is released here.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    /**
     * Empties the word when the field stops taking input, hides the candidates view, sets
     * closedState and closes the keyboard view's popups.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();

        composing.setLength(0);
        updateCandidatesView();

        // Composing was emptied just above, so the else branch runs: candidates hidden and
        // closedState true until onStartInput sets it again.
        if (composing.length() > 0) {
            setCandidatesViewShown(true);
            closedState = false;

        } else {
            setCandidatesViewShown(false);
            closedState = true;

        }

        // activeKeyboard returns to qwertyArabic.
        activeKeyboard = qwertyArabic;

        if (keyboardView != null) {
            keyboardView.closing();

        }

    }

    /**
     * Builds every layout on the first call, and again only when getMaxWidth changes, e.g. after a
     * rotation.
     */
    @Override
    public void onInitializeInterface() {
        if (qwertyArabic != null) {
            int maxWidth = getMaxWidth();
            if (maxWidth == lastMaxWidth) {
                return;
            }
            // The first build leaves lastMaxWidth at 0, so the next call with a non-zero width
            // rebuilds once more and records that width.
            lastMaxWidth = maxWidth;
        }
        qwertyArabic = new LayoutKeyboard(this, R.xml.qwerty_arb);
        arabicEmailKeyboard = new LayoutKeyboard(this, R.xml.arabic_email);
        qwertyArabicCaps = new LayoutKeyboard(this, R.xml.qwerty_arb_c);
        arabicEmail2Keyboard = new LayoutKeyboard(this, R.xml.arabic_email2);
        arabicSymbolsKeyboard = new LayoutKeyboard(this, R.xml.symbols_arabic);
        arabicSymbols2Keyboard = new LayoutKeyboard(this, R.xml.symbols_arabic2);
        urduSymbolsKeyboard = new LayoutKeyboard(this, R.xml.urdu_symbols);
        symbolsEng = new LayoutKeyboard(this, R.xml.symbols_eng);
        symbolsEng2 = new LayoutKeyboard(this, R.xml.symbols_eng2);
        numericKeyboard = new LayoutKeyboard(this, R.xml.keypad_num);
        engQwerty = new LayoutKeyboard(this, R.xml.qwerty_eng);
        engEmail = new LayoutKeyboard(this, R.xml.eng_email);
        engQwertyCaps = new LayoutKeyboard(this, R.xml.qwerty_eng_c);
        engCapsEmail = new LayoutKeyboard(this, R.xml.eng_c_email);
        engShift = new LayoutKeyboard(this, R.xml.qwerty_eng_shift);
        engShiftEmail = new LayoutKeyboard(this, R.xml.eng_shift_email);
        emojiKeyboard = new LayoutKeyboard(this, R.xml.qwerty_emoji);
        arabicSymbols2Alt = new LayoutKeyboard(this, R.xml.symbols_arabic2);
    }

    /**
     * Central dispatcher for soft-key codes: separators commit the word and then themselves, 10 is
     * Enter, the named negative codes switch layouts or run actions, and everything else goes to
     * commitCodePoint. Separators are tested before the named codes.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (isWordSeparator(primaryCode)) {
            // Special separators take the prediction path, so auto-complete may replace the word
            // first.
            if (isSpecialSeparator(primaryCode)) {
                commitCodePoint(primaryCode);
                keyboardView.getKeyboard();
            } else {
                if (vibrateEnabled) {
                    vibrate();
                }
                if (soundEnabled) {
                    playClickSound((char) primaryCode);
                }
                // Plain separators commit the raw word, then the separator through
                // commitDigitOrChar, then re-check shift.
                getCurrentInputConnection().commitText(composing, 1);
                commitDigitOrChar(primaryCode);
                updateShiftState(getCurrentInputEditorInfo());
            }
        } else if (primaryCode == 10) {
            handleEnterKey(primaryCode);
        } else if (primaryCode == -5) {
            try {
                String text = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                int length = text.length();
                if (languageMode == 1 && !typingDisabled) {
                    if (length > 0) {
                        try {
                            keyboardView.setShifted(false);
                        } catch (Exception e) {
                            keyboardView.setShifted(true);
                        }
                    } else {
                        keyboardView.setShifted(true);
                    }
                }
                if (!text.equals("")) {
                    handleBackspace(primaryCode);
                } else if (typingDisabled) {
                    keyboardView.setShifted(false);
                }
            } catch (Exception e) {
                // Reading the editor text failed; delete anyway.
                handleBackspace(primaryCode);
            }
        } else if (primaryCode == -46) {
            typeDotCom(primaryCode);
        } else if (primaryCode == -47) {
            typeDotGov(primaryCode);
        } else if (primaryCode == -48) {
            typeDotGoUs(primaryCode);
        } else if (primaryCode == -49) {
            typeDotEdu(primaryCode);
        } else if (primaryCode == -50) {
            typeDotOrUs(primaryCode);
        } else if (primaryCode == -51) {
            typeDotOrg(primaryCode);
        } else if (primaryCode == -52) {
            typeDotCoUs(primaryCode);
        } else if (primaryCode == -53) {
            typeDotNet(primaryCode);
        } else if (primaryCode == -54) {
            typeDotUs(primaryCode);
        } else if (primaryCode == -101) {
            onKeyboardKey(primaryCode);
        } else if (primaryCode == -1) {
            cycleAlphaLayouts(primaryCode);
        } else if (primaryCode == -3) {
            closeKeyboard();
        } else if (primaryCode == -2) {
            toggleAlphaSymbols(primaryCode);
        } else if (primaryCode == -11) {
            handleShiftLayer(primaryCode);
        } else if (primaryCode == -12) {
            handleShiftKey(primaryCode);
        } else if (primaryCode == -15) {
            if (vibrateEnabled) {
                vibrate();
            }
            if (soundEnabled) {
                playClickSound((char) primaryCode);
            }
            switchToEng(-15);
        } else if (primaryCode == -14) {
            switchToArabic(primaryCode);
        } else if (primaryCode == -100) {
            onShiftKey(primaryCode);
        } else if (primaryCode == -200) {
            switchSymbolsLayer(primaryCode);
        } else if (primaryCode == -800) {
            switchToUrduSymbols(primaryCode);
        } else if (primaryCode == -300) {
            switchToEmojiKeyboard(primaryCode);
        } else if (primaryCode == -402 || primaryCode == -301) {
            resetKeyboard();
        } else if (primaryCode == -16) {
            openSettings();
        } else if (primaryCode == -999) {
            openEmoticons();
        } else if (primaryCode == -17) {
            Intent intent = new Intent(getApplicationContext(), SettingDashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // An uppercase ASCII letter while not caps-locked first switches back to lowercase
            // English, so shift lasts one letter; e.g. 'H' (72) after -11 keeps engShift, because
            // capsEnabled is true.
            if (primaryCode >= 65 && primaryCode <= 90 && !capsEnabled) {
                handleShiftKey(primaryCode);
            }
            // One character from the caps form of qwertyArabic, then back to the plain form.
            if (urduShiftPending) {
                resetToAlpha();
            }
            commitCodePoint(primaryCode);
        }
    }

    /**
     * Hardware keys: Back is first offered to the keyboard view, Delete edits the composing word,
     * Enter is left to the app, Alt+Space types a word, and other keys become characters through
     * handleMetaKey when prediction is on.
     */
    @Override
    public boolean onKeyDown(int primaryCode, KeyEvent event) {

        switch (primaryCode) {

            case KeyEvent.KEYCODE_BACK:
                // Only the first press counts, not auto-repeats; handleBack returning true
                // consumes it.
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            // With a composing word, Delete goes through the soft backspace path so the buffer and
            // suggestions stay in step; otherwise the editor handles it.
            case KeyEvent.KEYCODE_DEL:
                if (composing.length() > 0 && !typingDisabled) {
                    showPredictions();
                    onKey(-5, null);
                    return true;
                }
                hidePredictions();
                break;
            // Returning false leaves Enter unconsumed, so it reaches the app's own handling.
            case KeyEvent.KEYCODE_ENTER:
                return false;

            default:
                // Alt+Space types the word "android"
                if (primaryCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // Alt is cleared so it does not modify the synthesized letters.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyPress(KeyEvent.KEYCODE_A);
                        sendKeyPress(KeyEvent.KEYCODE_N);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        sendKeyPress(KeyEvent.KEYCODE_R);
                        sendKeyPress(KeyEvent.KEYCODE_O);
                        sendKeyPress(KeyEvent.KEYCODE_I);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // Any key not turned into a character falls through to the superclass.
                if (predictionEnabled && handleMetaKey(primaryCode, event)) {
                    return true;
                }
                break;
        }

        return super.onKeyDown(primaryCode, event);
    }

    /**
     * Same handling as onKeyDown, applied to a long press.
     */
    @Override
    public boolean onKeyLongPress(int primaryCode, KeyEvent event) {

        switch (primaryCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                if (composing.length() > 0 && !typingDisabled) {
                    showPredictions();
                    onKey(-5, null);
                    return true;
                }
                hidePredictions();
                break;
            case KeyEvent.KEYCODE_ENTER:
                return false;

            default:
                // Alt+Space types the word "android"
                if (primaryCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendKeyPress(KeyEvent.KEYCODE_A);
                        sendKeyPress(KeyEvent.KEYCODE_N);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        sendKeyPress(KeyEvent.KEYCODE_R);
                        sendKeyPress(KeyEvent.KEYCODE_O);
                        sendKeyPress(KeyEvent.KEYCODE_I);
                        sendKeyPress(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                if (predictionEnabled && handleMetaKey(primaryCode, event)) {
                    return true;
                }
                break;
        }

        return super.onKeyLongPress(primaryCode, event);
    }

    /**
     * Releases meta keys in metaState so handleMetaKey sees the right state on the next press; it
     * is kept up to date only while prediction is on.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (predictionEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Function keys (the listed codes, including Enter 10 and space 32) never show a preview;
     * other keys show one when the preference allows, and onRelease turns it off again.
     */
    @Override
    public void onPress(int primaryCode) {

        switch (primaryCode) {
            case -1:
            case -2:
            case -11:
            case -12:
            case -14:
            case -17:
            case -15:
            case 10:
            case 32:
            case -100:
            case -200:
            case -16:
                keyboardView.setPreviewEnabled(false);
                break;

            default:
                try {
                    if (keyPreviewEnabled)
                        keyboardView.setPreviewEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Runs after every key, so no preview outlives its press.
     */
    @Override
    public void onRelease(int primaryCode) {

        keyboardView.setPreviewEnabled(false);

    }

    /**
     * When the cursor or selection leaves the end of the composing region, the buffer is emptied
     * and the editor's composing span is finished, keeping the text already shown. E.g. composing
     * "hel" spans 0–3; tapping at 1 gives newSelStart 1, not 3, so the word is dropped.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {

        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        try {
            if (predictionEnabled || autoComplete) {

                if (composing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
                    if (typingDisabled == false) {
                        showPredictions();

                        composing.setLength(0);
                        refreshTypedCandidates();

                        InputConnection ic = getCurrentInputConnection();
                        if (ic != null) {
                            ic.finishComposingText();
                        }
                    } else {
                        hidePredictions();
                    }

                } else if (composing.length() == 0) {
                    hidePredictions();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any change reloads all four flags, whatever the key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        refreshVibrateAndSound();
        refreshKeyPreview();
        refreshAutoComplete();
        refreshPrediction();

    }

    /**
     * Resets per-field state when a new editor is bound: empties the word, enables prediction and
     * turns completion mode off. The input type's class then picks the layout, numeric mode, email
     * mode and shift state, and the editor's IME options are applied to the chosen layout.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {

        super.onStartInput(attribute, restarting);
        currentEditorInfo = attribute;

        composing.setLength(0);
        updateCandidatesView();

        // A restart of the same field keeps the meta states held from hardware keys.
        if (!restarting) {
            // Clear shift states.
            metaState = 0;
        }

        // Set true for every field; only the text-class branch below re-reads the user setting, so
        // other classes keep it true.
        predictionEnabled = true;

        completionsEnabled = false;
        completions = null;

        // Only the class bits remain, e.g. any number field gives TYPE_CLASS_NUMBER whatever its
        // flags.
        int inputClass = currentEditorInfo.inputType & InputType.TYPE_MASK_CLASS;

        switch (inputClass) {
            case InputType.TYPE_CLASS_TEXT:
                closedState = false;
                hidePredictions();
                activeKeyboard = (languageMode == 0 ? qwertyArabic :
                        engQwerty
                );
                refreshPrediction();

                inputKind = currentEditorInfo.inputType & InputType.TYPE_MASK_VARIATION;
                // Email variation: switch to English email and set typingDisabled; any other text
                // variation clears it.
                if (inputKind == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                    switchToEng(-15);
                    typingDisabled = true;
                } else
                    typingDisabled = false;
                // Auto-complete fields use the editor's completions only in fullscreen mode.
                if ((currentEditorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    completionsEnabled = isFullscreenMode();
                }
                // Web edit text fields are explicitly unshifted; the rest get auto-caps.
                if (inputKind == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                    updateShiftForEditor(currentEditorInfo, false);
                } else {

                    updateShiftState(currentEditorInfo);
                }
                break;

            // Phone, date/time and number fields use the numeric pad.
            case InputType.TYPE_CLASS_PHONE:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_NUMBER:
                closedState = true;
                activeKeyboard = numericKeyboard;

                break;
            case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                activeKeyboard = (languageMode == 0 ? arabicEmailKeyboard : engEmail);
                typingDisabled = true;
                break;

            case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:

                activeKeyboard = (languageMode == 0 ? arabicEmailKeyboard : engEmail);
                typingDisabled = true;

                break;
            // Other classes keep typingDisabled from the previous field when picking the layout.
            default:
                closedState = false;
                hidePredictions();

                if (languageMode == 0) {
                    if (typingDisabled) {
                        activeKeyboard = arabicEmailKeyboard;
                    } else {
                        activeKeyboard = qwertyArabic;
                    }
                } else {
                    if (typingDisabled) {
                        activeKeyboard = engEmail;
                    } else {
                        activeKeyboard = engQwerty;
                    }
                }
                try {
                    updateShiftState(currentEditorInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        // Every branch above sets activeKeyboard; it relies on the layouts built in
        // onInitializeInterface.
        activeKeyboard.applyImeOptions(getResources(), currentEditorInfo.imeOptions);
    }

    /**
     * Closes both popups and updates the layout for the field, then discards the old views and
     * rebuilds the whole input view for the stored theme, so a theme change takes effect at the
     * next field.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {

        super.onStartInputView(attribute, restarting);
        currentEditorInfo = attribute;

        if (emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }

        if (speechPopup.isShowing()) {
            speechPopup.dismiss();
            VoicePopupWindow.dismissed = true;
        }

        // Runs on the old view before the rebuild; onCreateInputView runs it again on the new one.
        updateKeyboardForState();

        inputContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // The theme is read again on each start rather than taken from themeIndex.
        int themeIndex1 = PreferenceStore.getInstance(appContextRef).getInt(AppConstantsKt.getKeyboardThemeKey());
        switch (themeIndex1) {

            case 0:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input, null);
                break;
            case 1:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_1, null);
                break;
            case 2:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_2, null);
                break;
            case 3:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_3, null);
                break;
            case 4:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_4, null);
                break;
            case 5:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_5, null);
                break;
            case 6:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_6, null);
                break;
            case 7:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_7, null);
                break;
            case 8:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_8, null);
                break;
            case 9:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_9, null);
                break;
            case 10:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_10, null);
                break;
            case 11:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_11, null);
                break;
            case 12:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_12, null);
                break;
            case 13:
                inputRoot = (LinearLayout) inflater.inflate(R.layout.input_13, null);
                break;
            default:

                View layoutView = onCreateInputView();
                setInputView(layoutView);
                keyboardView.closing();

                return;
        }

        // onCreateInputView inflates its own tree and reassigns these fields, replacing the values
        // set here.
        inputContainer = inputRoot.findViewById(R.id.mainLayout);
        keyboardView = inputContainer.findViewById(R.id.urduSimple);

        View layoutView = onCreateInputView();
        // setInputView installs the new root as the keyboard window's content.
        setInputView(layoutView);

        // Closes any popup window on the new view.
        keyboardView.closing();

    }

    /**
     * Handles keys that type several characters: commits the composing word, then the text, inside
     * one batch edit so the editor updates once. E.g. composing "example" and the .com key commit
     * "example" (or its first suggestion), then ".com".
     */
    @Override
    public void onText(CharSequence text) {

        if (vibrateEnabled) {
            vibrate();

        }
        if (soundEnabled) {
            playClickSound(1);

        }

        InputConnection ic = getCurrentInputConnection();
        // No connection: neither feedback is undone nor text typed; the method simply stops.
        if (ic == null) return;
        ic.beginBatchEdit();

        commitComposing(ic);
        ic.commitText(text, 1);

        ic.endBatchEdit();
        // The shift state is re-evaluated for the new cursor position.
        updateShiftState(getCurrentInputEditorInfo());

    }

    /**
     * Swipe down hides the keyboard, like the -3 key.
     */
    @Override
    public void swipeDown() {
        closeKeyboard();
    }

    /**
     * Swipe left deletes, like backspace.
     */
    @Override
    public void swipeLeft() {
        handleBackspace(-5);
    }

    /**
     * Swipe right picks the first editor completion, only in completion mode.
     */
    @Override
    public void swipeRight() {
        if (completionsEnabled) {
            pickFirstCandidate();
        }
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Returns from the caps form of qwertyArabic after one character; email fields get
     * arabicEmailKeyboard.
     */
    private void resetToAlpha() {

        if (typingDisabled == false) {
            keyboardView.setKeyboard(qwertyArabic);
        } else
            keyboardView.setKeyboard(arabicEmailKeyboard);
        urduShiftPending = false;
    }

    /**
     * -2 key: from any Arabic symbol page back to the letters, otherwise to the first Arabic
     * symbol page, or to the numeric pad in numeric fields; it also drops a pending one-shot caps.
     */
    private void toggleAlphaSymbols(int primaryCode) {

        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();

            LayoutKeyboard nextKeyboard;
            if (currentKeyboard == arabicSymbolsKeyboard ||
                    currentKeyboard == arabicSymbols2Keyboard ||
                    currentKeyboard == urduSymbolsKeyboard) {
                if (typingDisabled == false) {
                    nextKeyboard = qwertyArabic;
                } else
                    nextKeyboard = arabicEmailKeyboard;

            } else {
                if (closedState) {
                    nextKeyboard = numericKeyboard;
                } else {

                    nextKeyboard = arabicSymbolsKeyboard;
                }
            }
            // The first symbol page is shown unshifted.
            if (nextKeyboard == arabicSymbolsKeyboard) {
                nextKeyboard.setShifted(false);
            }
            keyboardView.setKeyboard(nextKeyboard);
            if (urduShiftPending) {
                urduShiftPending = false;
            }
        }
    }

    /**
     * -1 key: moves each layout to its partner, e.g. engQwerty to engQwertyCaps, symbolsEng to
     * symbolsEng2, qwertyArabic to qwertyArabicCaps and back. Both if-chains test the layout
     * captured at entry and cover different layouts, so one press changes the layout at most once.
     */
    private void cycleAlphaLayouts(int primaryCode) {
        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();
            if (currentKeyboard == engQwerty) {
                // Auto-shifted engQwerty: this press only removes the shift; unshifted engQwerty
                // moves to the caps layout.
                if (shifted) {
                    keyboardView.setKeyboard(engQwerty);
                    keyboardView.setShifted(false);
                    capsEnabled = false;
                    shifted = false;
                } else {
                    if (typingDisabled == false) {
                        keyboardView.setKeyboard(engQwertyCaps);
                    } else
                        keyboardView.setKeyboard(engCapsEmail);
                    capsEnabled = false;
                }
            } else if (currentKeyboard == engQwertyCaps) {
                keyboardView.setKeyboard(engQwerty);
                capsEnabled = false;
            } else if (currentKeyboard == symbolsEng) {
                if (closedState) {
                    keyboardView.setKeyboard(numericKeyboard);
                } else {

                    keyboardView.setKeyboard(symbolsEng2);
                }
            }
            if (currentKeyboard == engEmail) {
                if (shifted) {
                    keyboardView.setKeyboard(engEmail);
                    keyboardView.setShifted(false);
                    capsEnabled = false;
                    shifted = false;
                } else {
                    keyboardView.setKeyboard(engCapsEmail);
                    capsEnabled = false;
                }
            } else if (currentKeyboard == engCapsEmail) {
                keyboardView.setKeyboard(engEmail);
                capsEnabled = false;
            } else if (currentKeyboard == symbolsArabicShift) {
                if (closedState == false) {
                    keyboardView.setKeyboard(arabicSymbolsShift);
                } else {

                    keyboardView.setKeyboard(numericKeyboard);
                }
            } else if (currentKeyboard == symbolsEng2) {
                if (closedState == false) {
                    keyboardView.setKeyboard(symbolsEng);
                } else {

                    keyboardView.setKeyboard(numericKeyboard);
                }
            } else if (currentKeyboard == arabicSymbolsKeyboard) {
                if (closedState == false) {
                    keyboardView.setKeyboard(arabicSymbols2Keyboard);
                } else {

                    keyboardView.setKeyboard(numericKeyboard);
                }
            } else if (currentKeyboard == arabicSymbols2Keyboard) {
                if (closedState == false) {
                    keyboardView.setKeyboard(arabicSymbolsKeyboard);
                } else {

                    keyboardView.setKeyboard(numericKeyboard);
                }
            } else if (currentKeyboard == qwertyArabic) {
                keyboardView.setKeyboard(qwertyArabicCaps);
                urduShiftPending = true;
            } else if (currentKeyboard == qwertyArabicCaps) {
                keyboardView.setKeyboard(qwertyArabic);
                urduShiftPending = false;
            } else if (currentKeyboard == arabicEmailKeyboard) {
                keyboardView.setKeyboard(arabicEmail2Keyboard);
            } else if (currentKeyboard == arabicEmail2Keyboard) {
                keyboardView.setKeyboard(arabicEmailKeyboard);
            }
        }
    }

    /**
     * Returns to lowercase English (or engEmail) unless in a numeric field; feedback plays only
     * for the -12 key itself, not when onKey calls this after a capital letter.
     */
    private void handleShiftKey(int primaryCode) {
        if (!closedState) {
            if (primaryCode == -12) {
                if (vibrateEnabled) {
                    vibrate();
                }
                if (soundEnabled) {
                    playClickSound((char) primaryCode);
                }
            }
            if (typingDisabled == false) {
                keyboardView.setKeyboard(engQwerty);
            } else
                keyboardView.setKeyboard(engEmail);

            urduShiftPending = false;
        }
    }

    /**
     * -11 shows the shift layer and sets capsEnabled, so capitals typed there keep the layer
     * instead of dropping back after one letter.
     */
    private void handleShiftLayer(int primaryCode) {
        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (typingDisabled == false) {
            keyboardView.setKeyboard(engShift);
        } else
            keyboardView.setKeyboard(engShiftEmail);
        capsEnabled = true;
    }

    /**
     * -100 key: qwertyArabic and arabicEmailKeyboard move to their second form and arm
     * urduShiftPending for one character; from arabicSymbols2Alt it goes to the caps letters
     * without arming it.
     */
    private void onShiftKey(int primaryCode) {
        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null) {
            LayoutKeyboard currentKeyboard = keyboardView.getKeyboard();
            // Not chained with the next test; both compare the layout captured at entry, so at
            // most one matches.
            if (currentKeyboard == qwertyArabic) {
                keyboardView.setKeyboard(qwertyArabicCaps);
                urduShiftPending = true;
            }
            if (currentKeyboard == arabicEmailKeyboard) {
                keyboardView.setKeyboard(arabicEmail2Keyboard);
                urduShiftPending = true;
            } else if (currentKeyboard == emojiKeyboard) {
                keyboardView.setKeyboard(emojiKeyboard);
            } else if (currentKeyboard == arabicSymbols2Alt) {
                if (typingDisabled == false) {
                    keyboardView.setKeyboard(qwertyArabicCaps);
                } else
                    keyboardView.setKeyboard(arabicEmail2Keyboard);

                urduShiftPending = false;
            }
        }
    }

    /**
     * -101 leaves the caps form of qwertyArabic and disarms the pending one-shot caps.
     */
    private void onKeyboardKey(int primaryCode) {
        if (vibrateEnabled) {
            vibrate();
        }
        if (soundEnabled) {
            playClickSound((char) primaryCode);
        }
        if (keyboardView != null && keyboardView.getKeyboard() == qwertyArabicCaps) {
            keyboardView.setKeyboard(qwertyArabic);
            urduShiftPending = false;
        }
    }

    /**
     * Auto-capitalisation for English letters only (languageMode 1 on engQwerty): shifts when the
     * editor asks for capitals at the cursor or the field is empty, and unshifts once text exists.
     * E.g. an empty field shifts, and after typing "a" the extracted length 1 unshifts.
     */
    private void updateShiftState(EditorInfo attr) {
        if (languageMode == 1 && attr != null) {
            if (keyboardView != null && engQwerty == keyboardView.getKeyboard()) {
                EditorInfo ei = getCurrentInputEditorInfo();
                // A non-zero getCursorCapsMode means the editor wants capitals at the cursor;
                // TYPE_NULL editors skip the query.
                capsEnabled = sentenceCaps ||
                        (ei != null && ei.inputType != InputType.TYPE_NULL
                                ? getCurrentInputConnection().getCursorCapsMode(attr.inputType) : 0) != 0;
                if (!capsEnabled) {
                    try {
                        if (typingDisabled)
                            return;
                        String text = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
                        // Any text in the field unshifts; an empty field that is already shifted
                        // also unshifts; otherwise the keyboard shifts and records it.
                        if (text.length() > 0) {

                            keyboardView.setShifted(false);
                        } else if (shifted || typingDisabled) {

                            keyboardView.setShifted(false);
                        } else {

                            keyboardView.setShifted(true);
                            shifted = true;
                            return;
                        }
                        shifted = false;
                    } catch (NullPointerException e) {
                        if (shifted || typingDisabled) {

                            keyboardView.setShifted(false);
                            shifted = false;
                        } else {

                            keyboardView.setShifted(true);
                            shifted = true;
                        }
                    } catch (Exception e) {
                        if (shifted || typingDisabled) {

                            keyboardView.setShifted(false);
                            shifted = false;
                        } else {

                            keyboardView.setShifted(true);
                            shifted = true;
                        }
                    }
                } else if (!shifted && !typingDisabled) {
                    keyboardView.setShifted(true);
                    shifted = capsEnabled;
                }
            }
        }
    }

    /**
     * Used for web edit text fields: recomputes capsEnabled from the cursor caps mode and sets the
     * shift state passed in (false from onStartInput) on engQwerty, unless in an email field.
     */
    private void updateShiftForEditor(EditorInfo attr, Boolean shifted) {
        if (attr != null) {
            if (keyboardView != null && engQwerty == keyboardView.getKeyboard()) {
                EditorInfo ei = getCurrentInputEditorInfo();
                capsEnabled = sentenceCaps ||
                        (ei != null && ei.inputType != InputType.TYPE_NULL
                                ? getCurrentInputConnection().getCursorCapsMode(attr.inputType) : 0) != 0;
                if (attr.inputType == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT)
                    capsEnabled = false;
                if (typingDisabled == false)

                    keyboardView.setShifted(shifted);

            }
        }
    }

}
