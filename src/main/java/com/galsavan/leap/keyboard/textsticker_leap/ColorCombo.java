/*
 * Value object holding three colour strings for a text sticker: text, shadow and stroke. equals
 * and hashCode compare all three fields and allow null, so two combos built from the same strings
 * are equal and hash alike.
 */
package com.galsavan.leap.keyboard.textsticker_leap;

import java.util.Objects;

public final class ColorCombo {
    private final String shadowColor;
    private final String strokeColor;
    private final String textColor;

    /**
     * Arguments come in the order text, shadow, stroke, which differs from the order the fields
     * are declared in.
     */
    public ColorCombo(String textColor, String shadowColor, String strokeColor) {
        this.textColor = textColor;
        this.shadowColor = shadowColor;
        this.strokeColor = strokeColor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ColorCombo) {
                ColorCombo colorCombo = (ColorCombo) obj;
                return Objects.equals(this.textColor, colorCombo.textColor) && Objects.equals(this.shadowColor, colorCombo.shadowColor) && Objects.equals(this.strokeColor, colorCombo.strokeColor);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.textColor;
        int i = 0;
        // The hash is (h(text) * 31 + h(shadow)) * 31 + h(stroke), with a null field counting as
        // 0. For example, all three fields null gives 0.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.shadowColor;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.strokeColor;
        if (str3 != null) {
            i = str3.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public String toString() {
        return "ColorComboModel(textColor=" + this.textColor + ", shadowColor=" + this.shadowColor + ", strokeColor=" + this.strokeColor + ")";
    }
}
