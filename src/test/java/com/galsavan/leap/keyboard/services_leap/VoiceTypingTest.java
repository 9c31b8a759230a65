/*
 * Exercises voice typing end to end. The keyboard's mic button either opens the permission screen,
 * shows a toast, or opens the speech popup and starts the shadowed speech recognizer. Tests fire
 * the recognizer's callbacks directly through ShadowSpeechRecognizer, advance the main looper by
 * exact amounts with idle, and read the popup's views by id. Permission, the presence of a
 * recognition service and network state are set on shadows before or during each test. Static
 * popup and theme fields are reset before each test.
 */
package com.galsavan.leap.keyboard.services_leap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.galsavan.leap.keyboard.view_leap.activities.PermissonActivity;
import com.galsavan.leap.keyboard.view_leap.activities.VoicePopupWindow;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiStyle;
import com.google.android.gms.ads.AdLoader;

import data.local.prefs.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Voice typing: the mic, the permission screen, the recognizer and the voice popup. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTypingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by keyboard(...), which must run before mic, popup, click or recognizer are used.
     */
    private KeyboardHarness h;

    @Before
    public void reset() {
        // Static fields outlive one test, so each test starts with the popup dismissed and theme
        // 0.
        AdLoader.clearQueue();
        VoicePopupWindow.dismissed = true;
        EmojiStyle.currentTheme = 0;
    }

    /** The keyboard on a text field, predictions on. */
    static KeyboardHarness keyboardOnField() {
        // Writes the prediction preference before building the harness, so the service starts with
        // predictions on.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("prefPrediction", true);
        return new KeyboardHarness(InputType.TYPE_CLASS_TEXT, 0);
    }

    /** The keyboard with or without RECORD_AUDIO and a speech recognizer on the device. */
    private void keyboard(boolean granted, boolean recognizer) {
        if (granted) {
            // Grants the permission on the application shadow. Without it, the mic opens the
            // permission screen instead of the popup.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        if (recognizer) {
            // Registering a service that resolves RecognitionService.SERVICE_INTERFACE makes a
            // recognizer appear installed. Without it, the mic shows the not_supported toast.
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = "speech";
            info.serviceInfo.name = "speech.Recognizer";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
        }
        h = keyboardOnField();
        // The progress view animates while it listens: frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    private void idle(long ms) {
        // Moves the main looper's clock by ms and runs every task due by then; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void mic() {
        // Clicks the mic, then runs due tasks so the popup or toast is in place before the caller
        // checks.
        h.service.micButton.performClick();
        idle(0);
    }

    private View popup(int id) {
        return h.service.speechPopup.getContentView().findViewById(id);
    }

    private String shown(int id) {
        return ((TextView) popup(id)).getText().toString();
    }

    private void click(int id) {
        // Runs due tasks after the click, then calls reportSelection, the same follow-up hardware
        // keys get in KeyboardTypingTest.
        popup(id).performClick();
        idle(0);
        h.reportSelection();
    }

    /** Presses the popup's back key, holds it for ms (the clock moving in 50 ms steps) and lets go. */
    private void holdBack(long ms) {
        // Trace for 1500 ms: the loop idles thirty 50 ms steps, reaching 1500 ms before the up
        // event. holdBack(0) skips the loop and yields only the press, which is one deletion.
        popup(R.id.back).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (long held = 0; held < ms; held += 50) {
            idle(50);
        }
        idle(0);
        popup(R.id.back).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        h.reportSelection();
    }

    private ShadowSpeechRecognizer recognizer() {
        return shadowOf(h.service.speechRecognizer);
    }

    /**
     * Builds a results bundle with the words in recognizer order; the tests show only the first
     * word being committed.
     */
    private static Bundle results(String... words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return results;
    }

    private String language() {
        // Reads the language extra of the last intent the service passed to the recognizer.
        return recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    private PermissonActivity permissionScreen() {
        // setup runs the activity through creation to resume, so a screen that finishes itself
        // during startup is already finishing when returned.
        return Robolectric.buildActivity(PermissonActivity.class).setup().get();
    }

    @Test
    public void micWithoutPermissionOpensPermissionScreen() {
        keyboard(false, true);
        mic();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissonActivity.class.getName(), started.getComponent().getClassName());
        // A service has no activity task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(h.service.speechPopup.isShowing());
    }

    @Test
    public void allowAsksForPermissionAndClosesOnEitherAnswer() {
        // Uses a fresh screen for each answer. It must not finish while the request is pending,
        // and it must finish after either a grant or a denial.
        for (int answer : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            PermissonActivity activity = permissionScreen();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
            assertFalse(activity.isFinishing());
            // Feeds the result back with the same request code and permissions the screen asked
            // with.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void cancelClosesPermissionScreenWithoutAsking() {
        PermissonActivity activity = permissionScreen();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionClosesScreenAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission already held, the screen finishes during setup and never shows its
        // dialog.
        assertTrue(permissionScreen().isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void micWithoutRecognizerSaysNotSupported() {
        keyboard(true, false);
        mic();
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(h.service.speechPopup.isShowing());
        // The popup never opened, so dismissed stays true from reset.
        assertTrue(VoicePopupWindow.dismissed);
    }

    @Test
    public void micListensInEnglishAndCommitsResultWithSpace() {
        keyboard(true, true);
        h.type(-15);
        mic();
        assertTrue(h.service.speechPopup.isShowing());
        // Checks the request language and the popup's language label together, before the
        // recognizer reports readiness.
        assertEquals("en-US", language());
        assertEquals(app.getString(R.string.Eng_message), shown(R.id.textview_language));
        // Readiness shows the recognition view and the listn message. Results then commit the
        // first word plus a space and switch the message to press_listn.
        recognizer().triggerOnReadyForSpeech(new Bundle());
        assertEquals(View.VISIBLE, popup(R.id.recognition_view).getVisibility());
        assertEquals(app.getString(R.string.listn), shown(R.id.message));
        recognizer().triggerOnResults(results("hello", "yellow"));
        assertEquals("hello ", h.text());
        assertEquals(app.getString(R.string.press_listn), shown(R.id.message));
        // The popup's own mic listens again.
        click(R.id.start);
        // A second result is appended after the first, giving "hello again ".
        recognizer().triggerOnResults(results("again"));
        assertEquals("hello again ", h.text());
    }

    @Test
    public void otherLayoutListensInHindiOnlyWhenOnline() {
        keyboard(true, true);
        mic();
        // Nothing is typed first here, so the request carries hi-IN and the label shows
        // farsi_message.
        assertEquals("hi-IN", language());
        assertEquals(app.getString(R.string.farsi_message), shown(R.id.textview_language));
        // This second mic closes the popup, so the third one starts from a closed popup after the
        // network is removed.
        mic();
        ConnectivityManager network = (ConnectivityManager) h.service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the device is offline. The mic must then show net_required
        // and leave the popup closed.
        shadowOf(network).setActiveNetworkInfo(null);
        mic();
        assertEquals(app.getString(R.string.net_required), ShadowToast.getTextOfLatestToast());
        assertFalse(h.service.speechPopup.isShowing());
        assertTrue(VoicePopupWindow.dismissed);
    }

    @Test
    public void recognizerErrorShowsErrorMessage() {
        keyboard(true, true);
        mic();
        // ERROR_NO_MATCH shows error_recogniz_fa, keeps the start button visible for another try,
        // and types nothing.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(app.getString(R.string.error_recogniz_fa), shown(R.id.message));
        assertEquals(View.VISIBLE, popup(R.id.start).getVisibility());
        assertEquals("", h.text());
    }

    @Test
    public void messageReadsInEveryThemeAfterAnErrorWhileListeningAndAfterAResult() {
        keyboard(true, true);
        // Covers all fourteen theme values. Each is stored and the input view restarted, so the
        // next mic opens the popup under that theme.
        for (int theme = 0; theme < 14; theme++) {
            PreferenceStore.getInstance(app).putInt(AppConstantsKt.getKeyboardThemeKey(), theme);
            h.restartInputView();
            mic();
            recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
            assertMessageReads(theme);
            // The popup's start button listens again, so the listening state and the result are
            // checked in the same theme.
            click(R.id.start);
            recognizer().triggerOnReadyForSpeech(new Bundle());
            assertMessageReads(theme);
            recognizer().triggerOnResults(results("hi"));
            assertMessageReads(theme);
        }
    }

    private void assertMessageReads(int theme) {
        // Reads the background from the first child of the popup's content view as a
        // ColorDrawable. calculateContrast gives a ratio from 1 to 21, and the message must reach
        // at least 2. A failure names the theme, the text and the ratio.
        View content = ((ViewGroup) h.service.speechPopup.getContentView()).getChildAt(0);
        double contrast = ColorUtils.calculateContrast(((TextView) popup(R.id.message)).getCurrentTextColor(),
                ((ColorDrawable) content.getBackground()).getColor());
        assertTrue("theme " + theme + ": " + shown(R.id.message) + " at " + contrast, contrast >= 2);
    }

    @Test
    public void popupKeysTypeAndDeleteAsKeyboardKeys() {
        keyboard(true, true);
        mic();
        // Trace: "hi", comma, space and "yo" give "hi, yo". One back press leaves "hi, y", dot
        // makes "hi, y.", and one more press leaves "hi, y".
        h.type("hi");
        click(R.id.comma);
        click(R.id.space);
        h.type("yo");
        holdBack(0);
        click(R.id.dot);
        assertEquals("hi, y.", h.text());
        holdBack(0);
        assertEquals("hi, y", h.text());
    }

    @Test
    public void heldBackKeyRepeatsUntilReleased() {
        keyboard(true, true);
        mic();
        h.type("abcdefghijklmno");
        // Once on press, again after 1000 ms, then every 50 ms: 12 deletions in 1.5 s.
        holdBack(1500);
        // 15 letters minus 12 deletions leaves "abc". A further second after release deletes
        // nothing, so the repeat stops on release.
        assertEquals("abc", h.text());
        idle(1000);
        assertEquals("abc", h.text());
    }

    @Test
    public void micAgainLanguageSettingsThemeAndEmojiButtonsClosePopup() {
        keyboard(true, true);
        // The mic itself is one of the closers: pressing it while the popup shows closes it. Every
        // closer must also leave VoicePopupWindow.dismissed true.
        View[] closers = {h.service.micButton, popup(R.id.eng), popup(R.id.engg), h.service.languageButton,
                h.service.settingsButton, h.service.themeButton, h.service.emoticonButton};
        for (View closer : closers) {
            mic();
            assertTrue(h.service.speechPopup.isShowing());
            closer.performClick();
            idle(0);
            assertFalse(h.service.speechPopup.isShowing());
            assertTrue(VoicePopupWindow.dismissed);
        }
    }

    @Test
    public void micOpensPopupAgainAfterNewInputViewOrConfiguration() {
        keyboard(true, true);
        // Each closer runs while the popup is open, and the next mic must reopen it. The last mic
        // closes it again, so the next round starts closed.
        Runnable[] closers = {h::restartInputView,
                () -> h.service.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()))};
        for (Runnable closer : closers) {
            mic();
            closer.run();
            assertFalse(h.service.speechPopup.isShowing());
            mic();
            assertTrue(h.service.speechPopup.isShowing());
            mic();
        }
    }
}
