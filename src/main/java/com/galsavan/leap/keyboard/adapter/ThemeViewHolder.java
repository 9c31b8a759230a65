/*
 * Shows one theme in a RecyclerView row. bindTheme loads the theme's image with Picasso, sets a
 * tap handler, and marks the row with a tick when its theme id equals the integer stored under the
 * theme id key in PreferenceStore. A tap ticks the row at once and passes the theme to the click
 * callback; this holder does not clear ticks on other rows.
 */
package com.galsavan.leap.keyboard.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.Model_leap.ThemeModel;
import com.galsavan.leap.keyboard.data_leap.AppConstantsKt;
import com.squareup.picasso.Picasso;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThemeViewHolder extends RecyclerView.ViewHolder {
    private View holderView;
    /**
     * Receives the theme of the tapped row.
     */
    private Function1<? super ThemeModel, Unit> clickCallback;

    public ThemeViewHolder(View view, Function1<? super ThemeModel, Unit> onClick) {
        super(view);
        this.holderView = view;
        this.clickCallback = onClick;
    }

    public final void bindTheme(final ThemeModel themeModel, int position) {
        // With a null model nothing changes, so the row keeps the image, listener and tick from
        // its previous bind.
        if (themeModel != null) {
            Picasso.get().load(themeModel.getImageResource()).into((ImageView) this.holderView.findViewById(R.id.iv_image));
            this.holderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only this row is ticked; ticks shown on other rows remain until those rows
                    // are bound again.
                    ImageView imageView = ThemeViewHolder.this.getHolderView().findViewById(R.id.chekboz);
                    imageView.setImageResource(R.drawable.ic_tick);
                    ThemeViewHolder.this.getClickCallback().invoke(themeModel);
                }
            });
            // Tick the theme whose id matches the stored selection
            if (data.local.prefs.store.PreferenceStore.getInstance(this.holderView.getContext()).getInt(AppConstantsKt.getThemeIdKey()) == themeModel.getThemeId()) {
                ImageView imageView = this.holderView.findViewById(R.id.chekboz);
                imageView.setImageResource(R.drawable.ic_tick);
                // Returning skips the clearing step below.
                return;
            }
            ImageView imageView = this.holderView.findViewById(R.id.chekboz);
            // A recycled row may still show a tick from an earlier theme, so a row that does not
            // match gets a transparent image instead.
            imageView.setImageResource(android.R.drawable.screen_background_light_transparent);
        }
    }

    @SuppressWarnings("unchecked")
    public final Function1<ThemeModel, Unit> getClickCallback() {
        return (Function1<ThemeModel, Unit>) this.clickCallback;
    }

    public final View getHolderView() {
        return this.holderView;
    }
}
