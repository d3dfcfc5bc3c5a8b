/*
 * Routes each option chosen from the order table screen's menu to an action on the host
 * OrderTableActivity. Depending on the item, it starts an activity directly or through
 * ActivityUtils, calls a presenter method, builds a refund order, or shows a dialog. The two
 * settle items first ask for confirmation; only after that do they reach the private runClose or
 * runSync, through the static helpers at the bottom, which call the host's payment methods. The
 * only state it keeps is the host reference, and the branches take the presenter, the drawer flag
 * and the pay methods from it.
 */
package com.dormevo.ixvovex;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MenuItem;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;

import com.dormevo.ixvovex.StringIds;
import app.dialog2.ConfirmDialog;
import app.util.DriveUtil;
import app.dialog2.PrintJobDialog;
import app.util.TimeUtils;

/**
 * Handles menu selections through the onItemSelected hook of DebouncedMenuItemListener, whose
 * constructor receives the Resources.
 */
class OrderTableMenuListener extends DebouncedMenuItemListener {

    /**
     * Screen that owns the menu; it is used to start activities, read strings and reach the
     * presenter.
     */
    final OrderTableActivity host;

    OrderTableMenuListener(OrderTableActivity host, Resources res) {
        super(res);
        this.host = host;
    }

    @Override
    protected void onItemSelected(MenuItem item) {
        // The branches compare against ResourceIds one at a time; an id that matches none of them
        // does nothing.
        int itemId = item.getItemId();
        if (itemId == ResourceIds.menuClose) {
            host.finishAndGoHome();
        } else if (itemId == ResourceIds.menuPurchase) {
            Intent intent = new Intent(host, PurchaseActivity.class);
            host.startActivity(intent);
        } else if (itemId == ResourceIds.menuReceipt) {
            // The openFeatureActivity calls pass a string key together with the activity class to
            // open.
            com.dormevo.ixvovex.util.ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.report.sales",
                    ReceiptListActivity.class, host);
        } else if (itemId == ResourceIds.menuPayInOut) {
            com.dormevo.ixvovex.util.ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.feature.payinout",
                    OpCashInOutActivity.class, host);
        } else if (itemId == ResourceIds.menuTimeClock) {
            com.dormevo.ixvovex.util.ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.report.timeclock",
                    OpWorkingHourActivity.class, host);
        } else if (itemId == ResourceIds.menuExpense) {
            com.dormevo.ixvovex.util.ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.report.expense",
                    OpExpenseListActivity.class, host);
        } else if (itemId == ResourceIds.menuPayLater) {
            com.dormevo.ixvovex.util.ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.feature.paylater",
                    OpPayLaterActivity.class, host);
        } else if (itemId == ResourceIds.menuOrderNumber) {
            host.presenter.loadOrderNumbers();
        } else if (itemId == ResourceIds.menuDelivery) {
            Intent intent = new Intent(host, OpDeliveryManageActivity.class);
            host.startActivity(intent);
        } else if (itemId == ResourceIds.menuPrinterSetting) {
            FeatureUtil.openPrinterSetup(host);
        } else if (itemId == ResourceIds.menuEndOfDay) {
            host.runSyncTask();
        } else if (itemId == ResourceIds.menuRefund) {
            // The refund starts as an in-memory Order filled from the current user and the default
            // printer setting, so both must be available at this point or the chained getters
            // fail.
            POSApp posApp = POSApp.getInstance();
            Order order = new Order();
            order.setWaiterName(posApp.getCurrentUser().getAccount());
            order.setReceiptPrinterId(posApp.getDefaultPrinterSetting().getId());
            order.setStatus(4);
            order.setOrderType(1);
            // The refund string is used both as the table name and as the refund reason.
            order.setTableName(host.getString(StringIds.refund));
            // The id -1 is set by hand because the order is never loaded from storage before it is
            // opened.
            order.setId(-1L);
            order.setRefundReason(host.getString(StringIds.refund));
            order.setGoActivityNumber(1);
            order.setTransactionTime(TimeUtils.getTransactionTime());
            // The false argument is passed on to openOrder unchanged.
            ActivityUtils.openOrder(host, order, false);
        } else if (itemId == ResourceIds.menuOpenCashBox) {
            host.presenter.openCashDrawer();
        } else if (itemId == ResourceIds.menuPrintJob) {
            PrintJobDialog jobDialog = new PrintJobDialog(host, host.presenter, host.drawerVisible);
            // Every dismissal of the dialog, however it is closed, makes the presenter reload the
            // pending print jobs.
            jobDialog.setOnDismissListener(d -> host.presenter.loadPendingPrintJobs());
            jobDialog.show();
        } else if (itemId == ResourceIds.menuInventoryAdvanced) {
            ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.inventory.analyze",
                    IaMainActivity.class, host);
        } else if (itemId == ResourceIds.menuInventorySimple) {
            // This item uses the same feature key as the advanced inventory item, but it opens
            // IsMainActivity instead.
            ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.inventory.analyze",
                    IsMainActivity.class, host);
        } else if (itemId == ResourceIds.menuUpgrade) {
            Intent intent = new Intent(host, PurchaseActivity.class);
            host.startActivity(intent);
        } else if (itemId == ResourceIds.menuAddress) {
            DriveUtil.exportToDrive(host);
        } else if (itemId == ResourceIds.menuWebsite) {
            DriveUtil.openUrl(host, "https://restaurant.example");
        } else if (itemId == ResourceIds.menuShareReport) {
            // The argument 1 is passed to loadReport as is.
            host.presenter.loadReport(1);
        } else if (itemId == ResourceIds.menuMemberCategory) {
            Intent intent = new Intent(host, MgrMemberCategoryActivity.class);
            host.startActivity(intent);
        } else if (itemId == ResourceIds.menuGiftCard) {
            Intent intent = new Intent(host, OpGiftCardListActivity.class);
            host.startActivity(intent);
        } else if (itemId == ResourceIds.menuExtra) {
            com.dormevo.ixvovex.util.ActivityUtils.openExtraSettings(host);
        } else if (itemId == ResourceIds.menuSetting) {
            com.dormevo.ixvovex.util.ActivityUtils.openSettings(host);
        } else if (itemId == ResourceIds.menuDeviceSetting) {
            com.dormevo.ixvovex.util.ActivityUtils.openDeviceSettings(host);
        } else if (itemId == ResourceIds.menuTax) {
            com.dormevo.ixvovex.util.ActivityUtils.openTaxSettings(host);
        } else if (itemId == ResourceIds.menuCompanyReport) {
            com.dormevo.ixvovex.util.ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.feature.companyreport",
                    ReportListActivity.class, host);
        } else if (itemId == ResourceIds.menuSalesReport) {
            host.openReportList();
        } else if (itemId == ResourceIds.menuSettleAll) {
            // Settle-all runs showMenuItems only through the confirm callback, and that chain ends
            // in host.payAllGateways.
            ConfirmDialog.showConfirm(host, StringIds.msgTitle,
                    StringIds.confirmContent, () -> showMenuItems(this));
        } else if (itemId == ResourceIds.menuSettleDefault) {
            // Settle-default hands this listener to OrderTableDialogCancelListener rather than to
            // a lambda.
            ConfirmDialog.showConfirm(host, StringIds.msgTitle, StringIds.confirmContent, new OrderTableDialogCancelListener(this));
        } else if (itemId == ResourceIds.menuReservation) {
            com.dormevo.ixvovex.util.ActivityUtils.openFeatureActivity("com.dormevo.ixvovex.feature.reservation",
                    MgrReservationActivity.class, host);
        } else if (itemId == ResourceIds.menuCustomerDisplay) {
            com.dormevo.ixvovex.util.ActivityUtils.openCustomerDisplay(host);
        } else if (itemId == ResourceIds.menuUpdate) {
            host.doNothing();
        } else if (itemId == ResourceIds.menuOperationDialog) {
            host.showTableDialog();
        }
    }

    /**
     * Click handler that calls showMenuItems, and through it payAllGateways, only when the
     * positive button is pressed; any other button is ignored.
     */
    private static class Listener implements DialogInterface.OnClickListener {
        final OrderTableMenuListener menuListener;

        Listener(OrderTableMenuListener menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                showMenuItems(menuListener);
            }
        }
    }

    /**
     * Same shape as Listener, but its positive button goes to runReportAction and then to
     * host.payDefaultGateway.
     */
    private static class Listener2 implements DialogInterface.OnClickListener {
        final OrderTableMenuListener menuListener;

        Listener2(OrderTableMenuListener menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                runReportAction(menuListener);
            }
        }
    }

    /**
     * Static entry point that lets callers outside an instance, such as the confirm lambda and
     * Listener, reach the private runClose; the parameter is the menu listener itself.
     */
    public static void showMenuItems(OrderTableMenuListener presenter) {
        presenter.runClose();
    }

    /**
     * Static entry point to the private runSync, taking the menu listener whose host should be
     * paid.
     */
    public static void runReportAction(OrderTableMenuListener presenter) {
        presenter.runSync();
    }

    /**
     * Pays through the host's default gateway only.
     */
    private void runSync() {
        host.payDefaultGateway();
    }


    /**
     * Pays through all of the host's gateways.
     */
    private void runClose() {
        host.payAllGateways();
    }
}
