/*
 * A thin wrapper over the default SharedPreferences, with false and zero defaults and asynchronous
 * writes.
 */
package data.local.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one settings store, over the default SharedPreferences that the keyboard service also
 * reads. Unset booleans read false and unset ints 0.
 */
public final class PreferenceStore {
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // Uses the application context, so a handle kept past an activity does not hold on to that
        // activity.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** A light handle: Android keeps one SharedPreferences per file, so every handle shares it. */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference or the
     * listener may stop being called.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
}
