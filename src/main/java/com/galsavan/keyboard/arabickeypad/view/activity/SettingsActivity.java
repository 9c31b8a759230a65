/*
 * Runs the keyboard settings screen: five switches (vibration, key preview, prediction, sound,
 * auto-completion), each also toggled by tapping its row, plus a native ad card. onCreate attaches
 * this activity as row-click and switch listener, then loads the saved values into the switches.
 * Because the listeners are already attached, each restored switch that changes state runs
 * onCheckedChanged and writes its value back. onCheckedChanged persists switch changes through
 * PreferenceStore and stops auto-completion from staying on while prediction is off.
 */
package com.galsavan.keyboard.arabickeypad.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ads.helper.nativead.loader.NativeAdLoader;
import data.local.prefs.store.PreferenceStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public final class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Chooses which of two toast strings the prediction/auto-completion conflict shows; it starts
     * false, which selects prediction_err and autocompletion_erro.
     */
    private boolean altErrorMode;
    /**
     * Map from boxed view id to View, built on the first findCachedView call.
     */
    private HashMap viewCache;

    /**
     * Copies the five stored flags into their switches. A switch that moves from unchecked to true
     * fires onCheckedChanged, which stores the same value again and, for key preview and
     * prediction, also sets the settings-changed flag.
     */
    private final void restoreCheckboxStates() {
        PreferenceStore.getInstance(this).registerListener(this);
        SwitchCompat vibrateCheckbox = (SwitchCompat) findCachedView(R.id.vibrate_checkbox);
        vibrateCheckbox.setChecked(PreferenceStore.getInstance(this).getBoolean("prefVibrate"));
        SwitchCompat keyPreviewCheckbox = (SwitchCompat) findCachedView(R.id.key_preview_checkbox);
        keyPreviewCheckbox.setChecked(PreferenceStore.getInstance(this).getBoolean("prefKeyPreview"));
        // Prediction is restored while auto-completion is still unchecked, so a true value takes
        // the short path in onCheckedChanged.
        SwitchCompat predictionCheckbox = (SwitchCompat) findCachedView(R.id.prediction_checkbox);
        predictionCheckbox.setChecked(PreferenceStore.getInstance(this).getBoolean("prefPrediction"));
        SwitchCompat soundCheckbox = (SwitchCompat) findCachedView(R.id.sound_checkbox);
        soundCheckbox.setChecked(PreferenceStore.getInstance(this).getBoolean("prefSound"));
        // Auto-completion is restored last. Example: prediction stored false, auto-completion
        // stored true. Checking it here hits the conflict branch, which unchecks it, stores false
        // and shows a toast.
        SwitchCompat autoCompletionCheckbox = (SwitchCompat) findCachedView(R.id.autocompletion_checkbox);
        autoCompletionCheckbox.setChecked(PreferenceStore.getInstance(this).getBoolean("prefAutoComplate"));
    }

    /**
     * Fills the ad card with the headline, media, an optional icon and an optional call-to-action,
     * binds the ad, then reveals the card. A null ad leaves the card as the layout defines it.
     */
    private final void populateNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        TextView textView = (TextView) findCachedView(R.id.tvAdTitle);
        textView.setText(nativeAd.getHeadline());
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) findCachedView(R.id.nativeAdview);
        unifiedNativeAdView.setMediaView((MediaView) findCachedView(R.id.ad_media));
        // Any ImageView added later directly under the media view gets CENTER_CROP.
        unifiedNativeAdView.getMediaView().setOnHierarchyChangeListener(new HierarchyListener());
        // With no icon the circular view is GONE and takes no space; otherwise the icon drawable
        // is set as its background.
        if (nativeAd.getIcon() == null) {
            CircleImageView circleImageView = (CircleImageView) findCachedView(R.id.ivAdIcon);
            circleImageView.setVisibility(View.GONE);
        } else {
            CircleImageView circleImageView = (CircleImageView) findCachedView(R.id.ivAdIcon);
            circleImageView.setVisibility(View.VISIBLE);
            NativeAd.Image icon = nativeAd.getIcon();
            circleImageView.setBackground(icon.getDrawable());
        }
        // Without call-to-action text the button is hidden and is never registered as the ad's
        // call-to-action view.
        if (nativeAd.getCallToAction() == null) {
            Button button = (Button) findCachedView(R.id.btnAdCallToAction);
            button.setVisibility(View.GONE);
        } else {
            Button button = (Button) findCachedView(R.id.btnAdCallToAction);
            button.setVisibility(View.VISIBLE);
            button.setText(nativeAd.getCallToAction());
            unifiedNativeAdView.setCallToActionView(button);
        }
        unifiedNativeAdView.setNativeAd(nativeAd);
        // Animate the ad view in from the end edge
        TransitionSet transition = new TransitionSet().addTransition(new Fade()).addTransition(new Slide(Gravity.END)).addTarget(unifiedNativeAdView);
        // beginDelayedTransition records the current state under the root layout, so it must come
        // before the visibility change; that change is then animated on the ad view only.
        TransitionManager.beginDelayedTransition((RelativeLayout) findCachedView(R.id.rootSettingActivity), transition);
        unifiedNativeAdView.setVisibility(View.VISIBLE);
    }

    private final void setupListeners() {
        LinearLayout key_preview_layout = (LinearLayout) findCachedView(R.id.key_preview_layout);
        key_preview_layout.setOnClickListener(this);
        LinearLayout vibrate_layout = (LinearLayout) findCachedView(R.id.vibrate_layout);
        vibrate_layout.setOnClickListener(this);
        LinearLayout prediction_layout = (LinearLayout) findCachedView(R.id.prediction_layout);
        prediction_layout.setOnClickListener(this);
        LinearLayout sound_layout = (LinearLayout) findCachedView(R.id.sound_layout);
        sound_layout.setOnClickListener(this);
        LinearLayout autocompletion_layout = (LinearLayout) findCachedView(R.id.autocompletion_layout);
        autocompletion_layout.setOnClickListener(this);
        SwitchCompat key_preview_checkbox = (SwitchCompat) findCachedView(R.id.key_preview_checkbox);
        key_preview_checkbox.setOnCheckedChangeListener(this);
        SwitchCompat vibrate_checkbox = (SwitchCompat) findCachedView(R.id.vibrate_checkbox);
        vibrate_checkbox.setOnCheckedChangeListener(this);
        SwitchCompat prediction_checkbox = (SwitchCompat) findCachedView(R.id.prediction_checkbox);
        prediction_checkbox.setOnCheckedChangeListener(this);
        SwitchCompat sound_checkbox = (SwitchCompat) findCachedView(R.id.sound_checkbox);
        sound_checkbox.setOnCheckedChangeListener(this);
        SwitchCompat autocompletion_checkbox = (SwitchCompat) findCachedView(R.id.autocompletion_checkbox);
        autocompletion_checkbox.setOnCheckedChangeListener(this);
    }

    private final void refreshPreferences(SharedPreferences sharedPreferences) {
        sharedPreferences.getBoolean("prefVibrate", true);
    }

    /**
     * Returns the cached view or calls findViewById and stores the result. A stored null cannot be
     * told apart from a miss, so ids that resolve to nothing are looked up again on every call.
     */
    public View findCachedView(int id) {
        View result;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View cached = (View) hashMap.get(id);
        if (cached == null) {
            View found = findViewById(id);
            hashMap.put(id, found);
            result = found;
        } else {
            result = cached;
        }
        return result;
    }

    /**
     * Persists each switch change under its key. Key preview and prediction changes also set the
     * settings-changed flag; sound and vibrate changes do not.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Auto-completion is handled by the else branches below. Turning it on while prediction is
        // unchecked is refused: unchecking it re-enters with false, which stores false, and a
        // toast follows. Any other change is stored as it is.
        if (id != R.id.autocompletion_checkbox) {
            if (id != R.id.key_preview_checkbox) {
                if (id != R.id.prediction_checkbox) {
                    if (id == R.id.sound_checkbox) {
                        PreferenceStore.getInstance(this).putBoolean("prefSound", isChecked);
                    } else if (id == R.id.vibrate_checkbox) {
                        PreferenceStore.getInstance(this).putBoolean("prefVibrate", isChecked);
                    }
                } else {
                    PreferenceStore.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                    if (!((SwitchCompat) findCachedView(R.id.autocompletion_checkbox)).isChecked()) {
                        PreferenceStore.getInstance(this).putBoolean("prefPrediction", isChecked);
                        return;
                    }
                    // Auto-completion depends on prediction, so it is switched off with it
                    PreferenceStore.getInstance(this).putBoolean("prefPrediction", isChecked);
                    SwitchCompat autocompletion_checkbox = (SwitchCompat) findCachedView(R.id.autocompletion_checkbox);
                    if (autocompletion_checkbox != null) {
                        // This re-enters onCheckedChanged for auto-completion, which stores the
                        // switch-off without the prediction-off message.
                        autocompletion_checkbox.setChecked(false);
                    }
                    // Stored directly as well, so the preference is off even if the switch lookup
                    // returned null and no callback ran.
                    PreferenceStore.getInstance(this).putBoolean("prefAutoComplate", false);
                }
            } else {
                PreferenceStore.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                PreferenceStore.getInstance(this).putBoolean("prefKeyPreview", isChecked);
            }
        } else if (isChecked && !(((SwitchCompat) findCachedView(R.id.prediction_checkbox)).isChecked())) {
            ((SwitchCompat) findCachedView(R.id.autocompletion_checkbox)).setChecked(false);
            if (this.altErrorMode) {
                Toast.makeText(this, R.string.prediction_err_oth, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.prediction_err, Toast.LENGTH_SHORT).show();
            }
        } else {
            PreferenceStore.getInstance(this).putBoolean("prefAutoComplate", isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.autocompletion_layout) {
            if (id != R.id.prediction_layout) {
                if (id == R.id.key_preview_layout) {
                    PreferenceStore.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                    SwitchCompat key_preview_checkbox = (SwitchCompat) findCachedView(R.id.key_preview_checkbox);
                    key_preview_checkbox.setChecked(!key_preview_checkbox.isChecked());
                } else if (id == R.id.sound_layout) {
                    SwitchCompat sound_checkbox = (SwitchCompat) findCachedView(R.id.sound_checkbox);
                    sound_checkbox.setChecked(!sound_checkbox.isChecked());
                } else if (id == R.id.vibrate_layout) {
                    SwitchCompat vibrate_checkbox = (SwitchCompat) findCachedView(R.id.vibrate_checkbox);
                    vibrate_checkbox.setChecked(!vibrate_checkbox.isChecked());
                }
            } else {
                PreferenceStore.getInstance(this).putBoolean(AppConstantsKt.getSettingsChangedKey(), true);
                // Example: prediction and auto-completion both on, row tapped. Prediction flips
                // off and its callback unchecks auto-completion. The following line sets
                // auto-completion to false again, which is no change, so it fires nothing.
                if (!((SwitchCompat) findCachedView(R.id.autocompletion_checkbox)).isChecked()) {
                    ((SwitchCompat) findCachedView(R.id.prediction_checkbox)).setChecked(!((SwitchCompat) findCachedView(R.id.prediction_checkbox)).isChecked());
                } else {
                    ((SwitchCompat) findCachedView(R.id.prediction_checkbox)).setChecked(!((SwitchCompat) findCachedView(R.id.prediction_checkbox)).isChecked());
                    // Auto-completion follows prediction, which has just switched it off.
                    ((SwitchCompat) findCachedView(R.id.autocompletion_checkbox)).setChecked(((SwitchCompat) findCachedView(R.id.prediction_checkbox)).isChecked());
                }
            }
        } else if (!((SwitchCompat) findCachedView(R.id.prediction_checkbox)).isChecked()) {
            // A tap on the auto-completion row while prediction is off leaves the switch alone and
            // only shows a toast, using different strings from onCheckedChanged.
            if (this.altErrorMode) {
                Toast.makeText(this, R.string.autocompletion_erro_oth, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.autocompletion_erro, Toast.LENGTH_SHORT).show();
            }
        } else {
            ((SwitchCompat) findCachedView(R.id.autocompletion_checkbox)).setChecked(!((SwitchCompat) findCachedView(R.id.autocompletion_checkbox)).isChecked());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setHomeAsUpIndicator(R.drawable.ic_arrow_white_black_24dp);
        }
        // Listeners go on before restoring, so restored values pass through the same persistence
        // and coupling rules as user changes.
        setupListeners();
        restoreCheckboxStates();
        String string = getString(R.string.native_advance);
        // Requests an ad with the native_advance string; the loaded ad is passed to
        // populateNativeAd in the callback.
        NativeAdLoader.loadNativeAd(this, 1, string, 0, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                populateNativeAd(nativeAd);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item closes the screen, but true is returned for every item, so all
        // are reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Calls refreshPreferences for any changed key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        refreshPreferences(sp);
    }
}
