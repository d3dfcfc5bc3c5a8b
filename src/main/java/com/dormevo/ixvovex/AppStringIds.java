package com.dormevo.ixvovex;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class AppStringIds {

    public static int percentSign = R.string.percentSign;
}
