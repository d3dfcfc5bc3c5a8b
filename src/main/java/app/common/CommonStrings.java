/*
 * Holds string resource ids in public static fields, for callers to read by these names. Each
 * field is initialised from the R.string entry of the same name. Because the fields are not final,
 * none is a compile-time constant, so they cannot serve as switch case labels. Several names also
 * appear in the other id-holder classes, with the same ids.
 */
package app.common;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class CommonStrings {

    /**
     * The field names match the resource names exactly, so renaming a resource means renaming its
     * field here too.
     */
    public static int LINK_TEXT = R.string.LINK_TEXT;
    public static int all = R.string.all;
    public static int availableDevices = R.string.availableDevices;
    public static int barCodeDuplicate = R.string.barCodeDuplicate;
    public static int barCodeExists = R.string.barCodeExists;
    public static int confirm = R.string.confirm;
    public static int confirmButton = R.string.confirmButton;
    /**
     * Same id as confirmDelete in AppConstants and BluetoothRes.
     */
    public static int confirmDelete = R.string.confirmDelete;
    public static int d = R.string.d;
    public static int driveLocation = R.string.driveLocation;
    public static int emptyMessageNotRecord = R.string.emptyMessageNotRecord;
    public static int enable = R.string.enable;
    public static int errorDuplicateName = R.string.errorDuplicateName;
    public static int errorEmpty = R.string.errorEmpty;
    public static int errorImportFileMsg = R.string.errorImportFileMsg;
    public static int errorMaxValue = R.string.errorMaxValue;
    public static int errorNameRequired = R.string.errorNameRequired;
    public static int errorPercentageRange = R.string.errorPercentageRange;
    /**
     * errorQtyExceeded here and in BluetoothRes both hold R.string.errorQtyExceeded.
     */
    public static int errorQtyExceeded = R.string.errorQtyExceeded;
    public static int errorRange = R.string.errorRange;
    /**
     * Shared with BluetoothRes, which holds the same R.string.errorZero id.
     */
    public static int errorZero = R.string.errorZero;
    public static int errorZeroAmount = R.string.errorZeroAmount;
    public static int errorZeroQty = R.string.errorZeroQty;
    public static int exportMessage = R.string.exportMessage;
    public static int fieldRequired = R.string.fieldRequired;
    public static int hintAmount = R.string.hintAmount;
    public static int hintAmountInput = R.string.hintAmountInput;
    public static int hintDiscountAmount = R.string.hintDiscountAmount;
    public static int hintDiscountPercentage = R.string.hintDiscountPercentage;
    public static int hintPercentage = R.string.hintPercentage;
    public static int lbName = R.string.lbName;
    /**
     * Holds the id of a format string, so callers fill in its arguments when they show it.
     */
    public static int licenseMismatchFormat = R.string.licenseMismatchFormat;
    public static int msgAccountError = R.string.msgAccountError;
    public static int msgConfirmDelete = R.string.msgConfirmDelete;
    public static int msgDefaultPaymentMethod = R.string.msgDefaultPaymentMethod;
    public static int msgDuplicateName = R.string.msgDuplicateName;
    public static int msgEmpty = R.string.msgEmpty;
    public static int msgEmptyAmount = R.string.msgEmptyAmount;
    public static int msgItemNotFound = R.string.msgItemNotFound;
    public static int msgNoCustomer = R.string.msgNoCustomer;
    public static int msgServerNotConnected = R.string.msgServerNotConnected;
    public static int msgStatus10 = R.string.msgStatus10;
    public static int msgZeroQuantity = R.string.msgZeroQuantity;
    /**
     * Also a format string id, filled in by the caller before it is shown.
     */
    public static int newVersionFormat = R.string.newVersionFormat;
    public static int noCamera = R.string.noCamera;
    public static int none = R.string.none;
    public static int optionCustom = R.string.optionCustom;
    public static int optionDefault = R.string.optionDefault;
    public static int permissionDenied = R.string.permissionDenied;
    public static int remove = R.string.remove;
    public static int requiredFieldError = R.string.requiredFieldError;
    public static int restoreSuccess = R.string.restoreSuccess;
    /**
     * scanning and selectDevice match the BluetoothRes fields of the same names.
     */
    public static int scanning = R.string.scanning;
    public static int selectCategory = R.string.selectCategory;
    public static int selectDevice = R.string.selectDevice;
    public static int selectLocation = R.string.selectLocation;
    public static int selectPrinter = R.string.selectPrinter;
    public static int selectTax = R.string.selectTax;
    public static int supportTitle = R.string.supportTitle;
    public static int titleAccount = R.string.titleAccount;
    public static int titleField = R.string.titleField;
    public static int titleInventoryCount = R.string.titleInventoryCount;
    public static int titleItem = R.string.titleItem;
    public static int zeroQuantityMessage = R.string.zeroQuantityMessage;
}
