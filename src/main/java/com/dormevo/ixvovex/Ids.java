/*
 * Copies R.id view ids into static fields on first use of the class, so views can be looked up
 * through these names.
 */
package com.dormevo.ixvovex;

/**
 * Resource ids (id) under the names its callers read.
 */
public final class Ids {

    public static int ID_ADD = R.id.ID_ADD;
    public static int ID_DELETE_ALL = R.id.ID_DELETE_ALL;
    public static int ID_EMPTY_VIEW = R.id.ID_EMPTY_VIEW;
    public static int ID_RECYCLER_VIEW = R.id.ID_RECYCLER_VIEW;
    public static int ID_ROOT_RELATIVE = R.id.ID_ROOT_RELATIVE;
    public static int ID_TEXT_ONE = R.id.ID_TEXT_ONE;
    public static int ID_TEXT_TWO = R.id.ID_TEXT_TWO;
}
