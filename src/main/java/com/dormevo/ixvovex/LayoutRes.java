/*
 * Copies generated R.layout ids into static fields when the class is first initialized, so other
 * code can inflate layouts through LayoutRes.
 */
package com.dormevo.ixvovex;

/**
 * Resource ids (layout) under the names its callers read.
 */
public final class LayoutRes {

    /**
     * Each field must name an existing layout resource; renaming or deleting the layout file makes
     * this line fail to compile.
     */
    public static int activityLayout = R.layout.activityLayout;
    public static int adapterExpense = R.layout.adapterExpense;
    public static int adapterInventoryAdjustCost = R.layout.adapterInventoryAdjustCost;
    public static int adapterInventoryCount = R.layout.adapterInventoryCount;
    public static int adapterNameItem = R.layout.adapterNameItem;
    /**
     * adapterOrderItem and adapterOrderItemWithModifier are separate resources; choosing one
     * changes which views a row finds.
     */
    public static int adapterOrderItem = R.layout.adapterOrderItem;
    public static int adapterOrderItemWithModifier = R.layout.adapterOrderItemWithModifier;
    public static int adapterOrderModifier = R.layout.adapterOrderModifier;
    public static int adapterUser = R.layout.adapterUser;
    public static int categoryImageItem = R.layout.categoryImageItem;
    public static int categoryTextItem = R.layout.categoryTextItem;
    public static int dialogOrderDetail = R.layout.dialogOrderDetail;
    /**
     * dialog_modifier and dialog_modifier_alt name two separate layout files, so any view ids the
     * code looks up must exist in whichever one is inflated.
     */
    public static int dialog_modifier = R.layout.dialog_modifier;
    public static int dialog_modifier_alt = R.layout.dialog_modifier_alt;
    public static int dialog_zoom_image = R.layout.dialog_zoom_image;
    public static int fragmentCashierMenu = R.layout.fragmentCashierMenu;
    public static int fragmentInventorySiop = R.layout.fragmentInventorySiop;
    /**
     * fragmentItemGrid and fragment_item_grid are different resource names and therefore two
     * separate layouts, as are fragmentInventorySiop and itemInventorySiop.
     */
    public static int fragmentItemGrid = R.layout.fragmentItemGrid;
    public static int fragmentOrderPayment = R.layout.fragmentOrderPayment;
    public static int fragmentPrinterSetting = R.layout.fragmentPrinterSetting;
    public static int fragmentRecipeModifier = R.layout.fragmentRecipeModifier;
    public static int fragmentReportDetail = R.layout.fragmentReportDetail;
    public static int fragment_inventory_check = R.layout.fragment_inventory_check;
    public static int fragment_item_grid = R.layout.fragment_item_grid;
    public static int fragment_item_grid_top = R.layout.fragment_item_grid_top;
    public static int fragment_order_detail = R.layout.fragment_order_detail;
    public static int fragment_printer_logo = R.layout.fragment_printer_logo;
    public static int fragment_reservation_list = R.layout.fragment_reservation_list;
    public static int fragment_setting_menu = R.layout.fragment_setting_menu;
    public static int grouped_order_child = R.layout.grouped_order_child;
    public static int grouped_order_group = R.layout.grouped_order_group;
    public static int inventory_analysis_row = R.layout.inventory_analysis_row;
    public static int itemFieldTab = R.layout.itemFieldTab;
    public static int itemInventorySiop = R.layout.itemInventorySiop;
    public static int itemKitchenNote = R.layout.itemKitchenNote;
    public static int itemPaymentMethod = R.layout.itemPaymentMethod;
    public static int itemRecipeChild = R.layout.itemRecipeChild;
    public static int itemRecipeGroup = R.layout.itemRecipeGroup;
    public static int item_grid_header = R.layout.item_grid_header;
    public static int item_grid_image = R.layout.item_grid_image;
    public static int item_grid_text = R.layout.item_grid_text;
    public static int item_inventory_check = R.layout.item_inventory_check;
    public static int item_modifier = R.layout.item_modifier;
    /**
     * order_detail_buttons and order_detail_buttons_takeout are two separate layouts; changing
     * view ids in one does not change the other.
     */
    public static int order_detail_buttons = R.layout.order_detail_buttons;
    public static int order_detail_buttons_takeout = R.layout.order_detail_buttons_takeout;
    public static int presenterActivity = R.layout.presenterActivity;
    public static int searchPopup = R.layout.searchPopup;
    public static int selectable_item = R.layout.selectable_item;
    public static int string_list_item = R.layout.string_list_item;
}
