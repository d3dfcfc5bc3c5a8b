package app.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import app.resources.ThemeAttrs;
import app.resources2.AttributeIds;

/**
 * Utility for converting and resolving color values.
 */
public class ColorUtil {

	/**
	 * Parses a hex color code string into an integer color value.
	 * Automatically prepends "#" if missing.
	 */
	public static int parseColorCode(String colorCode) {
		// This makes "FF0000" and "#FF0000" parse alike. Color.parseColor throws
		// IllegalArgumentException for text it cannot read.
		if (!colorCode.startsWith("#")) {
			colorCode = "#" + colorCode;
		}
		return Color.parseColor(colorCode);
	}

	/**
	 * Resolves the current theme's accent color.
	 */
	public static int getThemeColorAccent(Context context) {
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		theme.resolveAttribute(ThemeAttrs.colorAccent, typedValue, true);
		// If the attribute does not resolve, data keeps the new TypedValue's default of 0.
		return typedValue.data;
	}

	/**
	 * Resolves the current theme's primary text color.
	 */
	public static int getThemeColorText(Context context) {
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		theme.resolveAttribute(AttributeIds.textColorPrimary, typedValue, true);
		return typedValue.data;
	}
}
