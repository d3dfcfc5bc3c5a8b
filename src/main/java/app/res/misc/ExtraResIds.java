/*
 * Holds a single public, non-final static int field, strExtra, with a fixed initial value.
 */
package app.res.misc;

public final class ExtraResIds {

    public static int strExtra = 2131953250;

}
