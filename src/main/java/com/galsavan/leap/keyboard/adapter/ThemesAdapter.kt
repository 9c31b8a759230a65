/*
 * Feeds a RecyclerView a mixed list in which every seventh row is a native ad. The row count, the
 * view types and the theme index are all derived from AD_EVERY. Ads loaded by ad rows are cached
 * in ads, keyed by adapter position.
 */
package com.galsavan.leap.keyboard.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsavan.keyboard.R
import com.galsavan.leap.keyboard.Model_leap.ThemeModel
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * The themes list: the theme rows with a native-ad row after every [AD_EVERY] themes. An ad row
 * loads its ad when it has none; the loaded ad is kept here by position for later binds.
 */
class ThemesAdapter(
    private val themes: List<ThemeModel>,
    private val nativeId: String,
    private val onThemeClick: (ThemeModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val ads = HashMap<Int, UnifiedNativeAd>()

    /**
     * With 14 themes this gives 14 + 13 / 6 = 16 rows, with ad rows only between themes and never
     * after the last one; with no themes, (0 - 1) / 6 is 0 in integer division.
     */
    override fun getItemCount() = themes.size + (themes.size - 1) / AD_EVERY

    /**
     * With AD_EVERY at 6, positions 6 and 13 are ads.
     */
    override fun getItemViewType(position: Int) =
        if ((position + 1) % (AD_EVERY + 1) == 0) TYPE_AD else TYPE_THEME

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_AD) {
            // The holder reports each ad it loads together with its position, and the ad is stored
            // so a later bind of that position receives it; a null from ads means none has loaded
            // yet.
            NativeAdViewHolder(inflater.inflate(R.layout.row_native_ad, parent, false), nativeId,
                { ad, position -> ads[position] = ad }, { })
        } else {
            ThemeViewHolder(inflater.inflate(R.layout.row_theme, parent, false), onThemeClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Theme rows skip the ad rows above them: position 7 gives theme 7 - 7 / 7 = 6, and
        // position 15 gives 15 - 2 = 13.
        when (holder) {
            is NativeAdViewHolder -> holder.bindAd(ads[position], position)
            is ThemeViewHolder -> holder.bindTheme(themes[position - position / (AD_EVERY + 1)], position)
        }
    }

    companion object {
        const val AD_EVERY = 6
        private const val TYPE_THEME = 0
        private const val TYPE_AD = 1
    }
}
