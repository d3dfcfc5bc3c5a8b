package com.dormevo.ixvovex;

/**
 * Resource ids (menu) under the names its callers read.
 */
public final class MenuRes {

    public static int dateRangeMenu = R.menu.dateRangeMenu;
    public static int menuInventorySiop = R.menu.menuInventorySiop;
    public static int menuReportDetail = R.menu.menuReportDetail;
    public static int presenterMenu = R.menu.presenterMenu;
}
