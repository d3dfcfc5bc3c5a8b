/*
 * Runs the retail order-taking screen on top of BaseOrderActivity. onCreate sets up the shared
 * layout, then wires the drawer and quick-search buttons, then hides controls the user lacks
 * rights for. The overflow button builds a popup menu, prunes it with hideMenuItems, and sends
 * each click to printing, order actions, report and feature screens, or payment-terminal
 * settlement. Launched screens report back through onActivityResult by request code: 10 from
 * settings, 20 from the barcode scanner, 21 for the right-hand fragment and 6 for a newly added
 * customer. Inherited state such as app, helper, order, completed and presenter is read by all of
 * these paths.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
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

import app.dialog2.InfoDialog;
import app.settings.MessageDialog;
import app.util.DriveUtil;
import app.util2.CrashReporter;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.ixvovex.fragment.RetailOperationFragment;
import com.dvmms.dejapay.exception.DejavooThrowable;

import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import dialog.CancelableDialog;

import callbacks.ResponseListener;
import responses.TransactionResponse;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import task.PrintTask;

public class OpOrderTakeRetailActivity extends BaseOrderActivity {

    /**
     * Assigned in initRetailViews; a click on it runs printReceipt through onClick.
     */
    private Button drawerButton;
    private Button quickSearchButton;

    /**
     * Prunes the already inflated popup menu in place, so it must run after inflate and before
     * show, as showMoreMenu does. Menu.removeItem ignores an id that is no longer present, so an
     * entry removed twice causes no error.
     */
    private void hideMenuItems(Menu menu) {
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
        menu.removeItem(R.id.menuEmail);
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
        // Inventory stays only when FunctionPermissionUtil reports 1022 as unavailable and the
        // inventory module setting equals 1.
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
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);
        if (!app.hasRight(1005, 1))
            menu.removeItem(R.id.menuDrawer);
        // A completed order loses the keep and customer entries, matching initRetailViews and
        // applyPermissions, which hide the reward and customer buttons in the same case.
        if (completed) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }

    /**
     * onActivityResult matches request code 10 to restart this screen once settings closes.
     */
    private void openSettings() {
        ActivityNavigator.startSetting(this, 10);
    }

    /**
     * With the scanner setting on, scans 1D barcodes with camera 0, beeping and with the
     * orientation locked. With the setting off, an InfoDialog with empty text appears instead.
     */
    private void startScanner() {
        if (helper.isBarcodeScanner()) {
            IntentIntegrator builder = new IntentIntegrator(this);
            builder.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
            builder.setCameraId(0);
            builder.setBeepEnabled(true);
            builder.setOrientationLocked(true);
            builder.setBarcodeImageEnabled(true);
            // createScanIntent only builds the intent, so the activity starts it itself with code
            // 20 rather than the library's own code. For that reason onActivityResult passes
            // IntentIntegrator.REQUEST_CODE to parseActivityResult, which otherwise returns null.
            startActivityForResult(builder.createScanIntent(), 20);
        } else {
            new InfoDialog(this, "").show();
        }
    }

    /**
     * Each enabled gateway gets its own non-cancelable loading dialog, tagged "loadingFragment",
     * and its own settle request. Requests are not awaited, so with two enabled gateways two
     * dialogs and two requests are live at once. Each callback dismisses only its own dialog and
     * toasts that gateway's name. If no gateway is enabled, nothing is shown.
     */
    private void runGatewayTransactions() {
        for (final PaymentGateway gateway : app.getPaymentGateways()) {
            if (gateway.isEnable()) {
                final MessageDialog fragment = MessageDialog.newInstance(getString(R.string.terminalMsg));
                fragment.setCancelable(false);
                getSupportFragmentManager().beginTransaction().add(fragment, "loadingFragment").commit();

                DejaPayGateway terminalTransaction = new DejaPayGateway(gateway);
                terminalTransaction.createClient().sendRequest(terminalTransaction.createSettleRequest(), new ResponseListener<TransactionResponse>() {
                    @Override
                    public void onError(DejavooThrowable dejavooThrowable) {
                        // Once the activity is finishing, the dismiss and toast are skipped, but
                        // the error is still recorded.
                        if (!OpOrderTakeRetailActivity.this.isFinishing()) {
                            fragment.dismiss();
                            Toast.makeText(OpOrderTakeRetailActivity.this, gateway.getName() + " " + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                        }
                        CrashReporter.recordError(dejavooThrowable);
                    }

                    @Override
                    public void onResponse(TransactionResponse dejavooTransactionResponse) {
                        if (!OpOrderTakeRetailActivity.this.isFinishing()) {
                            fragment.dismiss();
                            // Only ResultCode.Failed counts as a failure; any other result code is
                            // toasted as success.
                            if (dejavooTransactionResponse.getResultCode() == TransactionResponse.ResultCode.Failed) {
                                Toast.makeText(OpOrderTakeRetailActivity.this, gateway.getName() + " " + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OpOrderTakeRetailActivity.this, gateway.getName() + " " + getString(R.string.msgSuccess), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends one request through the app's single gateway. Results appear in a
     * dialog, and failures include the terminal message or exception text.
     */
    private void runTerminalTransaction() {
        final MessageDialog fragment = MessageDialog.newInstance(getString(R.string.terminalMsg));
        fragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(fragment, "loadingFragment").commit();

        // The gateway comes from app.getPaymentGateway(), not from the list, and no isEnable check
        // is made here.
        DejaPayGateway terminalTransaction = new DejaPayGateway(app.getPaymentGateway());
        terminalTransaction.createClient().sendRequest(terminalTransaction.createSettleRequest(), new ResponseListener<TransactionResponse>() {

            @Override
            public void onError(DejavooThrowable dejavooThrowable) {
                if (!OpOrderTakeRetailActivity.this.isFinishing()) {
                    fragment.dismiss();
                    // The error text appends the throwable's string form after the terminal
                    // exception label.
                    CancelableDialog.showResourceText(OpOrderTakeRetailActivity.this, R.string.dialog_title_error,
                            getString(R.string.terminalException) + ": " + dejavooThrowable);
                }
                CrashReporter.recordError(dejavooThrowable);
            }

            @Override
            public void onResponse(TransactionResponse dejavooTransactionResponse) {
                if (!OpOrderTakeRetailActivity.this.isFinishing()) {
                    fragment.dismiss();
                    // As with all gateways, only ResultCode.Failed is an error; any other code
                    // shows the success dialog with fixed text.
                    if (dejavooTransactionResponse.getResultCode() == TransactionResponse.ResultCode.Failed) {
                        CancelableDialog.showResourceText(OpOrderTakeRetailActivity.this, R.string.dialog_title_error,
                                getString(R.string.terminalFail) + ": " + dejavooTransactionResponse.getMessage());
                    } else {
                        CancelableDialog.showResourceText(OpOrderTakeRetailActivity.this, R.string.dialog_title_success,
                                "dejavooTransactionResponse success");
                    }
                }
            }
        });
    }

    /**
     * Must run after initActivity has set the layout, because findViewById looks up these buttons
     * in it. This activity becomes the click listener for both buttons, so onClick receives their
     * taps.
     */
    private void initRetailViews() {
        quickSearchButton = (Button) findViewById(R.id.menu_quick_search);
        drawerButton = (Button) findViewById(R.id.menu_drawer);

        quickSearchButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);

        initViews();
        if (completed) {
            rewardButton.setVisibility(View.GONE);
        }
    }

    /**
     * The drawer button uses the same check (1005, 1) as the menuDrawer entry, so button and menu
     * stay in step. Needs initRetailViews to have assigned the button fields first.
     */
    private void applyPermissions() {
        if (!app.hasRight(1005, 1)) {
            drawerButton.setVisibility(View.GONE);
        }
        if (!app.hasRight(1003, 64)) {
            quickSearchButton.setVisibility(View.GONE);
        }
        if (completed) {
            customerButton.setVisibility(View.GONE);
        }
        // Customer info is refreshed last, after the button visibility changes.
        updateCustomerInfo();
    }

    /**
     * Called both by the drawer button and by the menuDrawer entry. The print task runs on
     * THREAD_POOL_EXECUTOR, so it does not queue behind other AsyncTasks on the default serial
     * executor. With the printer setting off, only a toast appears.
     */
    @Override
    void printReceipt() {
        if (printerSetting.isEnable()) {
            PrintTask asyncPrintTask = new PrintTask(new PrinterSettingTask(this, printerSetting), this);
            asyncPrintTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opened by the end-of-day menu entry; the fragment is shown under the tag "dialog".
     */
    private void showDialog() {
        RetailOperationFragment showDateDialog = new RetailOperationFragment();
        showDateDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Used by the staff report entry. It opens ReportListActivity with bundleReportType 1, whereas
     * the company report entry reaches the same activity through startFeature without that extra.
     */
    private void openReportList() {
        Intent intent = new Intent();
        intent.setClass(OpOrderTakeRetailActivity.this, ReportListActivity.class);
        Bundle b = new Bundle();
        b.putInt("bundleReportType", 1);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    protected void showMoreMenu(ImageButton imageButton) {

        // A new popup is built on every open, so the pruning reflects the current rights and the
        // completed flag each time.
        PopupMenu popup = new PopupMenu(this, imageButton);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTakeRetailActivity.this) {

            @Override
            protected void onItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Home and logout both go through the back dispatcher, so they behave exactly like
                // pressing back.
                if (itemId == android.R.id.home || itemId == R.id.menuLogout) {
                    getOnBackPressedDispatcher().onBackPressed();
                } else if (itemId == R.id.menuDrawer) {
                    printReceipt();
                } else if (itemId == R.id.menuKeep) {
                    submitOrder();
                } else if (itemId == R.id.menuClear) {
                    // The list is cleared in place, and refreshOrder then redraws the order from
                    // the empty list.
                    getOrderingItems().clear();
                    refreshOrder();
                } else if (itemId == R.id.menuCustomer) {
                    // The customer picker opens only when allGiftsReturned allows it; otherwise
                    // the user gets a message.
                    if (!allGiftsReturned()) {
                        Toast.makeText(OpOrderTakeRetailActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    } else {
                        presenter.loadCustomers();
                    }
                } else if (itemId == R.id.menuRefund) {
                    ActivityNavigator.startRefund(OpOrderTakeRetailActivity.this, getString(R.string.lbRefund));
                } else if (itemId == R.id.menuPayInOut) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.feature.payinout", OpCashInOutActivity.class, OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuExpense) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.report.expense", OpExpenseListActivity.class, OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuSettlement){
                    runTerminalTransaction();
                } else if (itemId == R.id.menuSettlementAll) {
                    runGatewayTransactions();
                } else if (itemId == R.id.menuManageCustomer) {
                    ActivityNavigator.startCustomerManager(OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuMember) {
                    startActivity(new Intent(OpOrderTakeRetailActivity.this, MgrMemberCategoryActivity.class));
                } else if (itemId == R.id.menuPayLater) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.feature.paylater", OpPayLaterActivity.class, OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuReceipt) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.report.sales", ReceiptListActivity.class, OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuReport) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class, OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuReportStaff) {
                    openReportList();
                } else if (itemId == R.id.menuReportShift) {
                    presenter.printReport(1);
                } else if (itemId == R.id.menuEndOfDay) {
                    showDialog();
                } else if (itemId == R.id.menuReportTax) {
                    ActivityNavigator.startTaxReport(OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuTimeClock) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.report.timeclock", OpWorkingHourActivity.class, OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuSetting) {
                    openSettings();
                } else if (itemId == R.id.menuDatabase) {
                    ActivityNavigator.startDatabase(OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuPurchase) {
                    Intent intent = new Intent(OpOrderTakeRetailActivity.this, PurchaseRetailActivity.class);
                    startActivity(intent);
                } else if (itemId == R.id.menuInventory) {
                    ActivityNavigator.startFeature("com.dormevo.ixvovex.inventory.analyze", IsMainActivity.class, OpOrderTakeRetailActivity.this);
                } else if (itemId == R.id.menuGiftCard) {
                    Intent intent = new Intent(OpOrderTakeRetailActivity.this, OpGiftCardListActivity.class);
                    startActivity(intent);
                } else if (itemId == R.id.menuRetrieve) {
                    presenter.loadOrderHolds();
                } else if (itemId == R.id.menuEmail) {
                    DriveUtil.exportToDrive(OpOrderTakeRetailActivity.this);
                }

            }
        });
        // The menu must be inflated before hideMenuItems can remove entries from it. Setting the
        // listener earlier is fine because clicks arrive only after show.
        popup.getMenuInflater().inflate(R.menu.menu_btn_take_order_retail, popup.getMenu());
        hideMenuItems(popup.getMenu());
        popup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 10 comes from openSettings. On return, this activity restarts from its own
        // intent with the current order attached as "bundleOrder", so the new instance keeps the
        // order. The flag suppresses the transition animation so the restart looks seamless.
        if (requestCode == 10) {
            // getIntent returns the intent that launched this instance, so the flag and the order
            // extra are added to that same intent before it starts the new instance.
            Intent refresh = getIntent();
            refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            refresh.putExtra("bundleOrder", order);
            finish();
            startActivity(refresh);
        } else if (requestCode == 20) {
            // Passing the library's REQUEST_CODE, not 20, makes parseActivityResult accept the
            // result; a null result means it was not a scan.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, intent);

            if (scanResult != null) {
                String result = scanResult.getContents();
                // A cancelled scan or one with empty contents shows nothing.
                if (!TextUtils.isEmpty(result)) {
                    InfoDialog dialog = new InfoDialog(OpOrderTakeRetailActivity.this, result);
                    dialog.show();
                }
            }
        } else if (requestCode == 21) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, intent);
            if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
                // A scan with content is forwarded to the fragment in rightFragment with the
                // original request code 21, so that fragment handles the barcode itself.
                fragmentManager.findFragmentById(R.id.rightFragment).onActivityResult(requestCode, resultCode, intent);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            // Request 6 is handled only with RESULT_OK. The customer arrives as the
            // "bundleCustomer" parcelable, is added to the shared customers list, and is passed to
            // the dialog as the chosen one.
            Bundle bundle = intent.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customers.add(customer);
            showCustomerDialog(customers, customer);
        } else {
            // Every other result, including request 6 without RESULT_OK, goes to the base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its shared buttons first; only the two retail buttons are checked
        // here.
        super.onClick(v);
        if (v == drawerButton) {
            printReceipt();
        } else if (v == quickSearchButton) {
            startScanner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity must run first, since initRetailViews looks up views in this layout.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take_retail);
        initRetailViews();
        // applyPermissions depends on the buttons initRetailViews assigned, so this order is required.
        applyPermissions();
    }
}
