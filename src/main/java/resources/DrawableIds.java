/*
 * Holds drawable resource ids as mutable static ints so other code can refer to them through one
 * class. The first three are integer literals, while the rest copy generated R.drawable fields
 * when the class loads.
 */
package resources;

import com.dormevo.ixvovex.R;

public final class DrawableIds {
    /**
     * These literals are not tied to any R field, so they match the built resources only while the
     * generated ids keep these same values, and nothing checks this at compile time.
     */
    public static int bannerResId = 2131230944;
    public static int iconResId = 2131230946;
    public static int imageResId = 2131230948;

    /**
     * Read from R.drawable during class initialization. The fields are not final, so reassigning
     * one changes it for every later reader.
     */
    public static int bgCategorySelected = R.drawable.bgCategorySelected;
    public static int bgSelected = R.drawable.bgSelected;
    public static int bgUnselected = R.drawable.bgUnselected;
    public static int bg_category_normal = R.drawable.bg_category_normal;
    public static int bg_category_selected = R.drawable.bg_category_selected;
    public static int bg_item_selected = R.drawable.bg_item_selected;
    public static int imageDefault = R.drawable.imageDefault;
    public static int image_placeholder = R.drawable.image_placeholder;
    public static int notificationIcon = R.drawable.notificationIcon;
    public static int orderBackground = R.drawable.orderBackground;
    public static int pickedBackground = R.drawable.pickedBackground;
    public static int placeholderImage = R.drawable.placeholderImage;
    public static int selectedCategoryBackground = R.drawable.selectedCategoryBackground;
    public static int selectedItemBackground = R.drawable.selectedItemBackground;
    public static int selectedOrderBackground = R.drawable.selectedOrderBackground;
    public static int table_status_available_time = R.drawable.table_status_available_time;
    public static int table_status_hold_time = R.drawable.table_status_hold_time;
    public static int table_status_normal_time = R.drawable.table_status_normal_time;
    public static int table_status_occupied_time = R.drawable.table_status_occupied_time;
    public static int table_status_ordered_time = R.drawable.table_status_ordered_time;
    public static int ui_day_fill_red = R.drawable.ui_day_fill_red;
    public static int unpickedBackground = R.drawable.unpickedBackground;
}
