/*
 * Static holder of dimension resource ids. It has ten literal values written in this source, then
 * the item image width and height ids copied from R.dimen when the class initializes.
 */
package com.dormevo.ixvovex;

public final class ResDimen {
    public static int dimen_7f070055 = 0x7f070055;
    public static int dimen_7f0700c3 = 0x7f0700c3;
    public static int dimen_7f0700d9 = 0x7f0700d9;
    public static int dimen_7f0700e3 = 0x7f0700e3;
    public static int dimen_7f0700e4 = 0x7f0700e4;
    public static int dimen_7f0704c0 = 0x7f0704c0;
    public static int dimen_7f0704c1 = 0x7f0704c1;
    public static int dimen_7f0704c2 = 0x7f0704c2;
    public static int dimen_7f0704ee = 0x7f0704ee;
    public static int dimen_7f070528 = 0x7f070528;

    public static int itemImageHeight = R.dimen.itemImageHeight;
    public static int itemImageWidth = R.dimen.itemImageWidth;
}
