/*
 * Static holders of string resource ids, so callers can refer to them by these field names instead
 * of through R.string. Each field name matches the resource it holds.
 */
package res;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class Strings {

    /**
     * Each value is copied from R.string when the class is first initialized; the fields are not
     * final, so any assignment to one changes the id that every later reader gets.
     */
    public static int RES_PROMPT_DELETE_ALL = R.string.RES_PROMPT_DELETE_ALL;
    public static int RES_TITLE_ADD_DISCOUNT = R.string.RES_TITLE_ADD_DISCOUNT;
    public static int RES_TITLE_DEPARTMENTS = R.string.RES_TITLE_DEPARTMENTS;
    public static int RES_TITLE_DISCOUNTS = R.string.RES_TITLE_DISCOUNTS;
    public static int RES_TITLE_EDIT_DISCOUNT = R.string.RES_TITLE_EDIT_DISCOUNT;
    public static int RES_TITLE_GRATUITY = R.string.RES_TITLE_GRATUITY;
    /**
     * Names keep the exact case of the resource names and run in character-code order, with the
     * upper-case RES_ names first and the camel-case names from here on.
     */
    public static int btnCheckout = R.string.btnCheckout;
    public static int btnCustomer = R.string.btnCustomer;
    public static int cannotSplit = R.string.cannotSplit;
    public static int confirmSave = R.string.confirmSave;
    public static int defaultPaymentMethod = R.string.defaultPaymentMethod;
    public static int deleteNotAllowed = R.string.deleteNotAllowed;
    public static int dialogTitleConfirm = R.string.dialogTitleConfirm;
    public static int emptyOrder = R.string.emptyOrder;
    public static int errorEmpty = R.string.errorEmpty;
    public static int errorNameDuplicate = R.string.errorNameDuplicate;
    public static int importFailed = R.string.importFailed;
    public static int importSuccess = R.string.importSuccess;
    public static int installScanner = R.string.installScanner;
    public static int itemName = R.string.itemName;
    public static int msgCannotEditDecimal = R.string.msgCannotEditDecimal;
    public static int msgCannotSelectCustomer = R.string.msgCannotSelectCustomer;
    public static int msgConfirmPayment = R.string.msgConfirmPayment;
    public static int msgExitReminderPayment = R.string.msgExitReminderPayment;
    public static int msgPrepaidAmountNotEnough = R.string.msgPrepaidAmountNotEnough;
    public static int noItems = R.string.noItems;
    public static int noItemsUpdated = R.string.noItemsUpdated;
    public static int noOrders = R.string.noOrders;
    public static int noPermission = R.string.noPermission;
    public static int noRemainingItems = R.string.noRemainingItems;
    public static int noSplitItems = R.string.noSplitItems;
    public static int noTable = R.string.noTable;
    /**
     * none follows noTable because capital letters sort before lower-case ones in this order.
     */
    public static int none = R.string.none;
    public static int nothingToPrint = R.string.nothingToPrint;
    public static int orderSaved = R.string.orderSaved;
    public static int printerDisabled = R.string.printerDisabled;
    public static int purchaseStockRate = R.string.purchaseStockRate;
    public static int purchaseUnit = R.string.purchaseUnit;
    public static int saveSuccess = R.string.saveSuccess;
    public static int scannerMissing = R.string.scannerMissing;
    public static int selectOrder = R.string.selectOrder;
    public static int selectTable = R.string.selectTable;
    public static int splitOrder = R.string.splitOrder;
    public static int stockUnit = R.string.stockUnit;
    public static int transferNotAllowed = R.string.transferNotAllowed;
    public static int unsentItems = R.string.unsentItems;
    public static int warmQty = R.string.warmQty;
}
