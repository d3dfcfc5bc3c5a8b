package com.dormevo.ixvovex;

/**
 * The fields are static but not final, so readers see the current value rather than an inlined
 * copy.
 */
public final class StringIds {

    public static int stringIdA = 2131099897;

    public static int stringIdB = 2131099908;

    public static int stringIdC = 2131100959;

    public static int stringIdD = 2131100976;
    public static int stringIdE = 2131100998;

}
