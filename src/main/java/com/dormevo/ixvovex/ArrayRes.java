package com.dormevo.ixvovex;

/**
 * Resource ids (array) under the names its callers read.
 */
public final class ArrayRes {

    public static int weekDayNames = R.array.weekDayNames;
}
