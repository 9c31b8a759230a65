/*
 * Checks the app's ad wiring by starting each screen with Robolectric. Before a screen starts, the
 * tests queue native ads with AdLoader.queueAd or interstitials with InterstitialAd.queueAd, or
 * queue nothing to get the no-fill case. Every screen is built with start, which also drains the
 * main looper so posted ad callbacks have run before any view is read. Native ads are checked
 * through assertFullAd and the visibility helpers. Navigation is checked through click, which
 * separates what opens on the click from what opens once the looper runs. setUp clears the ad
 * queue first so ads left over from another test can't fill this one's screens.
 */
package com.galsavan.leap.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.keyboard.R;
import com.galsavan.keyboard.arabickeypad.view.activity.SettingDashboardActivity;
import com.galsavan.keyboard.arabickeypad.view.activity.SettingsActivity;
import com.galsavan.leap.keyboard.adapter.NativeAdViewHolder;
import com.galsavan.leap.keyboard.view_leap.activities.ExitActivity;
import com.galsavan.leap.keyboard.view_leap.activities.MainActivity;
import com.galsavan.leap.keyboard.view_leap.activities.SplashActivity;
import com.galsavan.leap.keyboard.view_leap.activities.ThemesActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.squareup.picasso.PicassoProvider;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ads of the app's screens: native ads in each screen and the themes list, interstitials before Home's and the dashboard's destinations. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Screens that carry a nativeAdview card. ThemesActivity is left out because its ad sits in a
     * list row, which is reached through adRow instead.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(SplashActivity.class, LetsGo.class,
            MainActivity.class, ExitActivity.class, SettingsActivity.class, SettingDashboardActivity.class);
    /**
     * One drawable instance is handed to the full ad so the icon checks can compare by identity
     * rather than by content.
     */
    private final Drawable icon = new ColorDrawable(0xFFFF0000);

    @Before
    public void setUp() {
        AdLoader.clearQueue();
        // RECORD_AUDIO is granted for every test, so the screens start as they would with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Android creates the manifest's providers at start; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. Idling the main looper
     * afterwards runs work posted during start, such as ad load results, so callers see the bound
     * views.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view's own visibility flag, not whether its parents show it.
     */
    private static int shown(View card, int id) {
        return card.findViewById(id).getVisibility();
    }

    /** Some screens show the icon as the view's image, others as its background. */
    private void assertFullAd(View card, boolean fillsBody) {
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Headline", text(card, R.id.tvAdTitle));
        // Body is checked only where the screen binds it; see fillsBody.
        if (fillsBody) {
            assertEquals("Body", text(card, R.id.tvAdBody));
        }
        assertEquals("Install", text(card, R.id.btnAdCallToAction));
        assertEquals(View.VISIBLE, shown(card, R.id.btnAdCallToAction));
        ImageView iconView = card.findViewById(R.id.ivAdIcon);
        assertEquals(View.VISIBLE, iconView.getVisibility());
        // Either slot holding this exact drawable passes, because screens differ in where they put
        // the icon; a copy of the drawable would fail the identity check.
        assertTrue(iconView.getDrawable() == icon || iconView.getBackground() == icon);
    }

    private void queue(boolean full) {
        // A full ad fills every field. The bare ad has only a headline, which drives the
        // hide-when-missing branches.
        AdLoader.queueAd(full ? new UnifiedNativeAd("Headline", "Body", "Install", new NativeAd.Image(icon), "Free", "Play", 4.5, "Maker")
                : new UnifiedNativeAd("Headline", null, null, null, null, null, null, null));
    }

    /** Splash, Exit and the two settings screens do not fill the ad's body. */
    private static boolean fillsBody(Activity screen) {
        return screen instanceof LetsGo || screen instanceof MainActivity;
    }

    private static View adRow() {
        // The list is measured and laid out at a fixed 1080 by 20000 px so the RecyclerView
        // creates rows down to position 6 at once; without a layout pass
        // findViewHolderForAdapterPosition finds no holder.
        RecyclerView list = start(ThemesActivity.class).findViewById(R.id.themes_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Position 6 is the row the tests read as an ad row. Idling after it is created lets that
        // row's ad load finish before its views are read.
        View row = list.findViewHolderForAdapterPosition(6).itemView;
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    @Test
    public void queuedAdShowsOnEachScreenAndInTheThemesList() {
        for (Class<? extends Activity> screen : SCREENS) {
            // One ad is queued right before each start, so each screen has exactly one ad to take.
            queue(true);
            Activity activity = start(screen);
            assertFullAd(activity.findViewById(R.id.nativeAdview), fillsBody(activity));
        }
        // The themes row needs its own queued ad, because the screens have already used theirs.
        queue(true);
        View row = adRow();
        assertFullAd(row.findViewById(R.id.nativeAdview), true);
        // Once an ad is bound, the row's progress bar is gone.
        assertEquals(View.GONE, shown(row, R.id.progresBar));
    }

    @Test
    public void adWithoutIconOrCallToActionHidesThoseViews() {
        for (Class<? extends Activity> screen : SCREENS) {
            queue(false);
            Activity activity = start(screen);
            View card = activity.findViewById(R.id.nativeAdview);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals(View.GONE, shown(card, R.id.ivAdIcon));
            assertEquals(View.GONE, shown(card, R.id.btnAdCallToAction));
            if (fillsBody(activity)) {
                assertEquals(View.GONE, shown(card, R.id.tvAdBody));
            }
        }
        queue(false);
        View card = adRow().findViewById(R.id.nativeAdview);
        assertEquals(View.GONE, shown(card, R.id.ivAdIcon));
        assertEquals(View.GONE, shown(card, R.id.btnAdCallToAction));
        assertEquals(View.GONE, shown(card, R.id.tvAdBody));
    }

    @Test
    public void withNoFillTheScreensShowNoAd() {
        for (Class<? extends Activity> screen : SCREENS) {
            // With nothing queued, every screen's card stays hidden.
            assertEquals(View.GONE, start(screen).findViewById(R.id.nativeAdview).getVisibility());
        }
        View row = adRow();
        assertEquals(View.GONE, shown(row, R.id.nativeAdview));
        // In the list row, no fill leaves the progress bar showing in place of the card.
        assertEquals(View.VISIBLE, shown(row, R.id.progresBar));
    }

    @Test
    public void policyScreenShowsItsInterstitialOnceLoaded() {
        InterstitialAd.queueAd();
        // interstitialAd is read by reflection because the test has no other way to reach the
        // screen's field.
        InterstitialAd ad = ReflectionHelpers.getField(start(LetsGo.class), "interstitialAd");
        // The queued ad has loaded; only show() clears that.
        assertFalse(ad.isLoaded());
    }

    @Test
    public void rowLoadsOneAdAtATimeAndALateLoadStaysOutOfARecycledRow() {
        List<Integer> loads = new ArrayList<>();
        // The row is inflated outside any list, with a ThemesActivity as context, so the holder
        // can be driven directly. The first callback records the position each finished load
        // reports; the second callback does nothing.
        View row = LayoutInflater.from(start(ThemesActivity.class)).inflate(R.layout.row_native_ad, null);
        NativeAdViewHolder holder = new NativeAdViewHolder(row, "ad unit",
                (ad, position) -> { loads.add(position); return Unit.INSTANCE; }, position -> Unit.INSTANCE);
        queue(false);
        queue(false);
        // Two ads are queued but only one load runs: the second bind at position 6 comes while the
        // first load is pending and starts none, so loads ends as [6].
        holder.bindAd(null, 6);
        holder.bindAd(null, 6);
        // Binding a given ad at position 13 shows it at once. The load started for position 6
        // still finishes on idle, but it must not replace "Bound".
        holder.bindAd(new UnifiedNativeAd("Bound", null, null, null, null, null, null, null), 13);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(6), loads);
        assertEquals("Bound", text(row, R.id.tvAdTitle));
        // After a load with no fill, the row's next bind loads again.
        AdLoader.clearQueue();
        // With the queue empty, this bind's load gets no fill and reports nothing. The next bind
        // at the same position must then start a new load rather than treat the row as still
        // loading.
        holder.bindAd(null, 20);
        shadowOf(Looper.getMainLooper()).idle();
        queue(false);
        holder.bindAd(null, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(6, 20), loads);
    }

    /** Clicks the button and returns what opened at once and what opened once the main looper ran. */
    private static Intent[] click(Class<? extends Activity> screen, int button, boolean interstitial) {
        if (interstitial) {
            // The interstitial is queued before start, so it has loaded by the time the button is
            // clicked.
            InterstitialAd.queueAd();
        }
        Activity activity = start(screen);
        activity.findViewById(button).performClick();
        // getNextStartedActivity consumes each intent it returns. The three calls therefore read
        // the start made during the click, the start made after idle, and then confirm nothing
        // else was started.
        Intent atOnce = shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        Intent later = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        return new Intent[] {atOnce, later};
    }

    private static String destination(Intent intent) {
        // Explicit intents are told apart by class name. Implicit ones, such as the input method
        // settings screen, are told apart by action.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /**
     * Each row holds a screen class, a button id, and the expected destination string as
     * destination returns it.
     */
    private static final Object[][] BUTTONS = {
            {MainActivity.class, R.id.enable_leap, Settings.ACTION_INPUT_METHOD_SETTINGS},
            {MainActivity.class, R.id.themes_trends, ThemesActivity.class.getName()},
            {MainActivity.class, R.id.setting_trends, SettingsActivity.class.getName()},
            {SettingDashboardActivity.class, R.id.btnThemes, ThemesActivity.class.getName()}};

    @SuppressWarnings("unchecked")
    @Test
    public void loadedInterstitialShowsFirstAndDestinationOpensWhenItCloses() {
        for (Object[] button : BUTTONS) {
            Intent[] opened = click((Class<? extends Activity>) button[0], (Integer) button[1], true);
            // With an interstitial loaded, nothing opens on the click. The destination opens only
            // once the looper has run, which is when the ad closes.
            assertNull(opened[0]);
            assertEquals(button[2], destination(opened[1]));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void withNoInterstitialDestinationOpensAtOnce() {
        for (Object[] button : BUTTONS) {
            Intent[] opened = click((Class<? extends Activity>) button[0], (Integer) button[1], false);
            // Without an interstitial, the destination starts during the click and nothing follows
            // it.
            assertEquals(button[2], destination(opened[0]));
            assertNull(opened[1]);
        }
    }
}
