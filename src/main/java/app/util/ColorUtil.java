/*
 * Converts hex colour strings to packed ARGB ints and reads the accent and primary colours from a
 * context's current theme.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;


public class ColorUtil {
    /**
     * Accepts the code with or without a leading '#', so "FF0000" becomes "#FF0000".
     * Color.parseColor throws IllegalArgumentException on an unknown format, and a null code fails
     * at startsWith.
     */
    public static int parseColor(String colorCode) {
        if (colorCode.startsWith("#")) {
            return Color.parseColor(colorCode);
        } else {
            return Color.parseColor("#" + colorCode);
        }
    }

    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs true, references are followed to the final value. The boolean result of
        // resolveAttribute is not checked, so data is returned as is.
        theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }
}
