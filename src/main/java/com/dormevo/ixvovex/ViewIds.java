package com.dormevo.ixvovex;

/**
 * Mirrors R.id values under the same names. The fields are static but not final, so each is copied
 * from R.id once, when this class is initialised. Assigning to a field here changes only this
 * copy, never R.id. The names must match R.id exactly, including the mixed camelCase and
 * snake_case. The order of the fields is not alphabetical and has no effect on their values.
 */
public final class ViewIds {

   public static int suspendText = R.id.suspendText;
   public static int swipeRefresh = R.id.swipeRefresh;
   public static int swipeRefreshLayout = R.id.swipeRefreshLayout;
   public static int syncChoices = R.id.syncChoices;
   public static int table = R.id.table;
   public static int tableChooserSpinner = R.id.tableChooserSpinner;
   public static int tableChooserTextView = R.id.tableChooserTextView;
   public static int tableGrid = R.id.tableGrid;
   public static int tableSearch = R.id.tableSearch;
   public static int tableSection = R.id.tableSection;
   public static int taxableCheck = R.id.taxableCheck;
   public static int themeText = R.id.themeText;
   public static int theme_spinner = R.id.theme_spinner;
   public static int timeclock_view_manager = R.id.timeclock_view_manager;
   public static int timerClock = R.id.timerClock;
   public static int timerLayout = R.id.timerLayout;
   public static int timerText = R.id.timerText;
   public static int timerView1 = R.id.timerView1;
   public static int timerView2 = R.id.timerView2;
   public static int timerView3 = R.id.timerView3;
   public static int timerView4 = R.id.timerView4;
   public static int timesCurrency = R.id.timesCurrency;
   public static int titleText = R.id.titleText;
   public static int titleView = R.id.titleView;
   public static int toolbar = R.id.toolbar;
   public static int totalQtyText = R.id.totalQtyText;
   /**
    * Renaming a field here does not rename the view id. Code that reads the field by its new name
    * still gets the R.id value it was initialised from.
    */
   public static int search_mag_icon = R.id.search_mag_icon;
   public static int totalText = R.id.totalText;
   public static int search_plate = R.id.search_plate;
   public static int total_amount_text = R.id.total_amount_text;
   public static int search_src_text = R.id.search_src_text;
   public static int total_qty_text = R.id.total_qty_text;
   public static int selectFoodMenuName = R.id.selectFoodMenuName;
   public static int trackDB = R.id.trackDB;
   public static int servicePinTextView = R.id.servicePinTextView;
   public static int setting_close = R.id.setting_close;
   public static int setting_content = R.id.setting_content;
   public static int setting_go = R.id.setting_go;
   public static int setting_mask = R.id.setting_mask;
   public static int setting_text = R.id.setting_text;
   public static int shiftType = R.id.shiftType;
   public static int shift_close = R.id.shift_close;
   public static int shift_open_close_history = R.id.shift_open_close_history;
   public static int shift_start = R.id.shift_start;
   public static int shift_status = R.id.shift_status;
   public static int showServiceTypeRadioButton = R.id.showServiceTypeRadioButton;
   public static int showSpinner = R.id.showSpinner;
   public static int simpleDateTimePicker = R.id.simpleDateTimePicker;
   public static int single = R.id.single;
   public static int slot = R.id.slot;
   public static int slotTime = R.id.slotTime;
   public static int spanCount = R.id.spanCount;
   public static int standardSpinner = R.id.standardSpinner;
   public static int statusText = R.id.statusText;
   public static int subTotalText = R.id.subTotalText;
   public static int summaryText = R.id.summaryText;
}
