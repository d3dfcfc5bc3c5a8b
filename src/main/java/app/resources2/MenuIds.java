package app.resources2;

import com.dormevo.ixvovex.R;

/*  Generated class holding resource identifiers
 */
final public class MenuIds {
    /* 2131361794 in decimal */
    public static int menu_a=0x7f0a0002;
    /* 2131361839 in decimal */
    public static int menu_b=0x7f0a002f;
    /* 2131361851 in decimal */
    public static int menu_c=0x7f0a003b;

    public static int add = R.menu.menuAdd;
    public static int cashCloseOut = R.menu.cashCloseOut;
    public static int customer_edit = R.menu.customer_edit;
    public static int gatewayMenu = R.menu.gatewayMenu;
    public static int memberRewardRecord = R.menu.memberRewardRecord;
    public static int memberTransaction = R.menu.memberTransaction;
    public static int memberType = R.menu.memberType;
    public static int menuInventory = R.menu.menuInventory;
    public static int menuInventoryRecipe = R.menu.menuInventoryRecipe;
    public static int menuNotOrdered = R.menu.menuNotOrdered;
    public static int menuOrderTable = R.menu.menuOrderTable;
    public static int menuOrdered = R.menu.menuOrdered;
    public static int menuReportVoid = R.menu.menuReportVoid;
    public static int menu_mgr_category = R.menu.menu_mgr_category;
    public static int methodMenu = R.menu.methodMenu;
    public static int mgrItem = R.menu.mgrItem;
    public static int mgrZipCode = R.menu.mgrZipCode;
    public static int opGiftCardList = R.menu.opGiftCardList;
    public static int opGiftCardLog = R.menu.opGiftCardLog;
    public static int opPayLater = R.menu.opPayLater;
    public static int operation = R.menu.operation;
    public static int printerList = R.menu.printerList;
    public static int report = R.menu.report;
    public static int reservation = R.menu.reservation;
    public static int settingCurrency = R.menu.settingCurrency;
    public static int settingExpenseCategory = R.menu.settingExpenseCategory;
    public static int workTime = R.menu.workTime;
}
