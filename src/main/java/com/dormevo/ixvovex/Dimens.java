package com.dormevo.ixvovex;

/**
 * Resource ids (dimen) under the names its callers read.
 */
public final class Dimens {

    public static int actionBarHeight = R.dimen.actionBarHeight;
    public static int category_width = R.dimen.category_width;
    public static int item_min_width = R.dimen.item_min_width;
}
