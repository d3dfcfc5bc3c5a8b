package com.dormevo.ixvovex;

/**
 * Resource ids (color) under the names its callers read.
 */
public final class ColorResIds {

    public static int picked = R.color.picked;
}
