/*
 * Drives the app end to end in a single Robolectric test that prints what it sees rather than
 * asserting. The activity named by the launch intent is opened first. The main looper is then run
 * five seconds ahead so the splash's delayed work fires, and any activity the splash starts is
 * opened the same way. Finally, a KeyboardHarness made for a plain text field supplies the
 * service, whose input view and key labels are printed.
 */
package com.galsavan.keyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.text.InputType;

import com.galsavan.leap.keyboard.services_leap.KeyboardHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, doing the Android system's part and no more: it launches the
 * launcher activity that the manifest names, lets the splash timer run and opens the screen that
 * it asks for; then it starts the keyboard service on a text field and shows its input view.
 * Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        // Runs only the tasks due within five seconds of simulated time; with a longer splash
        // delay, next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Takes the next queued start intent and removes it from the queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            open(next);
        }
        System.out.println("Splash finished: " + splash.isFinishing());

        KeyboardHarness keyboard = new KeyboardHarness(InputType.TYPE_CLASS_TEXT, 0);
        System.out.println("Started the keyboard service " + keyboard.service.getClass().getSimpleName()
                + " on a text field; its input view shows " + keyboard.service.keyboardView.getClass().getSimpleName());
        Keyboard layout = keyboard.service.keyboardView.getKeyboard();
        System.out.println("Keyboard layout: " + layout.getKeys().stream()
                .map(key -> String.valueOf(key.label)).collect(Collectors.joining(" ")));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component, so the intent must name its class
        // explicitly.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible in turn, as Android would.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Opened " + screen.getSimpleName());
        return activity;
    }
}
