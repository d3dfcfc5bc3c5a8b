/*
 * Runs the quick-service order screen. Twelve bar buttons share one onClick dispatcher, and a
 * popup menu inflated from op_main goes to a debounced item listener that opens reports, feature
 * screens, printing, payment and presenter calls. configureMenuItems prunes that menu by app
 * rights, function flags, user role and the completed flag before it is shown. Picking a table
 * sets the order to type 1 with one person. Payment starts through an activity-result launcher
 * whose callback restarts this screen with the current order, and updateCustomerInfo refreshes the
 * customer and reward buttons together.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Table;
import com.dormevo.ixvovex.fragment.OrderTableOptionsFragment;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import app.util.DriveUtil;

import androidx.activity.result.contract.ActivityResultContracts;

import app.dialog.ItemPickerDialog;
import app.dialog2.TableListDialog;
import com.dormevo.ixvovex.util.ActivityUtils;

import task.PrintTask;

import java.util.List;

/**
 * Activity for take quick service order.
 *
 */
public class OrderTakeQuickServiceActivity extends BaseOrderActivity {

    private Button clearButton2;

    private Button holdButton;

    private Button payButton;

    private Button sendButton;

    private Button rewardButton2;

    private Button tableButton;

    private Button transferButton;

    private Button moreButton;

    private Button customerButton2;

    private Button customerSelectButton;

    private ImageButton optionsButton;

