/*
 * Holds string resource ids as static fields so that other code reads them through this class
 * rather than through R. Each field is copied from R.string when the class loads.
 */
package com.dormevo.ixvovex.fragment;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class StringRes {

    /**
     * The fields are not final, so an assignment anywhere changes the id that every reader gets.
     */
    public static int all = R.string.all;
    public static int emptyOrder = R.string.emptyOrder;
    public static int epson_no_usb_device_found = R.string.epson_no_usb_device_found;
    public static int exportWarning = R.string.exportWarning;
    public static int itemNotFound = R.string.itemNotFound;
    public static int searchHint = R.string.searchHint;
    public static int select_a_usb_device = R.string.select_a_usb_device;
    public static int siop_all_type_name = R.string.siop_all_type_name;
    public static int siop_manual_name = R.string.siop_manual_name;
    public static int siop_rebate_name = R.string.siop_rebate_name;
    public static int siop_receiving_name = R.string.siop_receiving_name;
    public static int siop_sale_name = R.string.siop_sale_name;
    public static int siop_waste_name = R.string.siop_waste_name;
}
