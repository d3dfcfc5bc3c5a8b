/*
 * Copies generated R.drawable ids into static fields when the class is first initialized, so other
 * code can refer to them through DrawableResIds.
 */
package com.dormevo.ixvovex;

/**
 * Resource ids (drawable) under the names its callers read.
 */
public final class DrawableResIds {

    /**
     * These are plain static ints, not final, so they are not compile-time constants and cannot be
     * used as switch case labels.
     */
    public static int a = R.drawable.a;
    public static int b = R.drawable.b;
    public static int bgNormal = R.drawable.bgNormal;
    public static int bgSelected = R.drawable.bgSelected;
    public static int categorySelected = R.drawable.categorySelected;
    public static int icChecked = R.drawable.icChecked;
    public static int icPartial = R.drawable.icPartial;
    public static int icUnchecked = R.drawable.icUnchecked;
    public static int ic_info_hidden = R.drawable.ic_info_hidden;
    public static int ic_info_visible = R.drawable.ic_info_visible;
    public static int notificationIcon = R.drawable.notificationIcon;
    public static int selectedBackground = R.drawable.selectedBackground;
    public static int tabSelected = R.drawable.tabSelected;
    public static int tabUnselected = R.drawable.tabUnselected;
}
