/*
 * Holds string resource ids in public static non-final fields, for callers to read by these names.
 * Each field is set from the R.string entry of the same name.
 */
package app.common;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class AppConstants {

    public static int IMAGE_LOAD_ERROR = R.string.IMAGE_LOAD_ERROR;
    public static int appName = R.string.appName;
    public static int DURATION_MINUTES_FORMAT = R.string.DURATION_MINUTES_FORMAT;
    public static int DURATION_HOURS_MINUTES_FORMAT = R.string.DURATION_HOURS_MINUTES_FORMAT;
    public static int DATE_ORDER_ERROR = R.string.DATE_ORDER_ERROR;
    public static int confirmDeleteFormat = R.string.confirmDeleteFormat;
    public static int deleteHoldConfirmFormat = R.string.deleteHoldConfirmFormat;
    public static int confirmDeleteMessage = R.string.confirmDeleteMessage;
    public static int deleteConfirmFormat = R.string.deleteConfirmFormat;
    /**
     * Holds the same id as confirmDelete in CommonStrings and BluetoothRes.
     */
    public static int confirmDelete = R.string.confirmDelete;
    public static int INVOICE_TITLE_RES = R.string.INVOICE_TITLE_RES;
}
