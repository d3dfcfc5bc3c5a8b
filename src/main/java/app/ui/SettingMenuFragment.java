/*
 * Builds the settings navigation menu. onCreateView binds every entry and routes its clicks to
 * this fragment. onActivityCreated hides entries by user role, a right check and function checks,
 * fixes the order of menuViews, and pre-selects an entry when none is selected yet. onClick opens
 * a page in the host SettingActivity. In two-pane mode it moves the selection highlight; otherwise
 * it sets the activity title. goName, inherited from SettingNavFragment, picks the entry that
 * pre-selection starts from.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.settings.PrinterSettingsFragment2;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

public class SettingMenuFragment extends SettingNavFragment implements View.OnClickListener {

    private TextView printerItem;

    private TextView kitchenPrinterItem;

    private TextView discountItem;

    private TextView labelPrinterItem;

    private TextView receiptItem;

    private TextView purchaseTypeItem;

    private TextView permissionItem;

    private TextView printAddressItem;

    private TextView printOrderItem;

    private TextView printOrderFlagItem;

    private TextView databaseItem;

    /**
     * Entry currently highlighted in two-pane mode. It is set by selectFirstVisible before its
     * click and by onClick afterwards.
     */
    private TextView selectedItem;

    private TextView displayItem;

    private TextView generalItem;

    private TextView orderTypeItem;

    private TextView paymentItem;

    private TextView taxItem;

    private TextView customerItem;

    private TextView shiftItem;

    private TextView inventoryItem;

    private TextView remotePrinterItem;

    // Clicks the first visible menu entry at or after the given index.
    private void selectFirstVisible(int i) {
        // Walks menuViews from i and stops at the end without clicking if every remaining entry is
        // hidden. For example, from 8 with printerItem hidden, it passes 9 and 10 (label and
        // kitchen printer, both hidden above) and clicks 11, discountItem, if that entry is
        // visible.
        while (true) {
            if (i < this.menuViews.length) {
                TextView item = this.menuViews[i];
                if (item.getVisibility() == View.VISIBLE) {
                    // Set before performClick, which runs onClick at once. In two-pane mode
                    // onClick then clears and sets the highlight on this same entry, so
                    // selectedItem is not null there.
                    this.selectedItem = item;
                    item.performClick();
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // These three entries start hidden for every user.
        this.kitchenPrinterItem.setVisibility(View.GONE);
        this.permissionItem.setVisibility(View.GONE);
        this.labelPrinterItem.setVisibility(View.GONE);
        // Any role other than 0 hides these six entries.
        if (this.app.getCurrentUser().getRole() != 0) {
            this.generalItem.setVisibility(View.GONE);
            this.purchaseTypeItem.setVisibility(View.GONE);
            this.permissionItem.setVisibility(View.GONE);
            this.printAddressItem.setVisibility(View.GONE);
            this.printOrderFlagItem.setVisibility(View.GONE);
            this.printOrderItem.setVisibility(View.GONE);
        }
        // Without right 1017 at level 1, seven entries are hidden.
        boolean permitted = this.app.hasRight(1017, 1);
        if (!permitted) {
            this.paymentItem.setVisibility(View.GONE);
            this.taxItem.setVisibility(View.GONE);
            this.customerItem.setVisibility(View.GONE);
            this.shiftItem.setVisibility(View.GONE);
            this.remotePrinterItem.setVisibility(View.GONE);
            this.discountItem.setVisibility(View.GONE);
            this.labelPrinterItem.setVisibility(View.GONE);
        }
        // Each check below hides its entries when isFunctionAvailable returns true for the given
        // id.
        if (FunctionPermissionUtil.isFunctionAvailable(1031)) {
            this.displayItem.setVisibility(View.GONE);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1018)) {
            this.orderTypeItem.setVisibility(View.GONE);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1019)) {
            this.printerItem.setVisibility(View.GONE);
            this.kitchenPrinterItem.setVisibility(View.GONE);
            this.labelPrinterItem.setVisibility(View.GONE);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1004)) {
            this.shiftItem.setVisibility(View.GONE);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1002)) {
            this.customerItem.setVisibility(View.GONE);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1007)) {
            this.remotePrinterItem.setVisibility(View.GONE);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1030)) {
            this.inventoryItem.setVisibility(View.GONE);
        }
        if (this.app.hasFunctionId(12200)) {
            this.taxItem.setVisibility(View.GONE);
        }
        // These three are hidden last, so none of the checks above can leave them visible.
        this.permissionItem.setVisibility(View.GONE);
        this.databaseItem.setVisibility(View.GONE);
        this.inventoryItem.setVisibility(View.GONE);
        // The array order fixes the indexes that startIndex refers to, for example 8 for
        // printerItem and 13 for purchaseTypeItem. inventoryItem, printOrderItem and
        // printOrderFlagItem are not in it, so they are never pre-selected.
        this.menuViews = new TextView[]{this.generalItem, this.displayItem, this.orderTypeItem, this.paymentItem, this.taxItem, this.customerItem, this.shiftItem, this.remotePrinterItem, this.printerItem, this.labelPrinterItem, this.kitchenPrinterItem, this.discountItem, this.receiptItem, this.purchaseTypeItem, this.permissionItem, this.printAddressItem, this.databaseItem};
        // Pre-selection runs only while nothing is selected, as on this instance's first
        // onActivityCreated.
        if (this.selectedItem == null) {
            if (this.app.getCurrentUser().getRole() == 0 || !FunctionPermissionUtil.isFunctionAvailable(1031)) {
                // For role 0, or when function 1031 is not available, displayItem is shown again
                // here even if an earlier check hid it.
                this.displayItem.setVisibility(View.VISIBLE);
            }
            // Start index of the entry to pre-select, chosen from the requested target screen.
            int startIndex = 0;
            // The names are compared without regard to case. For example, a goName equal to
            // PurchaseTypeFragment's class name gives 13. For a non-zero role, the scan then
            // passes purchaseType, permission, printAddress and database, all hidden, and clicks
            // nothing.
            if (this.goName != null) {
                if (this.goName.equalsIgnoreCase(PurchaseTypeFragment.class.getName())) {
                    startIndex = 13;
                } else if (this.goName.equalsIgnoreCase(PrinterSettingsFragment2.class.getName())) {
                    startIndex = 8;
                }
            }
            // An explicit target is always pre-selected. Without one, an entry is pre-selected
            // only in two-pane mode, starting from generalItem.
            if ((this.activity.isTwoPane() && startIndex == 0) || startIndex > 0) {
                selectFirstVisible(startIndex);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each entry opens the page its title names. The function that hides an entry in
        // onActivityCreated belongs to its page: 1018 management, 12200 takeout, 1002 delivery,
        // 1004 bar tab, 1007 reservation, 1019 printers; the admin-only entries open the user,
        // device, cloud and purchase type pages.
        if (view == this.generalItem) {
            this.activity.showPosSettings();
        } else if (view == this.displayItem) {
            this.activity.showPaymentGatewaySettings();
        } else if (view == this.orderTypeItem) {
            this.activity.showNumberSettings();
        } else if (view == this.paymentItem) {
            this.activity.showPaymentSettings();
        } else if (view == this.taxItem) {
            this.activity.showTakeoutServiceFeeFragment();
        } else if (this.customerItem == view) {
            this.activity.showTaxFragment();
        } else if (this.shiftItem == view) {
            this.activity.showServiceFeeListFragment();
        } else if (this.inventoryItem == view) {
            this.activity.showKioskSettings();
        } else if (this.remotePrinterItem == view) {
            this.activity.showReservationSettings();
        } else if (this.printerItem == view) {
            // The printer and kitchen printer entries both open showPrinterSettings.
            this.activity.showPrinterSettings();
        } else if (this.kitchenPrinterItem == view) {
            this.activity.showPrinterSettings();
        } else if (this.discountItem == view) {
            this.activity.showServiceFeeFragment();
        } else if (this.labelPrinterItem == view) {
            this.activity.showMailSettings();
        } else if (this.receiptItem == view) {
            this.activity.showReceiptSettings();
        } else if (this.purchaseTypeItem == view) {
            this.activity.showPurchaseTypeSettings();
        } else if (this.permissionItem == view) {
            this.activity.showSyncSettings();
        } else if (this.databaseItem == view) {
            this.activity.showSystemInfo();
        } else if (this.printAddressItem == view) {
            this.activity.showUserSettings();
        } else if (this.printOrderItem == view) {
            this.activity.showDeviceSettings();
        } else if (this.printOrderFlagItem == view) {
            this.activity.showCloudSettings();
        }
        // In two-pane mode the highlight moves from the previous entry to this one. This expects
        // selectedItem to have been set by an earlier selection.
        if (this.activity.isTwoPane()) {
            this.selectedItem.setSelected(false);
            view.setSelected(true);
            this.selectedItem = (TextView) view;
            return;
        }
        // In single-pane mode the activity title becomes the clicked entry's text.
        this.activity.setTitle(((TextView) view).getText());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Every entry gets this fragment as its click listener, so onClick must compare the view
        // against each field. Each id must exist in the layout, since the result is used at once.
        View rootView = layoutInflater.inflate(LayoutRes.fragment_setting_menu, viewGroup, false);
        this.generalItem = (TextView) rootView.findViewById(ResourceIds.menu_general);
        this.generalItem.setOnClickListener(this);
        this.displayItem = (TextView) rootView.findViewById(ResourceIds.menu_display);
        this.displayItem.setOnClickListener(this);
        this.orderTypeItem = (TextView) rootView.findViewById(ResourceIds.menu_order_type);
        this.orderTypeItem.setOnClickListener(this);
        this.paymentItem = (TextView) rootView.findViewById(ResourceIds.menu_payment);
        this.paymentItem.setOnClickListener(this);
        this.taxItem = (TextView) rootView.findViewById(ResourceIds.menu_tax);
        this.taxItem.setOnClickListener(this);
        this.customerItem = (TextView) rootView.findViewById(ResourceIds.menu_customer);
        this.customerItem.setOnClickListener(this);
        this.shiftItem = (TextView) rootView.findViewById(ResourceIds.menu_shift);
        this.shiftItem.setOnClickListener(this);
        this.inventoryItem = (TextView) rootView.findViewById(ResourceIds.menu_inventory);
        this.inventoryItem.setOnClickListener(this);
        this.remotePrinterItem = (TextView) rootView.findViewById(ResourceIds.menu_remote_printer);
        this.remotePrinterItem.setOnClickListener(this);
        this.printerItem = (TextView) rootView.findViewById(ResourceIds.menu_printer);
        this.printerItem.setOnClickListener(this);
        this.kitchenPrinterItem = (TextView) rootView.findViewById(ResourceIds.menu_kitchen_printer);
        this.kitchenPrinterItem.setOnClickListener(this);
        this.discountItem = (TextView) rootView.findViewById(ResourceIds.menu_discount);
        this.discountItem.setOnClickListener(this);
        this.labelPrinterItem = (TextView) rootView.findViewById(ResourceIds.menu_label_printer);
        this.labelPrinterItem.setOnClickListener(this);
        this.receiptItem = (TextView) rootView.findViewById(ResourceIds.menu_receipt);
        this.receiptItem.setOnClickListener(this);
        this.purchaseTypeItem = (TextView) rootView.findViewById(ResourceIds.menu_purchase_type);
        this.purchaseTypeItem.setOnClickListener(this);
        this.permissionItem = (TextView) rootView.findViewById(ResourceIds.menu_permission);
        this.permissionItem.setOnClickListener(this);
        this.databaseItem = (TextView) rootView.findViewById(ResourceIds.menu_database);
        this.databaseItem.setOnClickListener(this);
        this.printAddressItem = (TextView) rootView.findViewById(ResourceIds.menu_print_address);
        this.printAddressItem.setOnClickListener(this);
        this.printOrderItem = (TextView) rootView.findViewById(ResourceIds.menu_print_order);
        this.printOrderItem.setOnClickListener(this);
        this.printOrderFlagItem = (TextView) rootView.findViewById(ResourceIds.menu_print_order_flag);
        this.printOrderFlagItem.setOnClickListener(this);
        return rootView;
    }
}
