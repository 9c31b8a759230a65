/*
 * Builds a TextStickerCanvas the way layout inflation does. It checks that the measuring paint
 * carries the sticker font, and that applyTextSize sets both the text size and a stroke width
 * scaled from it.
 */
package com.galsavan.leap.keyboard.textsticker_leap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;

import androidx.core.content.res.ResourcesCompat;

import com.galsavan.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStickerCanvasTest {
    @Test
    public void inflatesWithTheStickerFontAndSizesStrokeByTheFactor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The inflater's own way to make a view that a layout names
        TextStickerCanvas canvas = (TextStickerCanvas) LayoutInflater.from(context)
                .createView(TextStickerCanvas.class.getName(), null, Robolectric.buildAttributeSet().build());
        // ResourcesCompat caches loaded fonts, so the canvas must hold this very Typeface
        // instance, which assertSame checks.
        Typeface font = ResourcesCompat.getFont(context, R.font.text_sticker_font);
        assertNotNull(font);
        assertSame(font, canvas.getMeasuringPaint().getTypeface());

        Paint paint = new Paint();
        // At size 40 the stroke width comes out as 4, a tenth of the size. The paint is new, so
        // both values can come only from applyTextSize.
        canvas.applyTextSize(paint, 40f);
        assertEquals(40f, paint.getTextSize(), 0f);
        assertEquals(4f, paint.getStrokeWidth(), 0f);
    }
}
