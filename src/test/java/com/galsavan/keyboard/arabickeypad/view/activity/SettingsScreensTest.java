/*
 * Tests the settings switches and the dashboard under Robolectric. Each test seeds prefs and then
 * builds a fresh SettingsActivity, so the screen reads the seeded values during setup. Robolectric
 * gives every test a new application with empty preferences, so unset keys read false. The helpers
 * find views by id: checked needs a Checkable, and assertOpens consumes the next started activity.
 */
package com.galsavan.keyboard.arabickeypad.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Checkable;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.view_leap.activities.ThemesActivity;
import com.google.android.gms.ads.AdLoader;

import data.local.prefs.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's switches and the settings dashboard, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * A new instance per test, over the same preferences the activity reads.
     */
    private final PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Called before every test, so each test starts with AdLoader's queue cleared.
        AdLoader.clearQueue();
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static boolean checked(Activity activity, int id) {
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void assertOpens(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check the
        // starts in order.
        assertEquals(screen.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesShowStoredValues() {
        prefs.putBoolean("prefVibrate", true);
        prefs.putBoolean("prefPrediction", true);
        prefs.putBoolean("prefAutoComplate", true);
        SettingsActivity screen = settings();
        assertTrue(checked(screen, R.id.vibrate_checkbox));
        // Keys that were not seeded show unchecked, since getBoolean defaults to false.
        assertFalse(checked(screen, R.id.key_preview_checkbox));
        assertTrue(checked(screen, R.id.prediction_checkbox));
        assertFalse(checked(screen, R.id.sound_checkbox));
        assertTrue(checked(screen, R.id.autocompletion_checkbox));
    }

    @Test
    public void switchOrItsRowChangesStoredValue() {
        SettingsActivity screen = settings();
        int[][] rows = {{R.id.key_preview_checkbox, R.id.key_preview_layout}, {R.id.vibrate_checkbox, R.id.vibrate_layout},
                {R.id.prediction_checkbox, R.id.prediction_layout}, {R.id.sound_checkbox, R.id.sound_layout},
                {R.id.autocompletion_checkbox, R.id.autocompletion_layout}};
        // Prediction comes before auto-completion, so prediction is already on when
        // auto-completion's switch is clicked; the other order would be refused, as
        // autoCompletionWithPredictionOffIsRefused shows.
        String[] keys = {"prefKeyPreview", "prefVibrate", "prefPrediction", "prefSound", "prefAutoComplate"};
        for (int i = 0; i < keys.length; i++) {
            // For each row, the switch turns the value on, a click on the row turns it off in both
            // the store and the switch, and a second row click turns it on again.
            click(screen, rows[i][0]);
            assertTrue(keys[i], prefs.getBoolean(keys[i]));
            click(screen, rows[i][1]);
            // The || lets one check cover the store and the switch, since both must be false for
            // it to pass.
            assertFalse(keys[i], prefs.getBoolean(keys[i]) || checked(screen, rows[i][0]));
            click(screen, rows[i][1]);
            assertTrue(keys[i], prefs.getBoolean(keys[i]));
        }
    }

    @Test
    public void autoCompletionWithPredictionOffIsRefused() {
        SettingsActivity screen = settings();
        // Prediction is unset here, so tapping auto-completion is refused with a message.
        click(screen, R.id.autocompletion_checkbox);
        assertEquals(screen.getString(R.string.prediction_err), ShadowToast.getTextOfLatestToast());
        // The row gives a different message from the switch: autocompletion_erro, not
        // prediction_err.
        click(screen, R.id.autocompletion_layout);
        assertEquals(screen.getString(R.string.autocompletion_erro), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(screen, R.id.autocompletion_checkbox) || prefs.getBoolean("prefAutoComplate"));
    }

    @Test
    public void predictionOffTurnsAutoCompletionOff() {
        prefs.putBoolean("prefPrediction", true);
        prefs.putBoolean("prefAutoComplate", true);
        SettingsActivity screen = settings();
        // Turning prediction off also clears auto-completion, in both the store and the switch,
        // without a toast.
        click(screen, R.id.prediction_checkbox);
        assertFalse(checked(screen, R.id.autocompletion_checkbox) || prefs.getBoolean("prefAutoComplate"));
        assertEquals(0, ShadowToast.shownToastCount());
        // Prediction is turned back on and auto-completion on, which is accepted; then prediction
        // is turned off through its row.
        click(screen, R.id.prediction_checkbox);
        click(screen, R.id.autocompletion_checkbox);
        click(screen, R.id.prediction_layout);
        assertFalse(checked(screen, R.id.autocompletion_checkbox) || prefs.getBoolean("prefAutoComplate"));
        assertFalse(prefs.getBoolean("prefPrediction"));
        // None of these steps shows a toast, including switching auto-completion on while
        // prediction is on.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void homeClosesSettings() {
        SettingsActivity screen = settings();
        // The action bar's up button arrives as android.R.id.home.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dashboardOpensSettingsAndThemesAndHomeClosesIt() {
        SettingDashboardActivity dashboard = Robolectric.buildActivity(SettingDashboardActivity.class).setup().get();
        click(dashboard, R.id.btnSettings);
        assertOpens(SettingsActivity.class);
        // The Settings start was consumed above, so this check sees the Themes start.
        click(dashboard, R.id.btnThemes);
        assertOpens(ThemesActivity.class);
        shadowOf(dashboard).clickMenuItem(android.R.id.home);
        assertTrue(dashboard.isFinishing());
    }
}
