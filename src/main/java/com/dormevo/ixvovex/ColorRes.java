package com.dormevo.ixvovex;

/**
 * Mutable static resource ids whose names repeat their hex values. Nothing keeps names and values
 * in step.
 */
public final class ColorRes {
    public static int color_7f0600f9 = 0x7f0600f9;
    public static int color_7f060104 = 0x7f060104;
    public static int color_7f06051f = 0x7f06051f;
    public static int color_7f060530 = 0x7f060530;
    public static int color_7f060546 = 0x7f060546;
}
