package com.dormevo.ixvovex;

/**
 * Resource ids (dimen) under the names its callers read.
 */
public final class DimensionIds {

    public static int tableSpacing = R.dimen.tableSpacing;
}
