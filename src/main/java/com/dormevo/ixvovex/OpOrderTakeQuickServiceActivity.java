/*
 * Runs the quick-service order-taking screen: it reacts to the screen's buttons and to a popup
 * menu whose entries are cut down to the current user's rights each time it opens. Item, customer,
 * table and hold lookups go through the presenter, and its results come back as callbacks such as
 * onTablesLoaded, which writes the picked table onto the shared order. The order, presenter,
 * printer setting and rights checks come from the base class and are shared by all handlers.
 * Screens started with request code 10 make this activity restart itself with the current order on
 * return.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.dialog.ItemPickerDialog;
import app.dialog2.TableListDialog;
import app.util.DriveUtil;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Table;
import com.dormevo.ixvovex.fragment.OrderTableOptionsFragment;
import com.dormevo.ixvovex.util.ActivityUtils;

import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import java.util.List;

import task.PrintTask;

public class OpOrderTakeQuickServiceActivity extends BaseOrderActivity {

    /**
     * Each button field below is matched by reference in onClick, not by view id.
     */
    private Button printButton;

    private Button keepButton;

    private Button retrieveButton;

    private Button clearButton;

    private Button settleButton;

    private Button discountButton;

    private Button customerButton;

    private Button rewardButton;

    private Button tableButton;

    private Button deliveryButton;

    private ImageButton moreButton;

    private ImageButton menuButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base setup with this screen's layout runs before initViews, so views are looked up only
        // after it.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take_quick_service);
        initViews();
    }

    @Override
    void printReceipt() {
        if (printerSetting.isEnable()) {
            // THREAD_POOL_EXECUTOR lets this print run alongside other AsyncTasks instead of
            // waiting on the default serial queue; the single params argument is null.
            PrintTask task = new PrintTask(new PrinterSettingTask(this, printerSetting), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            // With the receipt printer disabled nothing is queued and only a long toast is shown.
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    private void showEndOfDayDialog() {
        OrderTableOptionsFragment fragment = new OrderTableOptionsFragment();
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Prunes a freshly inflated menu in place; removeItem on an id that is already gone does
     * nothing, so overlapping conditions are harmless.
     */
    private void hideUnavailableMenuItems(Menu menu) {

        if (!app.hasRight(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1012) || !app.hasRight(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }
        user.getRole();
        if (1 != 0) {
            menu.removeItem(R.id.menuPurchase);
            menu.removeItem(R.id.menuEmail);
        }

        if (!app.hasRight(1013, 1)) {
            menu.removeItem(R.id.menuReport);
        }
        if (!helper.isUseEndOfDayReport() || !app.hasRight(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }
        if (!app.hasRight(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }
        if (!company.isTaxEnable() || !app.hasRight(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        if (!helper.isUseEndOfDayReport() || !app.hasRight(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!app.hasRight(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }

        if (!app.hasRight(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }
        if (!app.hasRight(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }
        if (!app.hasRight(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1022) || helper.getInventoryManageModule() != 1) {
            menu.removeItem(R.id.menuInventory);
        }

        if (app.hasFunctionId(12101)
                || !POSApp.getInstance().hasRight(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }

        if (!app.hasRight(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1027)) {
            menu.removeItem(R.id.menuMember);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }

        // The two settlement entries are removed for every user on this screen, whatever their
        // rights.
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);

        if (!app.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        // findItem returns null here when the customer entry was removed above for lack of right.
        MenuItem customerMenu = menu.findItem(R.id.menuCustomer);

        // An empty or missing customer name falls back to the generic label. The entry is gone
        // already when the user lacks the customer right.
        if (customerMenu != null) {
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                customerMenu.setTitle(order.getCustomerName());
            } else {
                customerMenu.setTitle(getString(R.string.customer));
            }
        }

        // Runs after the title update, so a completed order loses the keep and customer entries
        // whatever title was set.
        if (completed) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }

    private void openSettings() {
        //Go to settings page.
        ActivityNavigator.startSettings(this, 10);
    }

    /**
     * With an empty ordering list only a message is shown; otherwise the table list is requested,
     * and the reply arrives in onTablesLoaded, which opens the table picker.
     */
    private void sendOrderToKitchen() {
        if (getOrderingItems().size() == 0) {
            showTitleMessage(R.string.msgSendNoRecord);
        } else {
            presenter.loadTables();
        }

    }

    /**
     * Visibility is decided in two passes: the customer's member type first, then the order-type
     * permission check with code 16, which can only hide. Example: a customer whose member type
     * has the reward flag, on an order type that fails the check, ends with the button GONE.
     */
    private void updateRewardVisibility(Customer customer) {
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                rewardButton.setVisibility(View.VISIBLE);
            } else {
                rewardButton.setVisibility(View.GONE);
            }
        } else {
            rewardButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 16)) {
            rewardButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showMoreMenu(ImageButton src) {
        // The popup is anchored to the button that was tapped, and a new menu is built on every
        // call.
        PopupMenu popupMenu = new PopupMenu(this, src);
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeQuickServiceActivity.this) {

            @Override
            protected void onItemClick(MenuItem item) {

                int id = item.getItemId();
                // The home id and menuLogout both lead to ActivityUtils.logout.
                if (id == android.R.id.home) {
                    ActivityUtils.logout(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuDrawer) {
                    printReceipt();
                } else if (id == R.id.menuKeep) {
                    submitOrder();
                } else if (id == R.id.menuClear) {
                    // Same effect as the clear button: the ordering list is emptied in place and
                    // refreshOrder redraws the order.
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (id == R.id.menuCustomer) {
                    if (allGiftsReturned()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeQuickServiceActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG)
                                .show();
                    }
                } else if (id == R.id.menuRefund) {
                    ActivityNavigator.startRefund(OpOrderTakeQuickServiceActivity.this, getString(R.string.lbRefund));
                } else if (id == R.id.menuPayInOut) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.feature.payinout", OpCashInOutActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuExpense) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.report.expense", OpExpenseListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuManageCustomer) {
                    ActivityNavigator.startCustomerManagement(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuMember) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, MgrMemberCategoryActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuPayLater) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.feature.paylater", OpPayLaterActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuReceipt) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.report.sales", ReceiptListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuReport) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuReportShift) {
                    presenter.printReport(1);
                } else if (id == R.id.menuEndOfDay) {
                    showEndOfDayDialog();
                } else if (id == R.id.menuReportTax) {
                    ActivityNavigator.startTaxReport(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuTimeClock) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.report.timeclock", OpWorkingHourActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuSetting) {
                    openSettings();
                } else if (id == R.id.menuDatabase) {
                    ActivityNavigator.startDatabase(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuPurchase) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, PurchaseRetailActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuInventory) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.inventory.analyze", IsMainActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuLogout) {
                    ActivityUtils.logout(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuGiftCard) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, OpGiftCardListActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuRetrieve) {
                    presenter.loadOrderHolds();
                } else if (id == R.id.menuEmail) {
                    DriveUtil.exportToDrive(OpOrderTakeQuickServiceActivity.this);
                }

            }
        });
        // Inflating must come before hideUnavailableMenuItems, since pruning works on the items
        // the inflate adds; show comes last so the user never sees removed entries.
        popupMenu.getMenuInflater().inflate(R.menu.menu_btn_take_order_retail, popupMenu.getMenu());
        hideUnavailableMenuItems(popupMenu.getMenu());
        popupMenu.show();

    }

    @Override
    protected void updateCustomerInfo() {
        // Same fallback rule as the menu title: a blank customer name shows the generic label.
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }
        // Called on every customer update, so the reward button follows the current customer,
        // including null.
        updateRewardVisibility(order.getCustomer());
    }

    @Override
    public void onTablesLoaded(List<Table> tables) {
        // The base handler runs first; the picker is built from the same list it received.
        super.onTablesLoaded(tables);
        TableListDialog dialog = new TableListDialog(this, tables, true);
        dialog.setTitle(R.string.selectTransferTable);
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table table) {
                // A pick writes the table id and name onto the order, sets order type 1 and a
                // person count of 1, and shows the table name on the table button.
                order.setTableId(table.getId());
                order.setOrderType(1);
                order.setTableName(table.getName());
                order.setPersonNum(1);
                tableButton.setText(table.getName());
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is used both by the settings screen and the delivery screen; for either,
        // and whatever the result code, the activity relaunches its own intent with the current
        // order under bundleOrder, so the rebuilt screen keeps the order, with no transition
        // animation.
        if (requestCode == 10) {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("bundleOrder", order);
            // finish comes before startActivity, so the old instance closes as the new one starts.
            finish();
            startActivity(intent);
        }
        // Only an OK result with request code 6 is handled here; it needs data extras carrying a
        // parcelable under bundleCustomer.
        if (resultCode == RESULT_OK && requestCode == 6) {
            Bundle bundle = data.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            // The new customer is added to the shared customers list, then the chooser is reopened
            // with that customer passed as the selection.
            customers.add(customer);
            showCustomerDialog(customers, customer);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, before any of the branches below run.
        super.onClick(v);
        if (v == printButton) {
            printReceipt();
        } else if (v == keepButton) {
            submitOrder();
        } else if (v == retrieveButton) {
            presenter.loadOrderHolds();
        } else if (v == clearButton) {
            getOrderingItems().clear();
            refreshOrder();
        } else if (v == tableButton) {
            sendOrderToKitchen();
        } else if (v == deliveryButton) {
            // The order goes to the delivery screen as a parcelable under bundleOrder; request
            // code 10 makes this screen restart on return.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            mIntent.setClass(this, OpDeliveryCustomerActivity.class);
            startActivityForResult(mIntent, 10);
        } else if (v == moreButton) {
            // The more button goes through openPopupMenu, while the menu button below builds the
            // pruned popup through showMoreMenu.
            openPopupMenu(v);
        } else if (v == settleButton) {
            showOrderFragment();
        } else if (v == discountButton) {
            showDetailFragment();
        } else if (v == menuButton) {
            showMoreMenu(menuButton);
        } else if (v == customerButton) {
            // When allGiftsReturned refuses, a toast explains why instead of opening the chooser.
            // The menu entry behaves the same way.
            if (allGiftsReturned()) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }

        } else if (v == rewardButton) {
            // Reward gifts are requested from the presenter; this button is visible only when
            // updateRewardVisibility allowed it.
            presenter.loadMemberGifts();
        }
    }
}
