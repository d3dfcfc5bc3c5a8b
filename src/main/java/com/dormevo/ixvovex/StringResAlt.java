package com.dormevo.ixvovex;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class StringResAlt {

    public static int orderNumberFormat = R.string.orderNumberFormat;
}
