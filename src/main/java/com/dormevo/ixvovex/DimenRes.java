package com.dormevo.ixvovex;

/**
 * Resource ids (dimen) under the names its callers read.
 */
public final class DimenRes {

    public static int categoryImageHeight = R.dimen.categoryImageHeight;
    public static int categoryRowHeight = R.dimen.categoryRowHeight;
    public static int itemCellSize = R.dimen.itemCellSize;
    public static int minHeight = R.dimen.minHeight;
    public static int searchPopupWidth = R.dimen.searchPopupWidth;
}
