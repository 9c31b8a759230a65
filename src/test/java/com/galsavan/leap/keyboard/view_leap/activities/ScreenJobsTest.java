/*
 * Starts the splash, policy, home and exit screens through Robolectric and checks which screen or
 * page each step opens. Started intents are read in order from the application shadow. Splash
 * timing is checked by advancing the main looper, and permissions and preferences are set on
 * shadows and the shared store. The system input method picker is observed by swapping the input
 * method manager's cached service for a recording proxy.
 */
package com.galsavan.leap.keyboard.view_leap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.galsavan.keyboard.R;
import com.galsavan.keyboard.arabickeypad.view.activity.SettingsActivity;
import com.galsavan.leap.keyboard.LetsGo;
import com.google.android.gms.ads.AdLoader;

import data.local.prefs.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the splash, policy, home and exit screens, through the activities as Android starts them. The
 * splash is instrumented so that its clock is the main looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galsavan.leap.keyboard.view_leap.activities.SplashActivity")
public class ScreenJobsTest {

    @Before
    public void setUp() {
        AdLoader.clearQueue();
        // Grants RECORD_AUDIO by default, because home opens the permission screen without it,
        // which would queue an extra intent ahead of the ones tests expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static Intent next() {
        // Each call removes and returns the oldest started intent not yet read, or null, so
        // assertions must follow the order in which the screens started them.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    private static void assertOpens(String action, String uri) {
        Intent intent = next();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private static void waitMillis(long millis) {
        // Advances the clock by millis and runs every delayed task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup runs the activity through creation to resume, so intents started at startup are
        // already queued.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void splashOpensPolicyAfterFiveSeconds() {
        SplashActivity splash = start(SplashActivity.class);
        // 4900 ms opens nothing; the next 100 reach five seconds and open LetsGo.
        waitMillis(4900);
        assertNull(next());
        waitMillis(100);
        assertOpens(LetsGo.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashStoppedAndResumedWaitsOnlyTheTimeLeft() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Trace: 2000 ms pass, then the stopped splash waits 10000 ms without opening anything.
        // After resuming, another 3000 ms (2900 then 100) complete the five seconds, so only the
        // remaining time is waited.
        waitMillis(2000);
        splash.pause().stop();
        waitMillis(10000);
        assertNull(next());
        splash.restart().start().resume();
        waitMillis(2900);
        assertNull(next());
        waitMillis(100);
        assertOpens(LetsGo.class);
    }

    @Test
    public void policyLinkOpensCustomTabAndNextOpensHome() {
        LetsGo letsGo = start(LetsGo.class);
        TextView policy = letsGo.findViewById(R.id.policyText);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Expects exactly one clickable span, covering "Privacy Policy". Clicking it must start a
        // custom tab, recognisable by the EXTRA_SESSION extra that CustomTabsIntent adds.
        assertEquals(1, links.length);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(policy);
        Intent tab = next();
        assertEquals("https://example.com/privacy-policy", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        click(letsGo, R.id.NextButton);
        assertOpens(MainActivity.class);
        assertTrue(letsGo.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        MainActivity home = start(MainActivity.class);
        click(home, R.id.enable_leap);
        // Enabling the keyboard goes to the system's input method settings rather than an app
        // screen, so only the action is checked.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());
        click(home, R.id.themes_trends);
        assertOpens(ThemesActivity.class);
        click(home, R.id.setting_trends);
        assertOpens(SettingsActivity.class);
        // The picker is the system's: record what the input method manager service is asked.
        List<String> calls = new ArrayList<>();
        Class<?> service = Class.forName("com.android.internal.view.IInputMethodManager");
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        // The invoker's static sServiceCache holds the service it calls. A proxy that records
        // method names and returns null catches the picker request with no real system service.
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", Proxy.newProxyInstance(service.getClassLoader(),
                new Class<?>[] {service}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        try {
            click(home, R.id.switch_trends);
        } finally {
            // Clears the cache in finally so the proxy never reaches later tests, even if the
            // click throws.
            ReflectionHelpers.setStaticField(invoker, "sServiceCache", null);
        }
        assertEquals(List.of("showInputMethodPickerFromClient"), calls);
    }

    @Test
    public void homeWithoutRecordAudioOpensPermissionScreen() {
        // Undoes setUp's grant for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertOpens(PermissonActivity.class);
    }

    @Test
    public void homeTurnsOnDefaultsOnlyOnFirstStart() {
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        start(MainActivity.class);
        // The first start turns on prediction and key preview. After prediction is turned off, a
        // second start must leave it off.
        assertTrue(prefs.getBoolean("prefPrediction"));
        assertTrue(prefs.getBoolean("prefKeyPreview"));
        prefs.putBoolean("prefPrediction", false);
        start(MainActivity.class);
        assertFalse(prefs.getBoolean("prefPrediction"));
    }

    @Test
    public void backOnHomeOpensExitWhoseBackToAppReopensHome() {
        MainActivity home = start(MainActivity.class);
        // Back opens ExitActivity and finishes home; on a fresh exit screen, back_to_app reopens
        // home and finishes itself.
        home.onBackPressed();
        assertOpens(ExitActivity.class);
        assertTrue(home.isFinishing());
        ExitActivity exit = start(ExitActivity.class);
        click(exit, R.id.back_to_app);
        assertOpens(MainActivity.class);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitButtonsFinishOrOpenTheirPages() {
        ExitActivity exit = start(ExitActivity.class);
        assertNull(exit.getSupportActionBar());
        // more_apps opens the developer's store page with ACTION_VIEW, and feedback opens an email
        // with ACTION_SENDTO and a subject. Neither finishes the screen.
        click(exit, R.id.more_apps);
        assertOpens(Intent.ACTION_VIEW, "https://play.google.com/store/apps/developer?id=Galsavan");
        click(exit, R.id.feedback);
        Intent email = next();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@example.com", email.getDataString());
        assertEquals("Feedback: Arabic Keyboard", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(exit.isFinishing());
        // exit_layout and back_btn each finish the screen. back_btn is tried on a new screen
        // because the first one is already finishing.
        click(exit, R.id.exit_layout);
        assertTrue(exit.isFinishing());
        ExitActivity other = start(ExitActivity.class);
        click(other, R.id.back_btn);
        assertTrue(other.isFinishing());
    }

    @Test
    public void ratingOfThreeSendsFeedbackAndMoreOpensTheStore() {
        ExitActivity exit = start(ExitActivity.class);
        click(exit, R.id.rate_us);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rating_bar);
        // Three stars lead to the feedback email and keep the dialog open; four stars lead to the
        // app's store details page and close it.
        stars.setRating(3);
        dialog.findViewById(R.id.submit).performClick();
        assertOpens(Intent.ACTION_SENDTO, "mailto:feedback@example.com");
        assertTrue(dialog.isShowing());
        stars.setRating(4);
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(next().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        assertFalse(dialog.isShowing());
    }
}
