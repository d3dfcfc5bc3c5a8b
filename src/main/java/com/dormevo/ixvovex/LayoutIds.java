/*
 * Central table of resource id ints for layouts and a few array resources, kept as public static
 * fields so other code can pass LayoutIds.x wherever an id is needed. The first 49 fields are
 * fixed integer literals, and the rest copy values from the generated R class when LayoutIds is
 * first initialized. No field is final, so an assignment anywhere changes the id that every later
 * reader sees.
 */
package com.dormevo.ixvovex;

public final class LayoutIds {

    /**
     * Upper series: 23 literals named A to W, set in ascending order; the letter only orders the
     * names and is not derived from the value.
     */
    public static int layoutIdUpperA = 2130903091;

    public static int layoutIdUpperB = 2130903092;

    public static int layoutIdUpperC = 2130903093;

    public static int layoutIdUpperD = 2130903094;

    public static int layoutIdUpperE = 2130903095;

    public static int layoutIdUpperF = 2130903096;

    public static int layoutIdUpperG = 2130903097;

    public static int layoutIdUpperH = 2130903098;

    public static int layoutIdUpperI = 2130903103;

    public static int layoutIdUpperJ = 2130903104;

    public static int layoutIdUpperK = 2130903105;

    public static int layoutIdUpperL = 2130903106;

    public static int layoutIdUpperM = 2130903107;

    public static int layoutIdUpperN = 2130903108;

    public static int layoutIdUpperO = 2130903118;

    public static int layoutIdUpperP = 2130903119;

    public static int layoutIdUpperQ = 2130903120;

    public static int layoutIdUpperR = 2130903127;

    public static int layoutIdUpperS = 2130903128;

    public static int layoutIdUpperT = 2130903131;

    public static int layoutIdUpperU = 2130903132;

    public static int layoutIdUpperV = 2130903133;

    public static int layoutIdUpperW = 2130903134;

    /**
     * Lower series: 26 literals named A to Z, also ascending, and each is smaller than every
     * upper-series value, so the two series never share a value.
     */
    public static int layoutIdLowerA = 2130903044;

    public static int layoutIdLowerB = 2130903045;

    public static int layoutIdLowerC = 2130903047;

    public static int layoutIdLowerD = 2130903052;

    public static int layoutIdLowerE = 2130903053;

    public static int layoutIdLowerF = 2130903054;

    public static int layoutIdLowerG = 2130903055;

    public static int layoutIdLowerH = 2130903056;

    public static int layoutIdLowerI = 2130903061;

    public static int layoutIdLowerJ = 2130903062;

    public static int layoutIdLowerK = 2130903063;

    public static int layoutIdLowerL = 2130903064;

    public static int layoutIdLowerM = 2130903065;

    public static int layoutIdLowerN = 2130903066;

    public static int layoutIdLowerO = 2130903068;

    public static int layoutIdLowerP = 2130903069;

    public static int layoutIdLowerQ = 2130903072;

    public static int layoutIdLowerR = 2130903073;

    public static int layoutIdLowerS = 2130903075;

    public static int layoutIdLowerT = 2130903077;

    public static int layoutIdLowerU = 2130903079;

    public static int layoutIdLowerV = 2130903080;

    public static int layoutIdLowerW = 2130903081;

    public static int layoutIdLowerX = 2130903082;

    public static int layoutIdLowerY = 2130903083;

    public static int layoutIdLowerZ = 2130903084;