    private ImageButton menuButton4;

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity starts, as the Activity Result API requires. Every result, whatever its code, goes
     * to reloadOrderActivity.
     */
    private final ActivityResultLauncher<Intent> orderResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::reloadOrderActivity);

    /**
     * Prints through a PrinterSettingTask wrapped in a PrintTask on AsyncTask's thread-pool
     * executor, so it can run alongside other AsyncTasks instead of queuing on the serial default.
     * With the printer setting disabled it only shows a toast.
     */
    private void executePrintJob() {
        if (printerSetting.isEnable()) {
            PrinterSettingTask printTask = new PrinterSettingTask(this, printerSetting);
            new PrintTask(printTask, this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, R.string.alertNoPrinterSetting, Toast.LENGTH_LONG).show();
        }
    }

    private void showLookupDialog() {
        DialogFragment callFrag = new OrderTableOptionsFragment();
        // Shown through the support fragment manager under the tag "dialog".
        callFrag.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Removes items the current user may not use, so a removed item never reaches the popup
     * listener. Each check is separate and removes only its own items.
     */
    private void configureMenuItems(final Menu menu) {
        if (!app.hasRight(1016, 1)) {
            menu.removeItem(R.id.actionClockInOut);
        }
        // The cash pad item stays only when function 1012 is unavailable and the user has right
        // (1012, 4). In every other case it is removed.
        if (!FunctionPermissionUtil.isFunctionAvailable(1012)
                && app.hasRight(1012, 4)) {

        } else {
            menu.removeItem(R.id.actionCashPad);
        }
        // Only role 0 keeps the purchase and export items.
        if (user.getRole() == 0) {


        } else {
            menu.removeItem(R.id.menuPurchase);
            menu.removeItem(R.id.menuExport);
        }

        if (!app.hasRight(1013, 1)) {
            menu.removeItem(R.id.menuCompanyReport);
        }

        if (!helper.isUseEndOfDayReport() || !app.hasRight(1013, 4)) {
            menu.removeItem(R.id.settingDrawer);
        }

        if (!app.hasRight(1014, 1)) {
            menu.removeItem(R.id.menuShiftReport);
        }

        // hide tax
        if (!company.isTaxEnable() || !app.hasRight(1015, 1)) {
            menu.removeItem(R.id.menuTax);
        }
        if (!helper.isUseEndOfDayReport() || !app.hasRight(1014, 8)) {
            menu.removeItem(R.id.menuDayClose);
        }
        if (!app.hasRight(1011, 1)) {
            menu.removeItem(R.id.menuWorkingHour);
        }

        if (!app.hasRight(1009, 1)) {
            menu.removeItem(R.id.menuCashInOut);
        }

        if (!app.hasRight(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }

        if (!app.hasRight(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }

        // Inventory reports are removed when function 1022 is available or when the inventory
        // module setting is anything other than 1.
        if (FunctionPermissionUtil.isFunctionAvailable(1022)
                || helper.getInventoryManageModule() != 1) {
            menu.removeItem(R.id.goreports);
        }

        //add pay later
        if (app.hasFunctionId(12101)
                || !POSApp.getInstance().hasRight(1020, 1)) {
            menu.removeItem(R.id.menuAddPayLater);
        }

        if (!app.hasRight(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1027)) {
            menu.removeItem(R.id.menuCustomerList);
        }

        if(FunctionPermissionUtil.isFunctionAvailable(1028)) {
            menu.removeItem(R.id.menuGiftCards);
        }

        // New and new-pending are always removed from this menu.
        menu.removeItem(R.id.menuNew);
        menu.removeItem(R.id.menuNewPending);

        if (!app.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuPrintKitchen);
        }

        MenuItem customeItem = menu.findItem(R.id.menuCustomer);
        // the customer item is already gone when the user lacks the right
        if (customeItem != null) {
            // TextUtils.isEmpty treats null as empty, so a missing name also falls back to the
            // default select label.
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                customeItem.setTitle(order.getCustomerName());
            } else {
                customeItem.setTitle(getString(R.string.customerSelect));
            }
        }

        // Runs after the title update, so a completed order loses the submit and customer items
        // however the checks above turned out.
        if(completed) {
            menu.removeItem(R.id.menuSubmitOrder);
            menu.removeItem(R.id.menuCustomer);
        }
    }


    private void launchPaymentScreen() {
        // The items on the screen are the order's items on the payment screen.
        order.setOrderItems(getOrderingItems());
        // The launcher is passed along, and its callback is reloadOrderActivity.
        ActivityUtils.startPayment(this, orderResultLauncher, order);
    }

    /**
     * Reached from the table button. An empty ordering list gets a message; otherwise it only asks
     * the presenter to load tables, and the picker itself lives in onTablesLoaded.
     */
    private void handleCheckoutClick() {

        if (getOrderingItems().isEmpty()) {
            showTitleMessage(R.string.alertNoOrderItems);
            return;
        }

        presenter.loadTables();
    }

    /**
     * Restarts this screen instead of refreshing its views. It reuses the launching intent with
     * the transition animation off, stores the current order under "bundleOrder", finishes, then
     * starts again. The result argument is not read.
     */
    void reloadOrderActivity(ActivityResult result) {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("bundleOrder", order);
        finish();
        startActivity(intent);
    }

    /**
     * Visible only when the customer, its member type and that type's isReward flag all hold; a
     * customer with no member type, for example, hides the button. The permission check runs last
     * and can only hide it, never show it.
     */
    private void updateRewardButton(Customer customer) {
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null) {
                if (memberType.getIsReward()) {
                    rewardButton2.setVisibility(View.VISIBLE);
                } else {
                    rewardButton2.setVisibility(View.GONE);
                }
            } else {
                rewardButton2.setVisibility(View.GONE);
            }
        } else {
            rewardButton2.setVisibility(View.GONE);
        }

        if (!FunctionPermissionUtil.checkItemPermission(getCurrentOrderType(), 16)) {
            rewardButton2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTablesLoaded(List<Table> tables) {
        // The base class handles the list first. A picked table sets order type 1, a person count
        // of 1, and shows the table name on the table button.
        super.onTablesLoaded(tables);
        TableListDialog dialog = new TableListDialog(this, tables, true);
        dialog.setTitle(R.string.selectTable);
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table table) {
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
    protected void updateCustomerInfo() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton2.setText(order.getCustomerName());
        } else {
            customerButton2.setText(getString(R.string.customerSelect));
        }
        // Called from initScreenViews after both buttons are bound, since it writes to them.
        updateRewardButton(order.getCustomer());
    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first, then this screen's buttons are matched by
        // identity.
        super.onClick(v);
        if (v == sendButton) {
            executePrintJob();
        } else if (v == payButton) {
            submitOrder();
        } else if (v == holdButton) {
            presenter.loadOrderHolds();
        } else if (v == clearButton2) {
            getOrderingItems().clear();
            refreshOrder();
        } else if (v == tableButton) {
            handleCheckoutClick();
        } else if (v == customerSelectButton) {
            // Sends the order as the parcelable "bundleOrder" and starts
            // OpDeliveryCustomerActivity with request code 10.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, OpDeliveryCustomerActivity.class);
            startActivityForResult(intent, 10);
        } else if (v == optionsButton) {
            openPopupMenu(v);
        } else if (v == transferButton) {
            showOrderFragment();
        } else if (v == moreButton) {
            showDetailFragment();
        } else if (v == menuButton4) {
            showMoreMenu(menuButton4);
        } else if (v == customerButton2) {
            // As in the menu, customer selection is refused while allGiftsReturned() is false.
            if (allGiftsReturned()) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(this, R.string.errorGiftUseFull,
                        Toast.LENGTH_LONG).show();
            }
        } else if (v == rewardButton2) {
            presenter.loadMemberGifts();
        }
    }

    /**
     * This screen's own buttons; they stand in for the base class's, whose lookups are not made
     * here, so each tap is handled once.
     */
    private void initScreenViews() {
        // Every id here must exist in op_activity_ui1. A missing one makes findViewById return
        // null, and the listener loop then throws. updateCustomerInfo runs last because it writes
        // to customerButton2 and rewardButton2.
        clearButton2 = findViewById(R.id.clearButton2);
        holdButton = findViewById(R.id.holdButton);
        payButton = findViewById(R.id.payButton);
        sendButton = findViewById(R.id.sendButton);
        rewardButton2 = findViewById(R.id.rewardButton2);
        tableButton = findViewById(R.id.tableButton);
        transferButton = findViewById(R.id.transferButton);
        moreButton = findViewById(R.id.moreButton);
        customerButton2 = findViewById(R.id.customerButton2);
        customerSelectButton = findViewById(R.id.customerSelectButton);
        optionsButton = findViewById(R.id.optionsButton);
        menuButton4 = findViewById(R.id.menuButton4);
        for (View button : new View[]{clearButton2, holdButton, payButton, sendButton, rewardButton2,
                tableButton, transferButton, moreButton, customerButton2, customerSelectButton,
                optionsButton, menuButton4}) {
            button.setOnClickListener(this);
        }
        updateCustomerInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content layout is set first because the lookups in initScreenViews need it.
        super.initActivity(savedInstanceState, R.layout.op_activity_ui1);
        initScreenViews();
    }

    @Override
    protected void showMoreMenu(final ImageButton view) {
        // A new popup is built on every call, and configureMenuItems prunes it after inflation and
        // before show. Ids not matched in the listener do nothing.
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new DebouncedMenuItemListener(getResources()) {
            @Override
            protected void onItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menuPrintKitchen) {
                    executePrintJob();
                } else if (id == R.id.menuSubmitOrder) {
                    submitOrder();
                } else if (id == R.id.menuClearOrder) {
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (id == R.id.menuCustomer) {
                    if (allGiftsReturned()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OrderTakeQuickServiceActivity.this, R.string.errorGiftUseFull,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.actionCashPad) {
                    FeatureUtil.showDialogMessage(OrderTakeQuickServiceActivity.this,
                            OrderTakeQuickServiceActivity.this.getString(R.string.cmPool));
                } else if (id == R.id.menuCashInOut) {
                    FeatureUtil
                            .openFeatureActivity("com.dormevo.ixvovex.feature.payinout",
                                    OpCashInOutActivity.class,
                                    OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuExpense) {
                    FeatureUtil.openFeatureActivity("com.dormevo.ixvovex.report.expense",
                            OpExpenseListActivity.class,
                            OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.actionTakeout) {
                    FeatureUtil.openMainScreen(OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuCustomerList) {
                    OrderTakeQuickServiceActivity.this.startActivity(new Intent(OrderTakeQuickServiceActivity.this,
                            MgrMemberCategoryActivity.class));
                } else if (id == R.id.menuAddPayLater) {
                    FeatureUtil.openFeatureActivity("com.dormevo.ixvovex.feature.paylater", OpPayLaterActivity.class,
                            OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuReceipt) {
                    FeatureUtil
                            .openFeatureActivity("com.dormevo.ixvovex.report.sales",
                                    ReceiptListActivity.class,
                                    OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuCompanyReport) {
                    FeatureUtil.openFeatureActivity("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class,
                            OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuDayClose) {
                    // Day close asks the presenter to print the report with argument 1.
                    presenter.printReport(1);
                } else if (id == R.id.settingDrawer) {
                    showLookupDialog();
                } else if (id == R.id.menuTax) {
                    FeatureUtil.openSettingsScreen(OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuWorkingHour) {
                    FeatureUtil
                            .openFeatureActivity("com.dormevo.ixvovex.report.timeclock",
                                    OpWorkingHourActivity.class,
                                    OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuCheckout) {
                    launchPaymentScreen();
                } else if (id == R.id.actionClockInOut) {
                    FeatureUtil.openPinScreen(OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuPurchase) {
                    Intent intent = new Intent(OrderTakeQuickServiceActivity.this, PurchaseRetailActivity.class);
                    OrderTakeQuickServiceActivity.this.startActivity(intent);
                } else if (id == R.id.goreports) {
                    FeatureUtil
                            .openFeatureActivity("com.dormevo.ixvovex.inventory.analyze", IsMainActivity.class,
                                    OrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuBack) {
                    // Goes through the back-pressed dispatcher, so registered back callbacks run
                    // as they would for a system back.
                    OrderTakeQuickServiceActivity.this.getOnBackPressedDispatcher().onBackPressed();
                } else if (id == R.id.menuGiftCards) {
                    OrderTakeQuickServiceActivity.this.startActivity(new Intent(OrderTakeQuickServiceActivity.this, OpGiftCardListActivity.class));
                } else if (id == R.id.menuDeliveredEarlier) {
                    presenter.loadOrderHolds();
                } else if (id == R.id.menuExport) {
                    // Hands this activity to DriveUtil for the export; the item only remains for
                    // role 0.
                    DriveUtil.exportToDrive(OrderTakeQuickServiceActivity.this);
                }
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.op_main, menu);
        configureMenuItems(popup.getMenu());

        popup.show();
    }
}
