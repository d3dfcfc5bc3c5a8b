package com.dormevo.ixvovex;

/**
 * Resource ids (dimen) under the names its callers read.
 */
public final class DimenResIds {

    public static int c = R.dimen.c;
    public static int gridSpacing = R.dimen.gridSpacing;
    public static int listItemMinHeight = R.dimen.listItemMinHeight;
    public static int tableItemWidth = R.dimen.tableItemWidth;
}