    /**
     * From here on, each field reads its id from R when the class is initialized, so it takes
     * whatever value R holds then, unlike the literals above. Each name matches the resource it
     * reads except fragmentCashCloseOut, fragmentPromotionDiscount and userTypeColors.
     */
    public static int C1 = R.layout.C1;
    public static int T5 = R.layout.T5;
    public static int activityAutoBackup = R.layout.activityAutoBackup;
    public static int activityDatabase = R.layout.activityDatabase;
    public static int activityFragment = R.layout.activityFragment;
    public static int activityFragmentContainer = R.layout.activityFragmentContainer;
    public static int activityOrderTable = R.layout.activityOrderTable;
    public static int activityRolePermission = R.layout.activityRolePermission;
    public static int activityServiceFee = R.layout.activityServiceFee;
    public static int activitySetting = R.layout.activitySetting;
    public static int activitySettingCashDrawer = R.layout.activitySettingCashDrawer;
    public static int activitySettingCurrency = R.layout.activitySettingCurrency;
    public static int activitySettingDevice = R.layout.activitySettingDevice;
    public static int activitySettingExpenseCategory = R.layout.activitySettingExpenseCategory;
    public static int activity_mgr_category = R.layout.activity_mgr_category;
    public static int activity_mgr_customer_detail = R.layout.activity_mgr_customer_detail;
    /**
     * adapter_inventory_adjust and adapter_inventory_check are separate layout ids that sit
     * alongside the fragment_inventory_adjust and fragment_inventory_check fields further down.
     */
    public static int adapter_inventory_adjust = R.layout.adapter_inventory_adjust;
    public static int adapter_inventory_check = R.layout.adapter_inventory_check;
    public static int adapter_mgr_category = R.layout.adapter_mgr_category;
    public static int adapter_pay_later = R.layout.adapter_pay_later;
    public static int buttonDialog = R.layout.buttonDialog;
    public static int cancelableDialog = R.layout.cancelableDialog;
    public static int chipDay = R.layout.chipDay;
    public static int chipGroup = R.layout.chipGroup;
    public static int chipItem = R.layout.chipItem;
    public static int contentLayout = R.layout.contentLayout;
    /**
     * Not a layout: this is an R.array id, so it goes to array lookups such as
     * Resources.getStringArray, not to layout inflation.
     */
    public static int displayItemNames = R.array.displayItemNames;
    /**
     * The field name leaves out Detail; the id it reads is R.layout.fragmentCashCloseOutDetail.
     */
    public static int fragmentCashCloseOut = R.layout.fragmentCashCloseOutDetail;
    public static int fragmentCashInOut = R.layout.fragmentCashInOut;
    public static int fragmentInventory = R.layout.fragmentInventory;
    public static int fragmentItemDiscount = R.layout.fragmentItemDiscount;
    /**
     * This and the next two fields read three differently named kitchen-note layouts, so each is a
     * distinct id.
     */
    public static int fragmentKitchenNote = R.layout.fragmentKitchenNote;
    public static int fragmentKitchenNoteAlternate = R.layout.fragmentKitchenNoteAlternate;
    public static int fragmentKitchenNoteDialog = R.layout.fragmentKitchenNoteDialog;
    public static int fragmentMemberRewardRecord = R.layout.fragmentMemberRewardRecord;
    public static int fragmentMemberTransaction = R.layout.fragmentMemberTransaction;
    public static int fragmentMemberType = R.layout.fragmentMemberType;
    public static int fragmentOperation = R.layout.fragmentOperation;
    /**
     * The field name leaves out Edit; the id it reads is R.layout.fragmentPromotionDiscountEdit.
     */
    public static int fragmentPromotionDiscount = R.layout.fragmentPromotionDiscountEdit;
    public static int fragmentPromotionItem = R.layout.fragmentPromotionItem;
    public static int fragmentRecipeItem = R.layout.fragmentRecipeItem;
    public static int fragmentReport = R.layout.fragmentReport;
    public static int fragmentReportVoid = R.layout.fragmentReportVoid;
    public static int fragmentSettlementHistory = R.layout.fragmentSettlementHistory;
    public static int fragmentUnpaidOrder = R.layout.fragmentUnpaidOrder;
    public static int fragmentWorkTime = R.layout.fragmentWorkTime;
    /**
     * Snake_case names like this one copy the snake_case resource name exactly, so the spelling
     * follows the resource, not Java naming style.
     */
    public static int fragment_customer_edit = R.layout.fragment_customer_edit;
    public static int fragment_inventory_adjust = R.layout.fragment_inventory_adjust;
    public static int fragment_inventory_check = R.layout.fragment_inventory_check;
    public static int fragment_location = R.layout.fragment_location;
    public static int fragment_order = R.layout.fragment_order;
    public static int fragment_pay_later = R.layout.fragment_pay_later;
    public static int fragment_printer_bluetooth = R.layout.fragment_printer_bluetooth;
    public static int fragment_printer_setting = R.layout.fragment_printer_setting;
    public static int giftCardListHeader = R.layout.giftCardListHeader;
    public static int giftCardLogHeader = R.layout.giftCardLogHeader;
    public static int itemCategory = R.layout.itemCategory;
    public static int itemCostAdjust = R.layout.itemCostAdjust;
    public static int itemInventoryOperation = R.layout.itemInventoryOperation;
    public static int itemKitchenNote = R.layout.itemKitchenNote;
    public static int itemModifierGroup = R.layout.itemModifierGroup;
    public static int itemName = R.layout.itemName;
    public static int itemOrderModifier = R.layout.itemOrderModifier;
    public static int itemRecipeChild = R.layout.itemRecipeChild;
    public static int itemRecipeGroup = R.layout.itemRecipeGroup;
    public static int itemReportVoid = R.layout.itemReportVoid;
    public static int itemServiceFee = R.layout.itemServiceFee;
    public static int itemSettlementHistory = R.layout.itemSettlementHistory;
    /**
     * Separate from itemInventoryOperation above: each reads its own differently named R.layout
     * entry, so they are not aliases.
     */
    public static int item_inventory_operation = R.layout.item_inventory_operation;
    /**
     * kitchenNoteItem and itemKitchenNote above read two differently named layouts and are
     * therefore separate ids.
     */
    public static int kitchenNoteItem = R.layout.kitchenNoteItem;
    public static int layoutTitleFlexbox = R.layout.layoutTitleFlexbox;
    public static int listDialog = R.layout.listDialog;
    public static int listItem = R.layout.listItem;
    public static int messageDialog = R.layout.messageDialog;
    public static int okDialog = R.layout.okDialog;
    public static int opGiftCardList = R.layout.opGiftCardList;
    public static int opGiftCardLog = R.layout.opGiftCardLog;
    public static int opPayLater = R.layout.opPayLater;
    public static int opSettlementHistory = R.layout.opSettlementHistory;
    /**
     * This field and the next two are also R.array ids; permissionFunctionIds and
     * permissionFunctionNames are separate arrays read under separate names.
     */
    public static int permissionFunctionIds = R.array.permissionFunctionIds;
    public static int permissionFunctionNames = R.array.permissionFunctionNames;
    public static int printerModels = R.array.printerModels;
    public static int promptDialog = R.layout.promptDialog;
    public static int recycler_inv_purchase = R.layout.recycler_inv_purchase;
    public static int recycler_order_item = R.layout.recycler_order_item;
    public static int singleButtonDialog = R.layout.singleButtonDialog;
    public static int sublimePicker = R.layout.sublimePicker;
    public static int textDialog = R.layout.textDialog;
    public static int ui_calendar_day = R.layout.ui_calendar_day;
    /**
     * Despite its name, this field holds R.array.roleFunctionIds, so code that reads
     * userTypeColors gets that array.
     */
    public static int userTypeColors = R.array.roleFunctionIds;
    /**
     * Field order has no effect on any value, because each initializer reads R on its own.
     */
    public static int webDialog = R.layout.webDialog;
}
