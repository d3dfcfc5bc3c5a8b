package com.dormevo.ixvovex;

/**
 * Resource ids (drawable) under the names its callers read.
 */
public final class ResIdsSetL {

    public static int resLg = R.drawable.resLg;
}
