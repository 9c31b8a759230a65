/*
 * Types through KeyboardHarness and checks which xml layout the keyboard view shows after each
 * special key, using harness.shows to compare key codes. A text field starts on the Arabic layout
 * with "EN" on the language button; -15 moves to English and -14 back. Settings stored in
 * PreferenceStore take effect only once the input view starts again, so the tests store them and
 * then call restartInputView or focus.
 */
package com.galsavan.leap.keyboard.services_leap;

import android.content.Intent;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.galsavan.keyboard.R;
import com.galsavan.keyboard.arabickeypad.view.activity.SettingDashboardActivity;
import com.galsavan.keyboard.arabickeypad.view.activity.SettingsActivity;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.galsavan.leap.keyboard.view_leap.activities.ThemesActivity;
import com.galsavan.leap.keyboard.view_leap.emojicons.style.EmojiStyle;

import data.local.prefs.store.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutsTest {
    private static KeyboardHarness text() {
        return new KeyboardHarness(InputType.TYPE_CLASS_TEXT, 0);
    }

    private static String opened() {
        // Activities started from the service are recorded on the application's shadow, and each
        // call consumes one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void englishShiftCapsLockAndOneShotCapitals() {
        KeyboardHarness harness = text();
        harness.type(-15);
        harness.type("a");
        // -1 on the lower-case layout gives the one-shot capitals layout, which falls back after a
        // single letter.
        harness.type(-1);
        assertTrue(harness.shows(R.xml.qwerty_eng_c));
        harness.type('B');
        assertTrue(harness.shows(R.xml.qwerty_eng));
        // -1 followed by -11 gives the locked layout, which stays through C and D until -12.
        harness.type(-1, -11, 'C', 'D');
        assertTrue(harness.shows(R.xml.qwerty_eng_shift));
        harness.type(-12);
        assertTrue(harness.shows(R.xml.qwerty_eng));
        assertEquals("aBCD", harness.text());
    }

    @Test
    public void arabicShiftIsOneShot() {
        KeyboardHarness harness = text();
        harness.type(-1);
        // -1 on the Arabic letters gives qwerty_arb_c, and one letter brings back qwerty_arb.
        assertTrue(harness.shows(R.xml.qwerty_arb_c));
        harness.type('آ');
        assertTrue(harness.shows(R.xml.qwerty_arb));
        assertEquals("آ", harness.text());
    }

    @Test
    public void symbolsPagesAndBack() {
        KeyboardHarness harness = text();
        harness.type(-2);
        assertTrue(harness.shows(R.xml.symbols_arabic));
        // On a symbols page, -1 moves to the second page rather than to capitals.
        harness.type(-1);
        assertTrue(harness.shows(R.xml.symbols_arabic2));
        harness.type(-800);
        assertTrue(harness.shows(R.xml.urdu_symbols));
        harness.type(-2);
        assertTrue(harness.shows(R.xml.qwerty_arb));
        // -15 then -200 reaches the English symbols from the Arabic letters.
        harness.type(-15, -200);
        assertTrue(harness.shows(R.xml.symbols_eng));
        harness.type(-1);
        assertTrue(harness.shows(R.xml.symbols_eng2));
        harness.type(-300);
        assertTrue(harness.shows(R.xml.qwerty_emoji));
        // The emoji code point is above U+FFFF, so the field holds it as a surrogate pair. -15
        // after it leaves the emoji layout.
        harness.type(0x1F600, -15);
        assertTrue(harness.shows(R.xml.qwerty_eng));
        assertEquals("\uD83D\uDE00", harness.text());
    }

    @Test
    public void languageButtonAndKeysSwitchArabicAndEnglish() {
        KeyboardHarness harness = text();
        Button language = harness.service.languageButton;
        // The button names the language it switches to: "EN" while the Arabic keys show.
        assertEquals("EN", language.getText().toString());
        language.performClick();
        assertTrue(harness.shows(R.xml.qwerty_eng));
        assertEquals("عربي", language.getText().toString());
        language.performClick();
        assertTrue(harness.shows(R.xml.qwerty_arb));
        harness.type(-15);
        assertTrue(harness.shows(R.xml.qwerty_eng));
        harness.type(-14);
        assertTrue(harness.shows(R.xml.qwerty_arb));
    }

    @Test
    public void numberFieldGetsTheKeypad() {
        KeyboardHarness harness = new KeyboardHarness(InputType.TYPE_CLASS_NUMBER, 0);
        assertTrue(harness.shows(R.xml.keypad_num));
        harness.type("42");
        assertEquals("42", harness.text());
    }

    @Test
    public void emailFieldGetsTheEmailLayoutWithoutSuggestionsAndDomainKeys() {
        // Prediction is switched on, so a hidden prediction list shows that the email field
        // overrides the setting.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("prefPrediction", true);
        KeyboardHarness harness = text();
        // focus restarts input with the email variation, which picks the email layout.
        harness.focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertTrue(harness.shows(R.xml.eng_email));
        harness.type("hel");
        assertEquals(View.INVISIBLE, harness.service.predictionList.getVisibility());
        harness.type('@');
        harness.type("mail");
        // -46 and -51 are domain keys; the expected text shows their output following the typed
        // address.
        harness.type(-46);
        harness.type(-51);
        assertEquals("hel@mail.com.org", harness.text());
    }

    @Test
    public void storedThemePicksTheInputViewOnTheNextStart() {
        KeyboardHarness harness = text();
        // Stored after the first start, so only restartInputView picks it up.
        PreferenceStore.getInstance(harness.service).putInt(AppConstantsKt.getKeyboardThemeKey(), 5);
        harness.restartInputView();
        assertEquals(harness.service.getColor(R.color.theme_5),
                ((android.graphics.drawable.ColorDrawable) harness.service.inputContainer.getBackground()).getColor());
        // The stored theme also reaches EmojiStyle's static currentTheme.
        assertEquals(5, EmojiStyle.currentTheme);
    }

    @Test
    public void storedSettingsTakeEffectOnTheNextInputView() {
        KeyboardHarness harness = text();
        PreferenceStore store = PreferenceStore.getInstance(harness.service);
        store.putBoolean("prefVibrate", true);
        store.putBoolean("prefKeyPreview", true);
        store.putBoolean("prefPrediction", false);
        harness.restartInputView();
        harness.type(-15);
        // onPress of a letter shows its preview once the setting is on. onPress of space (32)
        // turns the preview off, as checked at the end.
        harness.service.onPress('h');
        assertTrue(harness.service.keyboardView.isPreviewEnabled());
        harness.type("hel");
        // Vibration while typing shows the vibrate setting reached the key handling.
        assertTrue(shadowOf(harness.service.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(View.INVISIBLE, harness.service.predictionList.getVisibility());
        harness.service.onPress(32);
        assertFalse(harness.service.keyboardView.isPreviewEnabled());
    }

    @Test
    public void buttonsAndKeysOpenSettingsThemesAndTheDashboard() {
        KeyboardHarness harness = text();
        harness.service.inputContainer.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), opened());
        harness.service.inputContainer.findViewById(R.id.btn_theme).performClick();
        assertEquals(ThemesActivity.class.getName(), opened());
        // Keys -16 and -17 open the same settings screen as the button, and the dashboard.
        harness.type(-16);
        assertEquals(SettingsActivity.class.getName(), opened());
        harness.type(-17);
        assertEquals(SettingDashboardActivity.class.getName(), opened());
    }
}
