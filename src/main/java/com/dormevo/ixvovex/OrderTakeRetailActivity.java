/*
 * Runs the retail order-taking screen on top of BaseOrderActivity, using its shared state (app
 * rights, helper settings, the current order, the completed flag, presenter and printer settings).
 * The constructor registers two result launchers: one returns barcode scans to showScanResult, and
 * one restarts the screen with the current order once the item picker returns. onCreate loads the
 * layout, wires the scan and print buttons, then hides controls the user has no right to. The
 * overflow button builds a popup menu from a resource, prunes it by rights and settings, and sends
 * each chosen item id to one handler. Payment settlement goes through DejaPayGateway, with a
 * non-cancelable loading dialog that the async callbacks close.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentTransaction;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.ixvovex.fragment.RetailOperationFragment;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dvmms.dejapay.exception.DejavooThrowable;

import app.util.DriveUtil;
import app.util2.CrashReporter;
import app.settings.MessageDialog;
import androidx.activity.result.contract.ActivityResultContracts;
import dialog.CancelableDialog;
import callbacks.ResponseListener;
import responses.TransactionResponse;
import task.PrintTask;
import app.dialog2.InfoDialog;

public class OrderTakeRetailActivity extends BaseOrderActivity {

    private Button scanButton;
    private Button printButton4;
    /**
     * Registered in the constructor because AndroidX result launchers must be registered before
     * the activity is started. Scanner output is delivered to showScanResult.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher;
    /**
     * Used by launchPicker; whatever the picker returns, restartWithOrder recreates the screen.
     */
    private final ActivityResultLauncher<Intent> restartLauncher;

    public OrderTakeRetailActivity() {
        scanLauncher = registerForActivityResult(new ScanContract(), this::showScanResult);
        restartLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::restartWithOrder);
    }

    /**
     * Settles through the app's single configured gateway, not the list used by
     * sendPaymentRequests. The loading dialog is added through a fragment transaction under the
     * tag "loadingFragment" and cannot be cancelled, so only a callback closes it. A Failed result
     * code shows the response message in an error dialog. Any other result code counts as success.
     */
    private void sendDejavooPayment() {
        final MessageDialog loadingDialog = MessageDialog.newInstance(getString(R.string.pleasePaymentSecond));
        loadingDialog.setCancelable(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(loadingDialog, "loadingFragment");
        ft.commit();

        DejaPayGateway t = new DejaPayGateway(this.app.getPaymentGateway());
        t.createClient().sendRequest(t.createSettleRequest(), new ResponseListener<TransactionResponse>() {
            @Override
            public void onError(DejavooThrowable throwable) {
                // The reply can arrive after the screen is leaving, so dialog work is skipped
                // then. The error is still recorded to CrashReporter in every case.
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                    CancelableDialog.showResourceText(OrderTakeRetailActivity.this, R.string.dialog_title_information, throwable.toString());
                }
                CrashReporter.recordError(throwable);
            }

            @Override
            public void onResponse(TransactionResponse dejavooTransactionResponse) {
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                    if (dejavooTransactionResponse.getResultCode() == TransactionResponse.ResultCode.Failed) {
                        dejavooTransactionResponse.getMessage();
                        CancelableDialog.showResourceText(OrderTakeRetailActivity.this, R.string.dialog_title_error, dejavooTransactionResponse.getMessage());
                    } else {
                        CancelableDialog.showResourceText(OrderTakeRetailActivity.this, R.string.dialog_title_success, "dejavooTransactionResponse success");
                    }
                }
            }
        });
    }

    /**
     * Binds the two retail buttons to this activity's onClick, then lets the base class set up its
     * shared views. rewardButton comes from the base class, so initViews must run before it is
     * hidden for a completed order.
     */
    private void initScreenViews() {
        scanButton = findViewById(R.id.scanButton);
        printButton4 = findViewById(R.id.printButton4);
        scanButton.setOnClickListener(this);
        printButton4.setOnClickListener(this);
        initViews();
        if (this.completed) {
            rewardButton.setVisibility(View.GONE);
        }
    }

    /**
     * Print is hidden without right 1005/1, the same right that governs the print menu item, and
     * scan is hidden without right 1003/64. A completed order also hides the customer button
     * before the customer info is refreshed.
     */
    private void applyPermissionVisibility() {
        if (!this.app.hasRight(1005, 1)) {
            printButton4.setVisibility(View.GONE);
        }
        if (!this.app.hasRight(1003, 64)) {
            scanButton.setVisibility(View.GONE);
        }
        if (this.completed) {
            customerButton.setVisibility(View.GONE);
        }
        updateCustomerInfo();
    }

    private void printOrder() {
        // The print job runs on the thread-pool executor, off the UI thread and in parallel with
        // other AsyncTasks instead of queued behind them. With no printer enabled, only a toast is
        // shown.
        if (this.printerSetting.isEnable()) {
            // Execute print task.
            PrintTask printTask = new PrintTask(new PrinterSettingTask(this, this.printerSetting), this);
            printTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            Toast.makeText(this, R.string.errorNoPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens RetailOperationFragment as a dialog under the fragment tag "dialog".
     */
    private void showOrderDialog() {
        RetailOperationFragment ce = new RetailOperationFragment();
        ce.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens ReportListActivity with the int extra "bundleReportType" set to 1. The company-report
     * item opens the same activity through FeatureUtil.openFeature without this extra.
     */
    private void openSalesReport() {
        final Intent i = new Intent();
        i.setClass(this, ReportListActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("bundleReportType", 1);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Runs after inflation, so every id removed here exists in the freshly inflated menu.
     * Menu.removeItem does nothing for an id that is already gone, so removing an id twice is
     * harmless. Each hasRight check removes an item when the right is missing.
     */
    private void removeUnauthorizedMenuItems(Menu menu) {
        // Remove "About"
        if (!this.app.hasRight(1016, 1)) {
            menu.removeItem(R.id.menu_about);
        }
        // Unlike the hasRight checks, the FunctionPermissionUtil checks remove an item when the
        // function is reported available. Here New Order goes if function 1012 is available, or if
        // right 1012/4 is missing.
        if (FunctionPermissionUtil.isFunctionAvailable(1012) || !this.app.hasRight(1012, 4)) {
            menu.removeItem(R.id.menu_new_order);
        }
        // Any role other than 0 loses the purchase and export items.
        if (this.user.getRole() != 0) {
            menu.removeItem(R.id.menu_purchase);
            menu.removeItem(R.id.menu_export_to_drive);
        }
        menu.removeItem(R.id.menu_export_to_drive);
        if (!this.app.hasRight(1013, 1)) {
            menu.removeItem(R.id.menu_oic);
        }
        // Both conditions are needed to keep the item. For example, with the end-of-day report
        // setting on but right 1013/4 missing, Send Order is removed.
        if (!this.helper.isUseEndOfDayReport() || !this.app.hasRight(1013, 4)) {
            menu.removeItem(R.id.menu_send_order);
        }
        if (!this.app.hasRight(1014, 1)) {
            menu.removeItem(R.id.menu_sales_report);
        }
        if (!this.company.isTaxEnable() || !this.app.hasRight(1015, 1)) {
            menu.removeItem(R.id.menu_report_tax);
        }
        if (!this.helper.isUseEndOfDayReport() || !this.app.hasRight(1014, 8)) {
            menu.removeItem(R.id.pay_later_button);
        }
        if (!this.app.hasRight(1011, 1)) {
            menu.removeItem(R.id.menu_time_clock);
        }
        if (!this.app.hasRight(1009, 1)) {
            menu.removeItem(R.id.menu_cash_in_out);
        }
        if (!this.app.hasRight(1008, 1)) {
            menu.removeItem(R.id.menu_expense);
        }
        if (!this.app.hasRight(1012, 1)) {
            menu.removeItem(R.id.menu_receipt_list);
        }
        // Analyze stays only when function 1022 is not available and the inventory manage module
        // setting equals 1.
        if (FunctionPermissionUtil.isFunctionAvailable(1022) || this.helper.getInventoryManageModule() != 1) {
            menu.removeItem(R.id.menu_analyze);
        }
        // Pay-later is removed if function id 12101 is present, or if the POSApp singleton lacks
        // right 1020/1.
        if (this.app.hasFunctionId(12101)
                || !POSApp.getInstance().hasRight(1020, 1)) {
            menu.removeItem(R.id.menu_pay_later);
        }
        if (!this.app.hasRight(1010, 2)) {
            menu.removeItem(R.id.holdButton);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1027)) {
            menu.removeItem(R.id.menu_giftcard);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1028)) {
            menu.removeItem(R.id.menu_lottery);
        }
        // These two payment items are removed whatever the rights or settings.
        menu.removeItem(R.id.menu_payment_scan);
        menu.removeItem(R.id.menu_payments);
        if (!this.app.hasRight(1005, 1)) {
            menu.removeItem(R.id.menu_print);
        }
        // A completed order can no longer be saved or held, so both items go regardless of rights.
        if (this.completed) {
            menu.removeItem(R.id.menu_save);
            menu.removeItem(R.id.holdButton);
        }
    }

    /**
     * Starts the picker with an empty id array and 0 through restartLauncher, so its return
     * triggers restartWithOrder.
     */
    private void launchPicker() {
        FeatureUtil.startItemPicker(this, restartLauncher, new long[0], 0);
    }

    /**
     * A null result means the scan produced no content, for example when cancelled, and then no
     * dialog appears. Otherwise the raw scanned text is shown as is.
     */
    void showScanResult(ScanIntentResult result) {
        if (result.getContents() != null) {
            String text = result.getContents();
            InfoDialog dialog = new InfoDialog(this, text);
            dialog.show();
        }
    }

    /**
     * Recreates this screen and carries the current order into the new instance; the returned
     * result itself is not read. Intent.FLAG_ACTIVITY_NO_ANIMATION makes the restart
     * happen without a transition. The order must be put on the intent before it is reused, or
     * the new instance would not receive it.
     */
    void restartWithOrder(ActivityResult result) {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("bundleOrder", order);
        finish();
        startActivity(intent);
    }

    /**
     * Launches the scanner only when the barcode scanner setting is on. Otherwise an InfoDialog
     * with empty text is shown instead.
     */
    private void startPaymentScan() {
        if (helper.isBarcodeScanner()) {
            FeatureUtil.launchScanner(scanLauncher);
        } else {
            InfoDialog cd = new InfoDialog(this, "");
            cd.show();
        }
    }

    /**
     * Sends one settle request per enabled gateway, all at once, without waiting for earlier
     * replies. Each request gets its own loading dialog, and each callback closes only the dialog
     * it captured, even though all dialogs share the tag "loadingFragment". For example, with
     * gateways A and B enabled and C disabled, two dialogs open, and toasts read "A …" and "B …"
     * with the fail or success text. Disabled gateways send nothing.
     */
    private void sendPaymentRequests() {
        for (PaymentGateway pg : this.app.getPaymentGateways()) {
            if (pg.isEnable()) {
                final MessageDialog loadingDialog = MessageDialog.newInstance(getString(R.string.pleasePaymentSecond));
                loadingDialog.setCancelable(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(loadingDialog, "loadingFragment");
                ft.commit();

                DejaPayGateway t = new DejaPayGateway(pg);
                t.createClient().sendRequest(t.createSettleRequest(), new ResponseListener<TransactionResponse>() {
                    @Override
                    public void onError(DejavooThrowable throwable) {
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            Toast.makeText(OrderTakeRetailActivity.this, pg.getName() + " " + getString(R.string.onLinePaymentFail), Toast.LENGTH_LONG).show();
                        }
                        CrashReporter.recordError(throwable);
                    }

                    @Override
                    public void onResponse(TransactionResponse paymentResponse) {
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            if (paymentResponse.getResultCode() == TransactionResponse.ResultCode.Failed) {
                                Toast.makeText(OrderTakeRetailActivity.this, pg.getName() + " " + getString(R.string.onLinePaymentFail), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OrderTakeRetailActivity.this, pg.getName() + " " + getString(R.string.onLinePaymentSuccess), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The base class handles its shared buttons first; the two retail-only buttons are handled
     * afterwards.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == printButton4) {
            printOrder();
        } else if (v == scanButton) {
            startPaymentScan();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are wired before permissions are applied, because applyPermissionVisibility()
        // hides buttons that initScreenViews() looks up.
        super.initActivity(savedInstanceState, R.layout.activity_order_retail);
        initScreenViews();
        applyPermissionVisibility();
    }

    /**
     * The listener is attached, then the menu is inflated, pruned and shown. Pruning has to come
     * after inflation, or there would be nothing to remove. Each handled branch returns, so a
     * click runs one action; unknown ids reach the end and do nothing.
     */
    @Override
    protected void showMoreMenu(ImageButton navigationButton) {
        PopupMenu popupMenu = new PopupMenu(this, navigationButton);

        DebouncedMenuItemListener realListener =
                new DebouncedMenuItemListener(getResources()) {
                    @Override
                    protected void onItemSelected(MenuItem item) {
                        int id = item.getItemId();
                        // Save here is routed through the back-press dispatcher, so it behaves
                        // exactly like pressing back.
                        if (id == R.id.saveButton) {
                            OrderTakeRetailActivity.this.getOnBackPressedDispatcher().onBackPressed();
                            return;
                        }
                        if (id == R.id.menu_print) {
                            printOrder();
                            return;
                        }
                        if (id == R.id.menu_save) {
                            submitOrder();
                            return;
                        }
                        // Clears the base class's item list in place; refreshOrder then redraws it
                        // as empty.
                        if (id == R.id.cancelButton) {
                            getOrderingItems().clear();
                            refreshOrder();
                            return;
                        }
                        // Hold goes on to load customers only when allGiftsReturned is true;
                        // otherwise a toast explains the refusal.
                        if (id == R.id.holdButton) {
                            if (allGiftsReturned()) {
                                presenter.loadCustomers();
                            } else {
                                Toast.makeText(OrderTakeRetailActivity.this, R.string.item_gift_return_error, Toast.LENGTH_LONG)
                                        .show();
                            }
                            return;
                        }
                        if (id == R.id.menu_new_order) {
                            FeatureUtil.showTextDialog(OrderTakeRetailActivity.this, OrderTakeRetailActivity.this.getString(R.string.newOrderWarn));
                            return;
                        }
                        if (id == R.id.menu_cash_in_out) {
                            FeatureUtil.openFeature("com.dormevo.ixvovex.feature.payinout", OpCashInOutActivity.class, OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_expense) {
                            FeatureUtil.openFeature("com.dormevo.ixvovex.report.expense", OpExpenseListActivity.class, OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_payment_scan) {
                            sendDejavooPayment();
                            return;
                        }
                        if (id == R.id.menu_payments) {
                            sendPaymentRequests();
                            return;
                        }
                        if (id == R.id.menu_setting) {
                            FeatureUtil.openSettingsPage(OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_giftcard) {
                            startActivity(new Intent(OrderTakeRetailActivity.this, MgrMemberCategoryActivity.class));
                            return;
                        }
                        if (id == R.id.menu_pay_later) {
                            FeatureUtil.openFeature("com.dormevo.ixvovex.feature.paylater", OpPayLaterActivity.class, OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_receipt_list) {
                            FeatureUtil.openFeature("com.dormevo.ixvovex.report.sales", ReceiptListActivity.class, OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_oic) {
                            FeatureUtil.openFeature("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class, OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_sales_report) {
                            openSalesReport();
                            return;
                        }
                        // pay_later_button prints report type 1 through the presenter rather than
                        // opening a screen.
                        if (id == R.id.pay_later_button) {
                            presenter.printReport(1);
                            return;
                        }
                        if (id == R.id.menu_send_order) {
                            showOrderDialog();
                            return;
                        }
                        if (id == R.id.menu_report_tax) {
                            FeatureUtil.openTaxPage(OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_time_clock) {
                            FeatureUtil.openFeature("com.dormevo.ixvovex.report.timeclock", OpWorkingHourActivity.class, OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_pick_list) {
                            launchPicker();
                            return;
                        }
                        if (id == R.id.menu_about) {
                            FeatureUtil.openAboutPage(OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_purchase) {
                            Intent i = new Intent(OrderTakeRetailActivity.this, PurchaseRetailActivity.class);
                            startActivity(i);
                            return;
                        }
                        if (id == R.id.menu_analyze) {
                            FeatureUtil.openFeature("com.dormevo.ixvovex.inventory.analyze", IsMainActivity.class, OrderTakeRetailActivity.this);
                            return;
                        }
                        if (id == R.id.menu_lottery) {
                            startActivity(new Intent(OrderTakeRetailActivity.this, OpGiftCardListActivity.class));
                            return;
                        }
                        if (id == R.id.menu_cancel_order) {
                            showCancelDialog();
                            return;
                        }
                        // Last branch, so no return is needed.
                        if (id == R.id.menu_export_to_drive) {
                            DriveUtil.exportToDrive(OrderTakeRetailActivity.this);
                        }
                    }
                };
        popupMenu.setOnMenuItemClickListener(realListener);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.order_take_retail, popupMenu.getMenu());
        removeUnauthorizedMenuItems(popupMenu.getMenu());
        popupMenu.show();
    }


}
