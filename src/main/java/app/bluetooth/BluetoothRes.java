/*
 * Holds string resource ids in public static fields, for callers to read by these names. Each
 * field is initialised from the R.string entry of the same name.
 */
package app.bluetooth;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class BluetoothRes {

    /**
     * The fields are not final, so none is a compile-time constant. Callers read the current
     * value, and the fields cannot be used as switch case labels.
     */
    public static int accessDenied = R.string.accessDenied;
    public static int accountErrorMessage = R.string.accountErrorMessage;
    public static int authError = R.string.authError;
    public static int autoClockOutFormat = R.string.autoClockOutFormat;
    public static int autoClockOutNone = R.string.autoClockOutNone;
    /**
     * Holds the same id as the confirmDelete fields in AppConstants and CommonStrings.
     */
    public static int confirmDelete = R.string.confirmDelete;
    public static int connectionMessage = R.string.connectionMessage;
    public static int errorCode10 = R.string.errorCode10;
    public static int errorInvalidPrice = R.string.errorInvalidPrice;
    public static int errorInvalidQuantity = R.string.errorInvalidQuantity;
    public static int errorInvalidValue = R.string.errorInvalidValue;
    public static int errorNotPositive = R.string.errorNotPositive;
    public static int errorPreAuthorization = R.string.errorPreAuthorization;
    /**
     * errorQtyExceeded and errorZero hold the same ids as the CommonStrings fields of the same
     * names.
     */
    public static int errorQtyExceeded = R.string.errorQtyExceeded;
    public static int errorZero = R.string.errorZero;
    public static int errorZeroQuantity = R.string.errorZeroQuantity;
    public static int errorZeroValue = R.string.errorZeroValue;
    public static int error_license_90 = R.string.error_license_90;
    public static int forgotPassword = R.string.forgotPassword;
    public static int invalidStatusMessage = R.string.invalidStatusMessage;
    public static int msgDataCleared = R.string.msgDataCleared;
    public static int msgRestart = R.string.msgRestart;
    public static int msgSessionInvalid = R.string.msgSessionInvalid;
    public static int msgStatusError = R.string.msgStatusError;
    public static int msgTemporaryError = R.string.msgTemporaryError;
    public static int msg_license_activated = R.string.msg_license_activated;
    public static int msg_quantity_zero = R.string.msg_quantity_zero;
    public static int nameLabel = R.string.nameLabel;
    public static int nothingSelected = R.string.nothingSelected;
    public static int otherDevices = R.string.otherDevices;
    public static int reloginMessage = R.string.reloginMessage;
    /**
     * scanning and selectDevice also appear in CommonStrings, with the same ids.
     */
    public static int scanning = R.string.scanning;
    public static int selectDevice = R.string.selectDevice;
    public static int serialNumberMessage = R.string.serialNumberMessage;
    public static int status10Or11Message = R.string.status10Or11Message;
    public static int statusErrorMessage = R.string.statusErrorMessage;
}
