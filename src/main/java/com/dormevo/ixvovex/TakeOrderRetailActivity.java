/*
 * Runs the retail order-taking screen. It binds a row of toolbar buttons and a popup "more" menu
 * to actions such as submitting or clearing the order, scanning barcodes, opening the cash drawer,
 * choosing a customer, redeeming gifts, opening reports and settling card terminals. Button
 * clicks, popup items and action-bar items all end in the same private helpers, because
 * onOptionsItemSelected forwards to onMenuItemClick. Which controls appear depends on user rights,
 * settings, the order's customer and isClosed: updateMenuVisibility hides buttons once at
 * creation, and removeUnauthorizedMenuItems prunes each newly inflated popup. Results from
 * launched screens return through onActivityResult, keyed by request codes 10, 20, 21 and 6.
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

import androidx.appcompat.widget.PopupMenu;

import app.settings.MessageDialog;
import app.dialog2.InfoDialog;

import dialog.CancelableDialog;

import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import app.pos.feature.SessionUtil;


import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.PaymentGateway;
import com.dvmms.dejapay.exception.DejavooThrowable;
import responses.TransactionResponse;

import java.util.List;

import app.util2.CrashReporter;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import helper.ApkInstaller;

import task.PrintTask;

import callbacks.ResponseListener;

public class TakeOrderRetailActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Toolbar buttons filled by bindViews. onClick matches the clicked view against these
     * references by identity, so bindViews must run before any click or visibility update reaches
     * them.
     */
    private ImageButton btnBack;
    private Button btnKeep;
    private Button btnClear;
    private Button btnQuickSearch;
    private ImageButton btnSearch;
    private Button btnDrawer;
    private ImageButton btnMore;
    private Button btnCustomer;
    private Button btnRedeemGift;

    /**
     * The End of Day item passes 0 to showShiftReport, while the shift report item passes 1 to the
     * same presenter call.
     */
    private void showEndOfDayDialog() {
        presenter.showShiftReport(0);
    }

    /**
     * Opens ReportListActivity with bundleReportType 1 in its extras. The menuReport item opens
     * the same activity through SessionUtil.startFeatureActivity instead, without this extra.
     */
    private void openPersonalReport() {
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        Bundle b = new Bundle();
        b.putInt("bundleReportType", 1);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Prunes a freshly inflated popup menu. Each block removes one item when a hasRight check (a
     * numeric right id plus a flag value) fails or a setting turns the feature off.
     * Menu.removeItem does nothing for an id that is not in the menu, so the order of these blocks
     * does not matter. Items never named here, such as menuSetting and menuLogout, always stay.
     */
    private void removeUnauthorizedMenuItems(Menu menu) {
        if (!app.hasRight(1016, 1)) {
            // db
            menu.removeItem(R.id.menuDatabase);
        }
        
        // The item is removed when isFunctionAvailable returns true. That is the opposite sense to
        // hasRight, and the checks for inventory, membership and gift card follow the same sense.
        if (FunctionPermissionUtil.isFunctionAvailable(1012) || !app.hasRight(1012, 4)) {
            // refund
            menu.removeItem(R.id.menuRefund);
        }
        
        // purchase
        currentUser.getRole();
        // The purchase item is removed every time, whatever the user's rights.
        menu.removeItem(R.id.menuPurchase);
        
        if (!app.hasRight(1013, 1)) {
            // report
            menu.removeItem(R.id.menuReport);
        }
        
        // End of Day needs both the end-of-day setting and flag 4 of right 1013. The shift report
        // check below depends on the same setting.
        if (!settings.isUseEndOfDayReport() || !app.hasRight(1013, 4)) {
            // End of Day
            menu.removeItem(R.id.menuEndOfDay);
        }

        if (!app.hasRight(1014, 1)) {
            // report individual
            menu.removeItem(R.id.menuReportPersonal);
        }
        // Tax report is shown only when the company has tax enabled and right 1015 flag 1 is
        // granted.
        if (!company.isTaxEnable() || !app.hasRight(1015, 1)) {
            // report tax
            menu.removeItem(R.id.menuReportTax);
        }

        if (!settings.isUseEndOfDayReport() || !app.hasRight(1014, 8)) {
            // shift report
            menu.removeItem(R.id.menuReportShift);
        }

        if (!app.hasRight(1011, 1)) {
            // time clock
            menu.removeItem(R.id.menuTimeClock);
        }

        if (!app.hasRight(1009, 1)) {
            // pay in out
            menu.removeItem(R.id.menuPayInOut);
        }

        if (!app.hasRight(1008, 1)) {
            // Expense
            menu.removeItem(R.id.menuExpense);
        }
        if (!app.hasRight(1012, 1)) {
            // read receipt
            menu.removeItem(R.id.menuReceipt);
        }

        // Inventory also requires the inventory manage module setting to equal exactly 1. Any
        // other value hides the item.
        if (FunctionPermissionUtil.isFunctionAvailable(1022) || settings.getInventoryManageModule() != 1) {
            // Inventory
            menu.removeItem(R.id.menuInventory);
        }

        // This check reads rights through POSApp.getInstance() rather than app. The item is also
        // hidden when function id 12101 is present.
        if (app.hasFunctionId(12101) || !POSApp.getInstance().hasRight(1020, 1)) {
            // menuPayLater
            menu.removeItem(R.id.menuPayLater);
        }

        if (!app.hasRight(1010, 2)) {
            // customer
            menu.removeItem(R.id.menuCustomer);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1027)) {
            // membership
            menu.removeItem(R.id.menuMember);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }

        // Both settlement items are removed on every popup, regardless of rights or settings.
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);

        if (!app.hasRight(1005, 1)) {
            // drawer
            menu.removeItem(R.id.menuDrawer);
        }

        // Right 1003 flag 64 also controls btnQuickSearch in updateMenuVisibility. Both controls
        // lead to openStockScanner.
        if (!app.hasRight(1003, 64)) {
            // stock
            menu.removeItem(R.id.menuStock);
        }

        // Redeem stays only when the order type passes item permission 16 and the order's customer
        // has a member type flagged as reward. A null customer or a null member type hides the
        // item. onOrderReady applies the same rule to btnRedeemGift.
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 16)) {
            menu.removeItem(R.id.menuRedeem);
        } else {
            Customer customer = mOrder.getCustomer();
            if (customer != null) {
                MemberType memberType = customer.getMemberType();
                if (memberType == null || !memberType.getIsReward()) {
                    menu.removeItem(R.id.menuRedeem);
                }
            } else {
                // Hide when customer is null
                menu.removeItem(R.id.menuRedeem);
            }
        }

        // On a closed order the keep and customer items are removed even if earlier checks kept
        // them. This matches the buttons hidden in updateMenuVisibility.
        if (isClosed) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }

    /**
     * Uses request code 10, so onActivityResult restarts this activity when settings return.
     */
    private void openSettings() {
        SessionUtil.openSettings(this, 10);
    }

    /**
     * The menu is inflated again on every tap, so rights and the current customer are re-checked
     * each time before it shows. This activity handles the item clicks.
     */
    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_btn_take_order_retail, popup.getMenu());
        removeUnauthorizedMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * When the barcode scanner setting is off, an InfoDialog with empty text is shown and no scan
     * starts.
     */
    private void openStockScanner() {
        if (settings.isBarcodeScanner()) {
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            scanIntegrator.setCameraId(0);
            scanIntegrator.setBeepEnabled(true);
            scanIntegrator.setOrientationLocked(true);
            scanIntegrator.setBarcodeImageEnabled(true);
            // The ZXing intent is started under this activity's own code 20 rather than the
            // integrator's default code. That is why onActivityResult parses the result with
            // IntentIntegrator.REQUEST_CODE.
            startActivityForResult(scanIntegrator.createScanIntent(), 20);
        } else {
            InfoDialog dialog = new InfoDialog(this, "");
            dialog.show();
        }
    }

    /**
     * Sends one settle request for each enabled gateway, with no wait between them, so several can
     * be in flight at once. Each request gets its own non-cancelable loading dialog and its own
     * toast naming the gateway. Disabled gateways are skipped, and an empty list does nothing.
     */
    private void settleAllPaymentGateways() {
        List<PaymentGateway> gateways = app.getPaymentGateways();
        for (PaymentGateway gw : gateways) {
            if (gw.isEnable()) {
                // A final copy, captured by the anonymous listener, so each toast and dismiss uses
                // the gateway and dialog from its own loop pass.
                final PaymentGateway gateway = gw;
                final MessageDialog loadingFragment = MessageDialog.newInstance
                        (getString(R.string.terminalMsg));
                loadingFragment.setCancelable(false);
                getSupportFragmentManager().beginTransaction().add(loadingFragment, "loadingFragment").commit();
                DejaPayGateway client = new DejaPayGateway(gateway);
                client.createClient().sendRequest(client.createSettleRequest(),
                        new ResponseListener<TransactionResponse>() {
                            @Override
                            public void onError(DejavooThrowable e) {
                                // UI work is skipped once the activity is finishing, but the error
                                // is still recorded below in either case.
                                if (!isFinishing()) {
                                    loadingFragment.dismiss();
                                    Toast.makeText(TakeOrderRetailActivity.this,
                                                    gateway.getName() + " " + getString(R.string.msgFail),
                                                    Toast.LENGTH_LONG)
                                            .show();
                                }
                                CrashReporter.recordError(e);
                            }

                            @Override
                            public void onResponse(TransactionResponse response) {
                                if (!isFinishing()) {
                                    loadingFragment.dismiss();
                                    // Only ResultCode.Failed counts as failure. Any other result
                                    // code is reported as a success toast.
                                    if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                                        Toast.makeText(TakeOrderRetailActivity.this,
                                                   gateway.getName() + " " + getString(R.string.msgFail),
                                                        Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        Toast.makeText(TakeOrderRetailActivity.this,
                                                        gateway.getName() + " " + getString(R.string.msgSuccess),
                                                    Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Settles only the single gateway returned by app.getPaymentGateway(). The outcome appears in
     * a CancelableDialog instead of a toast, and on error the exception text is appended to the
     * message.
     */
    private void settleWithDejavoo() {
        final MessageDialog loadingFragment = MessageDialog.newInstance(
                getString(R.string.terminalMsg));
        loadingFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(loadingFragment, "loadingFragment").commit();
        DejaPayGateway client = new DejaPayGateway(app.getPaymentGateway());
        client.createClient().sendRequest(client.createSettleRequest(),
                new ResponseListener<TransactionResponse>() {
                    @Override
                    public void onError(DejavooThrowable e) {
                        if (!isFinishing()) {
                            loadingFragment.dismiss();
                            CancelableDialog.showResourceText(TakeOrderRetailActivity.this,
                                    R.string.dialog_title_information, getString(R.string.terminalException) + ": " + e);
                        }
                        CrashReporter.recordError(e);
                    }

                    @Override
                    public void onResponse(TransactionResponse response) {
                        if (!isFinishing()) {
                            loadingFragment.dismiss();
                            if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                                CancelableDialog.showResourceText(TakeOrderRetailActivity.this,
                                        R.string.dialog_title_error, getString(R.string.terminalFail) + ": " + response.getMessage());
                            } else {
                                CancelableDialog.showResourceText(TakeOrderRetailActivity.this,
                                        R.string.dialog_title_success, "dejavooTransactionResponse success");
                            }
                        }
                    }
                });

    }

    /**
     * The casts must match the widget types in activity_fragment_take_order_retail. Otherwise a
     * ClassCastException is thrown during onCreate.
     */
    private void bindViews() {
        btnBack = (ImageButton) findViewById(R.id.menu_back);
        btnKeep = (Button) findViewById(R.id.menu_keep);
        btnClear = (Button) findViewById(R.id.menu_clear);
        btnQuickSearch = (Button) findViewById(R.id.menu_quick_search);
        btnSearch = (ImageButton) findViewById(R.id.menu_search);
        btnDrawer = (Button) findViewById(R.id.menu_drawer);
        btnCustomer = (Button) findViewById(R.id.menu_customer);
        btnRedeemGift = (Button) findViewById(R.id.menu_redeemGift);
        btnMore = (ImageButton) findViewById(R.id.menu_more);
        btnKeep.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnQuickSearch.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnDrawer.setOnClickListener(this);
        btnCustomer.setOnClickListener(this);
        btnRedeemGift.setOnClickListener(this);
    }

    /**
     * Runs PrinterSettingTask for the receipt printer inside a PrintTask on AsyncTask's thread
     * pool executor, so it does not queue behind serial AsyncTasks. When the receipt printer is
     * disabled, only a toast is shown.
     */
    private void openCashDrawer() {
        if (receiptPrinter.isEnable()) {
            PrinterSettingTask task = new PrinterSettingTask(this, receiptPrinter);
            new PrintTask(task, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the customer button label and the redeem button's visibility from mOrder. Example: a
     * reward member on an order type that fails permission 16 first gets VISIBLE, then the final
     * check sets GONE. The permission check therefore always has the last word.
     */
    @Override
    public void onOrderReady() {
        if (!TextUtils.isEmpty(mOrder.getCustomerName())) {
            btnCustomer.setText(mOrder.getCustomerName());
        } else {
            btnCustomer.setText(getString(R.string.customer));
        }

        Customer customer = mOrder.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                btnRedeemGift.setVisibility(View.VISIBLE);
            } else {
                btnRedeemGift.setVisibility(View.GONE);
            }
        } else {
            btnRedeemGift.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(getOrderType(), 16)) {
            btnRedeemGift.setVisibility(View.GONE);
        }
    }

    /**
     * Request codes: 10 is settings, 20 is the stock scan, 21 is a scan meant for the right-hand
     * fragment, and 6 is a new customer. Any other code, and code 6 without RESULT_OK, goes to the
     * parent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10) {
            // Relaunches this same activity using its original intent, without animation and
            // carrying the current order as bundleOrder. The screen is rebuilt under the new
            // settings while keeping the order in progress.
            Intent newIntent = getIntent();
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            newIntent.putExtra("bundleOrder", mOrder);
            finish();
            startActivity(newIntent);
        } else if (requestCode == 20) {
            // parseActivityResult only recognizes the integrator's own request code, so that code
            // is passed here instead of 20, the code used to launch the scan.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(
                    IntentIntegrator.REQUEST_CODE, resultCode, intent);
            if (scanResult != null) {
                String result = scanResult.getContents();
                // A cancelled or empty scan shows nothing.
                if (!TextUtils.isEmpty(result)) {
                    InfoDialog dialog = new InfoDialog(this, result);
                    dialog.show();
                }
            }
        } else if (requestCode == 21) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(
                    IntentIntegrator.REQUEST_CODE, resultCode, intent);
            // The scan is forwarded to the fragment in rightFragment only when it has contents.
            // Cancelled scans are dropped here.
            if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
                fragmentManager.findFragmentById(R.id.rightFragment)
                        .onActivityResult(requestCode, resultCode, intent);
            }
        } else if (resultCode == RESULT_OK && requestCode == 6) {
            // Expects a Parcelable under bundleCustomer. The new customer is appended to
            // customerList and then offered as the selection.
            Customer customer = intent.getExtras().getParcelable("bundleCustomer");
            customerList.add(customer);
            showCustomerSelect(customerList, customer);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first. The identity checks below then cover only this
        // screen's own buttons.
        super.onClick(v);
        if (v == btnDrawer) {
            openCashDrawer();
        } else if (v == btnKeep) {
            submitOrder();
        } else if (v == btnClear) {
            // The ordering items are cleared before resetToMenu runs. menuClear uses the same two
            // steps.
            getOrderingItems().clear();
            resetToMenu();
        } else if (v == btnQuickSearch) {
            openStockScanner();
        } else if (v == btnBack) {
            handleBack();
        } else if (v == btnSearch) {
            showSearch(v);
        } else if (v == btnMore) {
            showMoreMenu(v);
        } else if (v == btnCustomer) {
            // Changing customer is refused with a toast until allGiftsSettled returns true. The
            // menuCustomer item uses the same guard.
            if (allGiftsSettled()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == btnRedeemGift) {
            presenter.redeemGift();
        }
    }

    @Override
    public void onCreate(Bundle inState) {
        // initActivity must set up the layout before bindViews, because findViewById needs the
        // inflated views. mOrder must also be ready at this point, since updateMenuVisibility ends
        // in onOrderReady, which reads it.
        super.initActivity(inState, R.layout.activity_fragment_take_order_retail);
        bindViews();
        updateMenuVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the options menu without inflating any items. Actions come from the toolbar and
        // the popup; onOptionsItemSelected still forwards items such as home.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every item is logged before dispatch, including ids that match no case.
        logMenuClick(item);
        switch (item.getItemId()) {
        // Home and logout both call handleBack.
        case android.R.id.home:
            handleBack();
            break;
        case R.id.menuSettlement:
            settleWithDejavoo();
            break;
        case R.id.menuRefund:
            SessionUtil.openRefund(this, getString(R.string.lbRefund));
            break;
        case R.id.menuEmail:
            ApkInstaller.shareApp(this);
            break;
        case R.id.menuSetting:
            openSettings();
            break;
        case R.id.menuLogout:
            handleBack();
            break;
        case R.id.menuReportShift:
            presenter.showShiftReport(1);
            break;
        case R.id.menuDrawer:
            openCashDrawer();
            break;
        case R.id.menuClear:
            getOrderingItems().clear();
            resetToMenu();
            break;
        case R.id.menuPurchase:
            Intent intentPurchase = new Intent(this, PurchaseRetailActivity.class);
            startActivity(intentPurchase);
            break;
        case R.id.menuRedeem:
            presenter.redeemGift();
            break;
        case R.id.menuKeep:
            submitOrder();
            break;
        case R.id.menuRetrieve:
            presenter.retrieveOrder();
            break;
        case R.id.menuSearch:
            showSearch(findViewById(R.id.menuSearch));
            break;
        case R.id.menuCustomer:
            if (allGiftsSettled()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.menuManageCustomer:
            SessionUtil.openCustomerManagement(this);
            break;
        case R.id.menuReportPersonal:
            openPersonalReport();
            break;
        case R.id.menuReportTax:
            SessionUtil.openTaxReport(this);
            break;
        case R.id.menuDatabase:
            SessionUtil.openDatabase(this);
            break;
        case R.id.menuReport:
            SessionUtil.startFeatureActivity("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class, this);
            break;
        case R.id.menuTimeClock:
            SessionUtil.startFeatureActivity("com.dormevo.ixvovex.report.timeclock", WorkTimeActivity.class, this);
            break;
        case R.id.menuPayInOut:
            SessionUtil.startFeatureActivity("com.dormevo.ixvovex.feature.payinout", OpCashInOutActivity.class, this);
            break;
        case R.id.menuExpense:
            SessionUtil.startFeatureActivity("com.dormevo.ixvovex.report.expense", OpExpenseListActivity.class, this);
            break;
        case R.id.menuReceipt:
            SessionUtil.startFeatureActivity("com.dormevo.ixvovex.report.sales", ReceiptListActivity.class, this);
            break;
        case R.id.menuEndOfDay:
            showEndOfDayDialog();
            break;
        case R.id.menuPayLater:
            SessionUtil.startFeatureActivity("com.dormevo.ixvovex.feature.paylater", PayLaterListActivity.class, this);
            break;
        case R.id.menuStock:
            openStockScanner();
            break;
        case R.id.menuInventory:
            SessionUtil.startFeatureActivity("com.dormevo.ixvovex.inventory.analyze", InventorySimpleMainActivity.class,
                    this);
            break;
        case R.id.menuMember:
            Intent intent = new Intent(this, MemberMainActivity.class);
            startActivity(intent);
            break;
        case R.id.menuGiftCard:
            Intent giftCardIntent = new Intent(this, OpGiftCardListActivity.class);
            startActivity(giftCardIntent);
            break;
        case R.id.menuSettlementAll:
            settleAllPaymentGateways();
            break;
        default:
            break;
        }
        // Returns true for every item, including unknown ids, so each click counts as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forwards action-bar items into the popup dispatcher, so there is one switch for both
        // sources.
        onMenuItemClick(item);
        return true;
    }

    /**
     * Only hides controls and never shows them again, so a button set to GONE here stays hidden
     * until the activity is recreated. The exception is btnRedeemGift, which onOrderReady sets
     * both ways. The rights used here match those in removeUnauthorizedMenuItems for the drawer
     * and stock items.
     */
    public void updateMenuVisibility() {
        if (!app.hasRight(1005, 1)) {
            // drawer
            btnDrawer.setVisibility(View.GONE);
        }

        if (!app.hasRight(1003, 64)) {
            // stock
            btnQuickSearch.setVisibility(View.GONE);
        }

        if (isClosed) {
            btnKeep.setVisibility(View.GONE);
            btnCustomer.setVisibility(View.GONE);
        }

        onOrderReady();
    }
}
