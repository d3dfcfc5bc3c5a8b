/*
 * Static holder of color resource ids, so other code can name colors through this class. A few
 * fields hold fixed literals, and the rest copy their values from R.color when the class
 * initializes.
 */
package com.dormevo.ixvovex;

public final class ColorRes {
    /**
     * Literal ids fixed in this source and independent of R; each value matches the hex in its
     * field's name.
     */
    public static int color_7f0600f9 = 0x7f0600f9;
    public static int color_7f060104 = 0x7f060104;
    public static int color_7f06051f = 0x7f06051f;
    public static int color_7f060530 = 0x7f060530;
    public static int color_7f060546 = 0x7f060546;

    /**
     * Read from R.color at class initialization, so these follow whatever ids the build generates
     * for the same-named colors.
     */
    public static int bgNormal = R.color.bgNormal;
    public static int bgSelected = R.color.bgSelected;
    public static int categoryImageText = R.color.categoryImageText;
    public static int categoryNormal = R.color.categoryNormal;
    public static int colorNormal = R.color.colorNormal;
    public static int colorSelected = R.color.colorSelected;
    public static int defaultColor = R.color.defaultColor;
    public static int disabledBackground = R.color.disabledBackground;
    public static int disabledText = R.color.disabledText;
    public static int enabledBackground = R.color.enabledBackground;
    public static int f = R.color.f;
    public static int highlight = R.color.highlight;
    public static int itemBackground = R.color.itemBackground;
    public static int j = R.color.j;
    public static int k = R.color.k;
    public static int negative = R.color.negative;
    public static int normalBackground = R.color.normalBackground;
    public static int notificationColor = R.color.notificationColor;
    public static int selectedBackground = R.color.selectedBackground;
    public static int selectedColor = R.color.selectedColor;
    public static int selectedItemBackground = R.color.selectedItemBackground;
    public static int text_highlight = R.color.text_highlight;
    public static int text_inactive = R.color.text_inactive;
}
