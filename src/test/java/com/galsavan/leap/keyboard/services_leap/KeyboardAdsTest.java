/*
 * Checks the native ad slot in the keyboard's input view. slot queues the ad, stores the theme,
 * starts a KeyboardHarness, and drains the main looper so both loads triggered by the start have
 * finished. Each test then reads fl_adplaceholder and its child views. setUp clears the ad queue
 * so no ad from another test is left to fill the slot.
 */
package com.galsavan.leap.keyboard.services_leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.galsavan.leap.keyboard.view_leap.activities.VoicePopupWindow;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import data.local.prefs.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyboard's ad slot above the keys. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardAdsTest {
    /**
     * A single drawable is passed into the ad so the icon check can use assertSame.
     */
    private final Drawable icon = new ColorDrawable(0xFF00FF00);

    @Before
    public void setUp() {
        AdLoader.clearQueue();
        // A static flag shared across tests, set to the same value before each one.
        VoicePopupWindow.dismissed = true;
    }

    /**
     * Starts the keyboard in the given theme and returns its ad slot once the loads are done. The
     * input view is built twice as the keyboard starts (onCreateInputView, then onStartInputView),
     * and each build loads an ad, so the ad is queued for both.
     */
    private static View slot(int theme, UnifiedNativeAd ad) {
        if (ad != null) {
            AdLoader.queueAd(ad);
            AdLoader.queueAd(ad);
        }
        // The theme is stored before the harness exists, because it is read while the input view
        // is built.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putInt(AppConstantsKt.getKeyboardThemeKey(), theme);
        KeyboardHarness harness = new KeyboardHarness(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        shadowOf(Looper.getMainLooper()).idle();
        return harness.service.inputContainer.findViewById(R.id.fl_adplaceholder);
    }

    private static TextView view(View slot, int id) {
        return slot.findViewById(id);
    }

    @Test
    public void queuedAdShowsAboveTheKeysInTheThemeColours() {
        View slot = slot(3, new UnifiedNativeAd("Headline", "Body", "Install", new NativeAd.Image(icon), "Free", "Play", 4.5, "Maker"));
        // Theme 3 gives text in bg_color4, and the headline, body and call-to-action all take it.
        int colour = RuntimeEnvironment.getApplication().getColor(R.color.bg_color4);
        assertEquals(View.VISIBLE, slot.getVisibility());
        for (int id : new int[] {R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action}) {
            assertEquals(View.VISIBLE, view(slot, id).getVisibility());
            assertEquals(colour, view(slot, id).getCurrentTextColor());
        }
        assertEquals("Headline", view(slot, R.id.ad_headline).getText().toString());
        assertEquals("Body", view(slot, R.id.ad_body).getText().toString());
        assertEquals("Install", view(slot, R.id.ad_call_to_action).getText().toString());
        assertEquals("Free", view(slot, R.id.ad_price).getText().toString());
        assertEquals("Play", view(slot, R.id.ad_store).getText().toString());
        // The icon view holds the very drawable that was passed into the ad.
        assertSame(icon, ((ImageView) slot.findViewById(R.id.ad_app_icon)).getDrawable());
    }

    @Test
    public void adWithoutIconOrCallToActionHidesThoseViews() {
        View slot = slot(0, new UnifiedNativeAd("Headline", null, null, null, null, null, null, null));
        for (int id : new int[] {R.id.ad_app_icon, R.id.ad_call_to_action, R.id.ad_body, R.id.ad_store, R.id.ad_stars}) {
            assertEquals(View.GONE, slot.findViewById(id).getVisibility());
        }
        // A missing price is made INVISIBLE, unlike the other missing parts, which are GONE.
        assertEquals(View.INVISIBLE, slot.findViewById(R.id.ad_price).getVisibility());
    }

    @Test
    public void withNoFillTheSlotIsMadeInvisible() {
        View slot = slot(0, null);
        // No fill makes the slot INVISIBLE. The label keeps its own VISIBLE flag, because
        // getVisibility ignores the parent's state.
        assertEquals(View.INVISIBLE, slot.getVisibility());
        assertEquals(View.VISIBLE, slot.findViewById(R.id.tvAdLabel).getVisibility());
    }
}
