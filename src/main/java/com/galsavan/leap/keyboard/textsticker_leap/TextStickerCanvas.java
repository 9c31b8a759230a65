/*
 * A ConstraintLayout that inflates the text sticker layout and prepares its drawing settings: a
 * font from resources, five colour combos chosen by colorIndex, a fixed canvas size and text size,
 * and a stroke factor. The measuring paint is the only paint kept. applyTextSize gives a paint a
 * text size and a stroke width equal to that size divided by the stroke factor. The bitmap is
 * supplied from outside through setBitmap and has to be set before getBitmap is read.
 */
package com.galsavan.leap.keyboard.textsticker_leap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.galsavan.keyboard.R;

import java.util.ArrayList;

public final class TextStickerCanvas extends ConstraintLayout {
    /**
     * Public and may be null; getBitmap fails while it is unset.
     */
    public Bitmap bitmap;
    private int colorIndex;
    private final ArrayList<ColorCombo> colorCombos;
    private final int canvasSize;
    private final Typeface stickerTypeface;
    private final Paint measuringPaint;
    private final float strokeFactor;
    private final float textSize;

    public TextStickerCanvas(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(context, R.layout.text_sticker_canvas_view, this);
        this.stickerTypeface = ResourcesCompat.getFont(context, R.font.text_sticker_font);
        ArrayList<ColorCombo> arrayList = new ArrayList<>();
        // All five combos share white text and a #333333 stroke and differ only in shadow colour.
        arrayList.add(new ColorCombo("#ffffff", "#5f8c6b", "#333333"));
        arrayList.add(new ColorCombo("#ffffff", "#8E5969", "#333333"));
        arrayList.add(new ColorCombo("#ffffff", "#326A8C", "#333333"));
        arrayList.add(new ColorCombo("#ffffff", "#AE655E", "#333333"));
        arrayList.add(new ColorCombo("#ffffff", "#343F55", "#333333"));
        this.colorCombos = arrayList;
        this.canvasSize = 512;
        // The padding value is read but not used
        getResources().getInteger(R.integer.text_sticker_canvas_padding);
        // The integer resource is converted to float, so applyTextSize divides in floating point.
        this.strokeFactor = (float) getResources().getInteger(R.integer.text_sticker_stroke_factor);
        this.textSize = 250.0f;
        // The measuring paint gets centre alignment, stroke style and the typeface, but no text
        // size here.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.Style style = Paint.Style.STROKE;
        paint.setStyle(style);
        paint.setTypeface(this.stickerTypeface);
        this.measuringPaint = paint;
        // The following paints are configured but not kept
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setTextAlign(Paint.Align.CENTER);
        this.measuringPaint.setTypeface(this.stickerTypeface);
        paint2.setStyle(style);
        applyTextSize(paint2, this.textSize);
        Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setTextAlign(Paint.Align.CENTER);
        this.measuringPaint.setTypeface(this.stickerTypeface);
        paint3.setStyle(Paint.Style.FILL);
        applyTextSize(paint3, this.textSize);
        Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4.setTextAlign(Paint.Align.CENTER);
        this.measuringPaint.setTypeface(this.stickerTypeface);
        paint4.setStyle(Paint.Style.FILL);
        applyTextSize(paint4, this.textSize);
    }

    private final ColorCombo getCurrentColorCombo() {
        ArrayList<ColorCombo> arrayList = this.colorCombos;
        // The modulo lets colorIndex grow past the list. For example, index 7 with five combos
        // gives 7 % 5 = 2, the third combo. A negative index gives a negative remainder, and get
        // then throws.
        return arrayList.get(this.colorIndex % arrayList.size());
    }

    private final int getLineMarginVertical() {
        return StickerDimens.dpToPx(getResources().getInteger(R.integer.text_sticker_line_spacing));
    }

    public final Bitmap getBitmap() {
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null) {
            return bitmap2;
        }
        // Throwing null raises a NullPointerException, so reading the bitmap before setBitmap
        // fails here instead of returning null.
        throw null;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    /**
     * Returns the shared instance, so any change a caller makes affects later measurements.
     */
    public final Paint getMeasuringPaint() {
        return this.measuringPaint;
    }

    public final void setBitmap(Bitmap bitmap2) {
        this.bitmap = bitmap2;
    }

    /**
     * No range check is done here; wrapping happens in getCurrentColorCombo.
     */
    public final void setColorIndex(int i) {
        this.colorIndex = i;
    }

    public final void applyTextSize(Paint paint, float f) {
        paint.setTextSize(f);
        // For example, a factor of 10 turns a size of 250 into a stroke width of 25. A factor of 0
        // gives an infinite width under float division.
        paint.setStrokeWidth(f / this.strokeFactor);
    }
}
