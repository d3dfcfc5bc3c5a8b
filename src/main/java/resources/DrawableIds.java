package resources;

/**
 * Drawable resource ids. The fields are not final, so any code can reassign them.
 */
public final class DrawableIds {
    public static int bannerResId = 2131230944;
    public static int iconResId = 2131230946;
    public static int imageResId = 2131230948;
}
