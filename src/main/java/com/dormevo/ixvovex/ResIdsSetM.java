package com.dormevo.ixvovex;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class ResIdsSetM {

    public static int subjectPrefix = R.string.subjectPrefix;
    public static int titleSuffix = R.string.titleSuffix;
}
