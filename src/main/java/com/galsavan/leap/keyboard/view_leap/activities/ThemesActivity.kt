/*
 * Shows the themes screen. A tapped theme is stored under both themeIdKey and keyboardThemeKey,
 * and then the list is rebound.
 */
package com.galsavan.leap.keyboard.view_leap.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.keyboard.R
import com.galsavan.leap.keyboard.Model_leap.ThemeModel
import com.galsavan.leap.keyboard.adapter.ThemesAdapter
import com.galsavan.leap.keyboard.data_leap.keyboardThemeKey
import com.galsavan.leap.keyboard.data_leap.themeIdKey
import data.local.prefs.store.PreferenceStore

/**
 * Lists the 14 keyboard themes. A chosen theme is stored for the list's tick and for the
 * keyboard's next input view.
 */
class ThemesActivity : AppCompatActivity() {
    private lateinit var adapter: ThemesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_themes)
        // The click lambda reads adapter, which is already assigned by the time any row can be
        // clicked; the ad unit id comes from the native_advance string.
        adapter = ThemesAdapter(ThemeModel.THEMES, getString(R.string.native_advance)) { theme ->
            val store = PreferenceStore.getInstance(this)
            store.putInt(themeIdKey, theme.themeId)
            // Both keys get the same value because each theme's id equals its index among the
            // themes.
            store.putInt(keyboardThemeKey, theme.themeId)
            // Every row is rebound, since both the previously chosen row and the newly chosen one
            // change.
            adapter.notifyDataSetChanged()
        }
        val list = findViewById<RecyclerView>(R.id.themes_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }
}
