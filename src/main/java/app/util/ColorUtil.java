package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import e.a_2;
import app.ui.res.b_2;

public class ColorUtil {
    /**
     * "FF0000" and "#FF0000" give the same int; a null code throws at startsWith, and a malformed
     * one throws from Color.parseColor.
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
        // resolveRefs true follows references, so data holds the final value rather than a
        // reference id.
        theme.resolveAttribute(a_2.z, typedValue, true);
        return typedValue.data;
    }

    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(b_2.h, typedValue, true);
        return typedValue.data;
    }
}
