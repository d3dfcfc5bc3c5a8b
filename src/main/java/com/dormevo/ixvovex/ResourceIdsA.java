package com.dormevo.ixvovex;

/**
 * Resource ids (dimen) under the names its callers read.
 */
public final class ResourceIdsA {

    public static int categoryFullHeight = R.dimen.categoryFullHeight;
    public static int categoryHeight = R.dimen.categoryHeight;
    public static int categoryWidth = R.dimen.categoryWidth;
    public static int itemWidth = R.dimen.itemWidth;
    public static int popupWidth = R.dimen.popupWidth;
}
