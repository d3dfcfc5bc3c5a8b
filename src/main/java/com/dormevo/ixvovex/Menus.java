package com.dormevo.ixvovex;

/**
 * Resource ids (menu) under the names its callers read.
 */
public final class Menus {

    public static int MENU_ADD = R.menu.MENU_ADD;
    public static int MENU_DEPARTMENT = R.menu.MENU_DEPARTMENT;
}
