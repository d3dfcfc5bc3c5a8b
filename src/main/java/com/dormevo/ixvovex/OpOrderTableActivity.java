/*
 * Runs the table-ordering home screen. The left pane shows one table fragment for the selected
 * table group, and a row of order-type buttons is shown or hidden from helper flags, user rights
 * and the printer setting. A popup menu is inflated and pruned the same way before it opens.
 * onCreate reads the printer setting and table groups before building the buttons and the
 * fragment, because both steps read those fields. Presenter results for tables, orders and
 * reservations are forwarded to whichever table fragment attached last, and pending print jobs
 * decide whether the print-list button appears. These jobs are reloaded on resume, on a
 * printer-fail broadcast, after a print dialog closes and after a card-terminal settlement is
 * saved and printed.
 */
package com.dormevo.ixvovex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog2.ConfirmDialog;
import app.dialog2.ItemSearchDialog2;
import app.dialog2.PrintJobDialog;
import app.presenter.OrderTablePresenter;
import app.print.ReceiptPrinter;
import app.settings.FragmentAttachListener;
import app.settings.MessageDialog;
import app.ui.helpers.DateUtils;
import app.ui.helpers.ValueParser;
import app.util.DriveUtil;
import app.util2.CrashReporter;

import callbacks.ResponseListener;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.OrderTableFragment;
import com.dormevo.ixvovex.fragment.OrderTableOptionsFragment;
import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dvmms.dejapay.exception.DejavooThrowable;

import dialog.CancelableDialog;

import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import print.ErrorCodes;

import responses.TransactionResponse;

import task.PrintTask;
import task.TaskCallback;

import ui.OrderTableView;

import app.ui.helpers.WifiSignalReader;

/**
 * Acts both as the presenter's view and as the listener that table fragments report to when they
 * attach. Every button click goes through the single onClick below.
 */
public class OpOrderTableActivity extends BasePresenterActivity<OrderTableView, OrderTablePresenter>
        implements OrderTableView, FragmentAttachListener {

    /**
     * Target of onTablesLoaded, onOrdersLoaded, onReservationsLoaded and selectTable. Each of
     * these dereferences it without a null check.
     */
    private OrderTableFragment tableFragment;
    /**
     * True when the inflated layout has a visible rightFragment view. It hides the drawer and
     * reservation buttons in single-pane mode, removes their menu entries in dual-pane mode, and
     * is passed to every PrintJobDialog.
     */
    private boolean isRightPanelShown;
    private Button tabButton, orderButton, reservationButton, printListButton;
    private Button deliveryButton;
    private Button takeoutButton;
    private Button tableGroupButton;
    private ImageButton moreButton;
    private Button cashDrawerButton;
    private ImageView wifiImage;
    private TextView wifiText;
    private WifiSignalReader wifiLevelReader;
    /**
     * Created anew by each startWifiMonitor call and cancelled in onPause. A cancelled Timer
     * cannot be scheduled again.
     */
    private Timer wifiTimer;
    /**
     * Carries each wifi reading from the Timer thread to the main thread, because views may only
     * be changed on the main thread.
     */
    private Handler wifiHandler;
    private Timer refreshTimer;
    private LinearLayout wifiLinear;
    /**
     * Read once in onCreate. Its isEnable and isEnableDrawer flags gate the drawer button and menu
     * entry, and it is cloned before a settlement slip is printed.
     */
    private POSPrinterSetting printerSetting;
    /**
     * Always an element of tableGroups. Its index is what app.getMode and app.setMode store.
     */
    private TableGroup selectedTableGroup;
    private List<TableGroup> tableGroups;
    private ReceiptPrinter printHelper;
    private PrinterFailReceiver printerFailReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wifiLevelReader = new WifiSignalReader(this);

        // Each "broadcastPrinterFail" broadcast makes the activity reload pending print jobs. The
        // receiver is registered before any view exists and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("broadcastPrinterFail");
        printerFailReceiver = new PrinterFailReceiver();
        // From API 33 registerReceiver takes an export flag, and apps targeting API 34 or later
        // must pass one for broadcasts like this. RECEIVER_EXPORTED lets senders outside the app
        // reach the receiver. Older versions have no such parameter.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(printerFailReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(printerFailReceiver, intentFilter);
        }

        setContentView(R.layout.activity_op_order_table);

        // This lookup must follow setContentView, otherwise it returns null. Layouts without a
        // rightFragment view also give null, which means single pane.
        View fragmentRight = findViewById(R.id.rightFragment);
        boolean isDualPane = fragmentRight != null && fragmentRight.getVisibility() == View.VISIBLE;
        isRightPanelShown = isDualPane;

        // Both fields must be set before initWifiViews and refreshTableGroupView run.
        // updateMenuButtonVisibility reads printerSetting, and refreshTableGroupView reads
        // tableGroups.
        printerSetting = app.getDefaultPrinterSetting();
        tableGroups = app.getTableGroups();
        printHelper = new ReceiptPrinter(this);

        // setup wifi views and menu buttons
        initWifiViews();

        // table group button and table fragment
        refreshTableGroupView();

        // When the activity is started by a share of non-empty plain text, it opens the order-type
        // screen with that text once the table screen is set up. Other intents, or an empty text,
        // just show the tables.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type) && !TextUtils.isEmpty(
                text)) {
            ActivityNavigator.openOrderType(this, text);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(printerFailReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Either timer may still be null here, for example when wifi monitoring never started
        // because the screen is not full-screen.
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The wifi indicator and its polling run only in full-screen mode with wifi enabled.
        // Otherwise the row is hidden and no timer is started.
        if (helper.isFullScreen()) {

            if (wifiLevelReader.isWifiEnabled()) {
                wifiLinear.setVisibility(View.VISIBLE);
                startWifiMonitor();
            } else {
                wifiLinear.setVisibility(View.GONE);
            }
        } else {
            wifiLinear.setVisibility(View.GONE);
        }

        // check available orders
        presenter.loadPendingPrintJobs();
    }

    /**
     * init Wifi views and menu buttons.
     */
    private void initWifiViews() {
        // wifi monitor
        wifiLinear = (LinearLayout) findViewById(R.id.wifiLinear);

        // The buttons must be looked up first, since updateMenuButtonVisibility dereferences every
        // button field.
        findButtons();
        updateMenuButtonVisibility();

    }

    @Override
    public void onBackPressed() {
        // Back works as a logout rather than returning to the previous screen.
        exitActivity();
    }

    /**
     * log out.
     */
    private void exitActivity() {
        // Finishes this screen and then opens the login screen, so the table screen is not left on
        // the back stack.
        finish();
        ActivityNavigator.openLoginScreen(this);
    }

    /**
     * Sets visibility in layers. Helper feature flags come first, then the pane layout and printer
     * setting, then rights checks. Every check after the first block can only set GONE, so a
     * button stays visible only if every layer allows it. For example, takeout shows when
     * helper.isTakeOut() is true, hasFunctionId(12200) is false and hasRight(1003, 1) is true.
     * orderButton is never set VISIBLE here, so it keeps the layout's visibility unless the rights
     * check hides it. tableGroupButton is handled in refreshTableGroupView.
     */
    private void updateMenuButtonVisibility() {
        tabButton.setText(helper.getTabName());
        takeoutButton.setText(helper.getTakeoutName());

        if (helper.isTakeOut()) {
            takeoutButton.setVisibility(View.VISIBLE);
        } else {
            takeoutButton.setVisibility(View.GONE);
        }

        if (helper.isDelivery()) {
            deliveryButton.setVisibility(View.VISIBLE);
        } else {
            deliveryButton.setVisibility(View.GONE);
        }

        if (helper.isBarTab()) {
            tabButton.setVisibility(View.VISIBLE);
        } else {
            tabButton.setVisibility(View.GONE);
        }

        if (helper.isReservation()) {
            reservationButton.setVisibility(View.VISIBLE);
        } else {
            reservationButton.setVisibility(View.GONE);
        }

        // In single pane the drawer and reservation buttons are always hidden. In dual pane the
        // drawer button also needs both the printer and its drawer enabled.
        if (!isRightPanelShown) {
            cashDrawerButton.setVisibility(View.GONE);
            reservationButton.setVisibility(View.GONE);
        } else if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            cashDrawerButton.setVisibility(View.GONE);
        }

        // Starts hidden. updatePrintJobs shows it once a non-empty job list arrives.
        printListButton.setVisibility(View.GONE);

        if (!app.hasRight(1002, 1)) {
            deliveryButton.setVisibility(View.GONE);
        }
        if (app.hasFunctionId(12200)
                || !app.hasRight(1003, 1)) {
            takeoutButton.setVisibility(View.GONE);
        }
        if (!app.hasRight(1004, 1)) {
            tabButton.setVisibility(View.GONE);
        }
        // The order button stays unless none of these three right checks passes. Any single
        // granted pair keeps it.
        if (!(app.hasRight(1001, 32768)
                || app.hasRight(1002,
                256)
                || app.hasRight(1004,
                8192))) {
            orderButton.setVisibility(View.GONE);
        }
        if (!app.hasRight(1007, 1)) {
            reservationButton.setVisibility(View.GONE);
        }
        if (!app.hasRight(1005, 1)) {
            cashDrawerButton.setVisibility(View.GONE);
        }

    }

    private void openCashDrawer() {
        // Uses the thread pool rather than AsyncTask's default serial executor, so the drawer task
        // does not wait behind other queued AsyncTasks.
        PrinterSettingTask printTask = new PrinterSettingTask(this, printerSetting);
        new PrintTask(printTask, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Show dialog fragment.
     */
    private void showDialogFragment() {
        // The options dialog is added under the tag "dialog".
        new OrderTableOptionsFragment().show(getSupportFragmentManager(), "dialog");
    }

    private void openReportList() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, ReportListActivity.class);
        // The report list screen receives type 1 under "bundleReportType".
        bundle.putInt("bundleReportType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * remove Item menu by permission.
     *
     * @param menu menu
     */
    private void removeUnavailableMenuItems(Menu menu) {
        // Menu.removeItem does nothing for an id that is no longer in the menu. Repeated removals
        // of one id are therefore harmless, and an item stays only if no check removes it. The
        // pane rule is the reverse of the buttons: in dual pane the drawer and reservation entries
        // are removed because those buttons can show, while in single pane the buttons are hidden
        // and the entries may stay.
        menu.removeItem(R.id.menuServer);

        // Dual pane already offers these actions as buttons in the top row.
        if (isRightPanelShown) {
            menu.removeItem(R.id.menuDrawer);
            menu.removeItem(R.id.menuReservation);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!app.hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }

        menu.removeItem(R.id.menuInviteFriends);
        menu.removeItem(R.id.menuPrintError);

        user.getRole();
        // Purchase and email are removed here whatever the rights are. So are server, invite
        // friends and print error above.
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);
        menu.removeItem(R.id.menuEmail);
        if (!helper.isDelivery() || !app.hasRight(
                1006, 1)) {
            menu.removeItem(R.id.menuDeliveryOrder);
        }
        if (!helper.isReservation() || !app.hasRight(
                1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }
        if (app.hasFunctionId(12101) || !app.hasRight(
                1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }
        if (!app.hasRight(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }

        if (!app.hasRight(1013, 1)) {
            menu.removeItem(R.id.menuReport);
            menu.removeItem(R.id.menuReportVoid);
        }
        // End-of-day and shift reports need both the end-of-day setting and the matching right. If
        // either is missing, the entry goes.
        if (!helper.isUseEndOfDayReport() || !app.hasRight(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }
        if (!app.hasRight(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }
        if (!helper.isUseEndOfDayReport() || !app.hasRight(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!app.hasRight(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        // Here and for the other isFunctionAvailable checks, the item is removed when the check
        // returns true.
        if (FunctionPermissionUtil.isFunctionAvailable(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }

        if (!app.hasRight(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }
        if (!app.hasRight(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }
        if (!app.hasRight(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }
        if (!app.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!app.hasRight(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }

        if (!app.hasRight(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1027)) {
            menu.removeItem(R.id.menuMember);
        }
        // The two inventory entries depend on the inventory module setting. menuSiInventory can
        // remain only for module 1 and menuInventory only for module 2, so at most one of them
        // stays.
        if (FunctionPermissionUtil.isFunctionAvailable(1022)
                || helper.getInventoryManageModule() != 1) {
            menu.removeItem(R.id.menuSiInventory);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1023)
                || helper.getInventoryManageModule() != 2) {
            menu.removeItem(R.id.menuInventory);
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1029)
                || !app.hasRight(1029, 1)) {
            menu.removeItem(R.id.menuScan);
        }
        // menuScan is removed here whatever the check above decided, as is menuRefund a few lines
        // below.
        menu.removeItem(R.id.menuScan);
        if (FunctionPermissionUtil.isFunctionAvailable(1012)
                || !app.hasRight(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }

        menu.removeItem(R.id.menuRefund);

        // Check if tax enable or not
        if (!company.isTaxEnable()) {
            menu.removeItem(R.id.menuReportTax);
        }

        // All settlement and end-day entries are taken out of this menu unconditionally.
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementHistory);
        menu.removeItem(R.id.menuSettlementAll);
        menu.removeItem(R.id.menuEndDay);

        // The console entry is kept only while helper reports that feature enabled.
        if (!helper.isKooxlEnable()) {
            menu.removeItem(R.id.menuKooxlConsole);
        }

        if (!helper.isReservation()) {
            menu.removeItem(R.id.menuReservation);
        }

        menu.removeItem(R.id.menuPrintError);
        // check permission
        if (!app.hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }

        if (!app.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menu.removeItem(R.id.menuDrawer);
        }
    }

    /**
     * Open Settings activity.
     */
    private void openSettingsActivity() {
        ActivityNavigator.openSettings(this, 1);
    }

    private void inviteFriendsAction() {
    }


    /**
     * Settles each enabled gateway in turn, skipping disabled ones. An empty list does nothing.
     * Each enabled gateway gets its own non-cancelable loading dialog, all under the same tag, and
     * its own request. Each callback dismisses only its own dialog and shows a toast with the
     * gateway name and the outcome.
     */
    private void settleAllGateways() {
        List<PaymentGateway> paymentGateways = app.getPaymentGateways();
        for (PaymentGateway gateway : paymentGateways) {
            if (gateway.isEnable()) {
                final MessageDialog loadingDialog = MessageDialog.newInstance(getString(R.string.terminalMsg));
                loadingDialog.setCancelable(false);
                getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();
                DejaPayGateway client = new DejaPayGateway(gateway);
                // The listener captures the loop variable gateway, so each response is recorded
                // against the gateway that sent the request.
                client.createClient().sendRequest(client.createSettleRequest(), new ResponseListener<TransactionResponse>() {

                    @Override
                    public void onError(DejavooThrowable throwable) {
                        // The callback can arrive after the activity is finishing, so UI work is
                        // skipped then. The error is still reported to CrashReporter.
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            Toast.makeText(OpOrderTableActivity.this, gateway.getName() + " "
                                    + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                        }
                        CrashReporter.recordError(throwable);
                    }

                    @Override
                    public void onResponse(TransactionResponse response) {
                        // Any result code other than Failed counts as success. Recording happens
                        // before the isFinishing check, so a settlement is saved and printed even
                        // if the screen is closing.
                        if (response.getResultCode() != TransactionResponse.ResultCode.Failed) {
                            recordPaymentSettlement(response, gateway);
                        }
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                            if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                                Toast.makeText(OpOrderTableActivity.this, gateway.getName() + " "
                                                + getString(R.string.msgFail),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OpOrderTableActivity.this, gateway.getName() + " "
                                                + getString(R.string.msgSuccess),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Settles only the gateway from app.getPaymentGateway(), without an isEnable check. Outcomes
     * appear in a CancelableDialog rather than a toast, and an error dialog includes the
     * throwable's string form.
     */
    private void settleDefaultGateway() {
        final MessageDialog loadingDialog = MessageDialog.newInstance(getString(R.string.terminalMsg));
        loadingDialog.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();
        final PaymentGateway gateway = app.getPaymentGateway();
        DejaPayGateway client = new DejaPayGateway(gateway);
        client.createClient().sendRequest(client.createSettleRequest(), new ResponseListener<TransactionResponse>() {

            @Override
            public void onError(DejavooThrowable throwable) {
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                    CancelableDialog.showResourceText(OpOrderTableActivity.this, R.string.dialog_title_error,
                            getString(R.string.terminalException) + ": " + throwable);
                }
                CrashReporter.recordError(throwable);
            }

            @Override
            public void onResponse(TransactionResponse response) {
                // Same rule as the multi-gateway path: every non-Failed result is recorded,
                // whatever the state of the UI.
                if (response.getResultCode() != TransactionResponse.ResultCode.Failed) {
                    recordPaymentSettlement(response, gateway);
                }
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                    if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                        CancelableDialog.showResourceText(OpOrderTableActivity.this, R.string.dialog_title_error,
                                getString(R.string.terminalFail) + ": " + response.getMessage());
                    } else {
                        CancelableDialog.showResourceText(OpOrderTableActivity.this, R.string.dialog_title_success,
                                "dejavooTransactionResponse success");
                    }
                }
            }
        });
    }

    /**
     * Builds one PaymentSettlement from the terminal response, saves it through the presenter as a
     * one-element list, prints it in the background and then reloads pending print jobs. For
     * example, fields NumTrans "12", TipAmt "5.50" and TotalAmt "345.60" give numTrans 12, tipAmt
     * 5.5 and totalAmt 345.6. The settlement time is the moment of recording, not the terminal's
     * time.
     */
    private void recordPaymentSettlement(TransactionResponse response, PaymentGateway gateway) {

        PaymentSettlement settlement = new PaymentSettlement();
        settlement.setSettlementTime(DateUtils.now());

        Map<String, String> param = response.getFields("");
        // Concatenating with "" turns whatever type getBatchNumber returns into the String the
        // setter takes.
        settlement.setBatchNum(response.getBatchNumber("") + "");
        settlement.setNumTrans(ValueParser.parseIntOrZero(param.get("NumTrans")));
        settlement.setTipAmt(ValueParser.parseDouble(param.get("TipAmt")));
        settlement.setTotalAmt(ValueParser.parseDouble(param.get("TotalAmt")));
        settlement.setPaymentGatewayId(gateway.getId());
        settlement.setRegisterId(gateway.getRegisterId());
        // The staff name is the logged-in user's account, not a value from the terminal.
        settlement.setStaffName(user.getAccount());

        List<PaymentSettlement> settlements = new ArrayList<>();
        settlements.add(settlement);
        presenter.savePayments(settlements);

        // The slip prints on the thread pool. Its outcome is reported by
        // SettlementCallback.onPostExecute once doInBackground finishes.
        new PrintTask(new SettlementCallback(settlement), OpOrderTableActivity.this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);

        // Runs right after the print task is queued, not after it completes.
        presenter.loadPendingPrintJobs();
    }

    /**
     * Print job for a settlement slip. doInBackground does the printing, and onPostExecute
     * reports the outcome afterwards from errorCode.
     */
    private class SettlementCallback implements TaskCallback {

        private final PaymentSettlement settlement;
        /**
         * A value of 0 means no toast. It stays 0 when the printer is disabled, because nothing
         * assigns it then.
         */
        private int errorCode;

        SettlementCallback(PaymentSettlement settlement) {
            this.settlement = settlement;
        }

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                // This Toast.makeText overload takes an int as a string resource id, so errorCode
                // is shown as the text of that resource.
                Toast.makeText(OpOrderTableActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                // With the printer disabled the slip is skipped silently.
                if (printerSetting.isEnable()) {
                    // A clone is used so that turning the drawer off affects only this slip. The
                    // shared printerSetting, which also gates the drawer button and menu entry,
                    // keeps its flags.
                    POSPrinterSetting printerSettingTmp = printerSetting.clone();
                    printerSettingTmp.setEnableDrawer(false);
                    printHelper.printPaymentSettlement(printerSettingTmp, settlement);
                    errorCode = 0;
                }
            } catch (Exception e) {
                // Any failure is turned into a code for onPostExecute rather than thrown out
                // of the print task.
                errorCode = ErrorCodes.getErrorCode(e);
                CrashReporter.recordError(e);
            }

        }
    }

    /**
     * Start wifi level listener.
     */
    private void startWifiMonitor() {
        // listen wifi level per 5s
        wifiImage = (ImageView) findViewById(R.id.wifiImage);
        // The views are looked up on each start, so they are set before any message reaches the
        // handler.
        wifiText = (TextView) findViewById(R.id.wifiText);

        // The previous timer is cancelled before it is replaced, so two timers never post readings
        // at once.
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }
        wifiTimer = new Timer();
        // The first run comes after 1000 ms and then every 5000 ms, on the Timer's own thread.
        // That is why the reading is packed into a Bundle and passed to wifiHandler instead of
        // changing views here.
        wifiTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                Message msg = new Message();

                Bundle b = new Bundle();
                if (wifiLevelReader.isWifiEnabled()) {
                    // getSignalPercent must be a decimal integer string. For example, "72" shows
                    // as "72%" and maps to level 72.
                    b.putString("percentage", wifiLevelReader.getSignalPercent() + "%");
                    b.putInt("level", Integer.parseInt(wifiLevelReader.getSignalPercent()));
                } else {
                    // With wifi off the text shows "X". Level -1 falls through to the no-signal
                    // icon.
                    b.putString("percentage", "X");
                    b.putInt("level", -1);
                }
                msg.setData(b);

                // wifiHandler is assigned just after scheduling. The 1000 ms first delay gives
                // that assignment time to run before the first message is sent.
                wifiHandler.sendMessage(msg);
            }
        }, 1000, 5000);

        // handler of update level information
        wifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle b = msg.getData();
                String percentage = b.getString("percentage");
                int level = b.getInt("level");
                wifiText.setText(percentage);
                // Level bands: 81 to 100 gives wifi, 51 to 80 gives wifi_mid and 21 to 50 gives
                // wifi_bad. Anything else, including 20 or lower, -1 and values over 100, gives
                // wifi_no. For example, a reading of "72" shows "72%" with wifi_mid.
                if (level <= 100 && level > 80) {
                    wifiImage.setImageResource(R.drawable.wifi);
                } else if (level <= 80 && level > 50) {
                    wifiImage.setImageResource(R.drawable.wifi_mid);
                } else if (level <= 50 && level > 20) {
                    wifiImage.setImageResource(R.drawable.wifi_bad);
                } else {
                    wifiImage.setImageResource(R.drawable.wifi_no);
                }
            }
        };

    }

    /**
     * Initial variables.
     */
    private void findButtons() {
        // Every button uses the activity as its click listener. onClick tells them apart by
        // comparing the view with these fields.
        tabButton = (Button) findViewById(R.id.menu_tab);
        deliveryButton = (Button) findViewById(R.id.menu_delivery);
        takeoutButton = (Button) findViewById(R.id.menu_takeout);
        orderButton = (Button) findViewById(R.id.menu_order);
        reservationButton = (Button) findViewById(R.id.menu_reservation);
        cashDrawerButton = (Button) findViewById(R.id.menu_cash_drawer);
        printListButton = (Button) findViewById(R.id.menu_print_list);
        moreButton = (ImageButton) findViewById(R.id.menu_more);

        tableGroupButton = (Button) findViewById(R.id.menu_table_group);
        tableGroupButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        tabButton.setOnClickListener(this);
        takeoutButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        reservationButton.setOnClickListener(this);
        cashDrawerButton.setOnClickListener(this);
        printListButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    public void onReservationsLoaded(ApiResponse<List<Reservation>> data, Table table) {
        // tableFragment is set only in onAttachFragment. With no table groups, no table fragment
        // is ever added and this field stays null.
        tableFragment.checkReservation(data, table);
    }

    /**
     * Passes the chosen table to the current table fragment, which asks for the guest count.
     */
    public void selectTable(Table table) {
        tableFragment.chooseGuestCount(table);
    }

    @Override
    protected OrderTablePresenter createPresenter() {
        // The presenter is bound to this activity as its view.
        return new OrderTablePresenter(this);
    }

    /**
     * Each entry holds comma-separated order ids. Empty entries and empty pieces between commas
     * are skipped, and duplicates are dropped through a HashSet, which does not keep the original
     * order. For example, ["A,B", "B,,C", ""] gives A, B and C in hash order. The ids are then
     * shown in a cancelable search dialog.
     */
    public void showUniqueItems(List<String> printErrorJobs) {
        List<String> errorOrderIds = new ArrayList<>();
        for (String errorOrder : printErrorJobs) {
            if (!TextUtils.isEmpty(errorOrder)) {
                String[] arr = errorOrder.split(",");
                for (String orderId : arr) {
                    if (!TextUtils.isEmpty(orderId))
                        errorOrderIds.add(orderId);
                }
            }
        }
        Set<String> set = new HashSet<>(errorOrderIds);
        errorOrderIds.clear();
        errorOrderIds.addAll(set);
        Dialog messageDialog = new ItemSearchDialog2(this, errorOrderIds);
        messageDialog.setCancelable(true);
        messageDialog.show();
    }

    /**
     * Runs on the main thread for every matching broadcast and ignores the intent's extras.
     */
    private class PrinterFailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadPendingPrintJobs();
        }
    }

    /**
     * Forwards loaded orders to the current table fragment.
     */
    public void onOrdersLoaded(ApiResponse<List<Order>> data) {
        tableFragment.showOrders(data);
    }

    /**
     * Expects a non-null list. The button is visible exactly while at least one job is pending.
     */
    public void updatePrintJobs(List<PrintJob> printJobs) {
        if (printJobs.size() > 0) {
            printListButton.setVisibility(View.VISIBLE);
        } else {
            printListButton.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards loaded tables to the current table fragment.
     */
    public void onTablesLoaded(ApiResponse<List<Table>> data) {
        tableFragment.showTables(data);
    }

    public String getUserAccount() {
        return user.getAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 restarts this activity with its launch intent. The no-animation flag
        // hides the switch, and onCreate then reads settings, rights and layout again. Request
        // code 8888 only reports a non-OK result, and other request codes are ignored.
        if (requestCode == 1) {
            Intent im = getIntent();
            im.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(im);
        } else if (requestCode == 8888) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each table group change adds a new table fragment, and this keeps the field pointing
        // at the latest one.
        if (fragment instanceof OrderTableFragment) {
            tableFragment = (OrderTableFragment) fragment;
        }
    }

    /**
     * Show menu.
     *
     * @param view view
     */
    private void showMoreMenu(View view) {
        // The listener is attached, then the menu is inflated, pruned and shown, in that order.
        // Pruning must come after inflation and before show so that removed items are never
        // visible. Choices are dispatched by item id, and both settlement choices ask for
        // confirmation before contacting the terminal.
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderTableActivity.this) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                int i = item.getItemId();
                if (i == R.id.menuReservation) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.feature.reservation", MgrReservationActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuPrintError) {
                    // Closing the print-job dialog reloads pending jobs, so the print-list button
                    // matches what is left.
                    Dialog dialog = new PrintJobDialog(OpOrderTableActivity.this, presenter, isRightPanelShown);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            presenter.loadPendingPrintJobs();
                        }
                    });
                    dialog.show();
                } else if (i == R.id.menuDrawer) {
                    openCashDrawer();
                } else if (i == R.id.menuRefund) {
                    ActivityNavigator.openRefund(OpOrderTableActivity.this, getString(R.string.lbRefund));
                } else if (i == R.id.menuPayInOut) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.feature.payinout", OpCashInOutActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuCustomer) {
                    ActivityNavigator.openCustomers(OpOrderTableActivity.this);
                } else if (i == R.id.menuMember) {
                    startActivity(new Intent(OpOrderTableActivity.this, MgrMemberCategoryActivity.class));
                } else if (i == R.id.menuDeliveryOrder) {
                    startActivity(new Intent(OpOrderTableActivity.this, OpDeliveryManageActivity.class));
                } else if (i == R.id.menuPayLater) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.feature.paylater", OpPayLaterActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuReceipt) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.report.sales", ReceiptListActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuExpense) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.report.expense", OpExpenseListActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuSettlement) {// settle default payment gateways
                    ConfirmDialog confirmDialog = new ConfirmDialog(OpOrderTableActivity.this);
                    confirmDialog.setMessage(R.string.msgConfirmSettlement);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            settleDefaultGateway();
                        }
                    });
                    confirmDialog.show();
                } else if (i == R.id.menuSettlementAll) {// settle all payment gateways
                    ConfirmDialog confirmDialog = new ConfirmDialog(OpOrderTableActivity.this);
                    confirmDialog.setMessage(R.string.msgConfirmSettlement);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            settleAllGateways();
                        }
                    });
                    confirmDialog.show();
                } else if (i == R.id.menuSettlementHistory) {
                    ActivityNavigator.openSettlementHistory(OpOrderTableActivity.this);
                } else if (i == R.id.menuReport) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuReportStaff) {
                    openReportList();
                } else if (i == R.id.menuReportShift) {
                    presenter.loadReport(1);
                } else if (i == R.id.menuEndOfDay) {
                    showDialogFragment();
                } else if (i == R.id.menuEndDay) {
                    // This entry calls the presenter's openCashDrawer, not the local
                    // PrintTask-based openCashDrawer.
                    presenter.openCashDrawer();
                } else if (i == R.id.menuReportTax) {
                    ActivityNavigator.openTaxReport(OpOrderTableActivity.this);
                } else if (i == R.id.menuReportVoid) {
                    ActivityNavigator.openVoidReport(OpOrderTableActivity.this);
                } else if (i == R.id.menuTimeClock) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.report.timeclock", OpWorkingHourActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuSetting) {
                    // open setting activity
                    openSettingsActivity();
                } else if (i == R.id.menuDatabase) {
                    ActivityNavigator.openDatabase(OpOrderTableActivity.this);
                } else if (i == R.id.menuServer) {
                    Intent intent = new Intent(OpOrderTableActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                } else if (i == R.id.menuLogout) {
                    exitActivity();
                } else if (i == R.id.menuPurchase) {
                    Intent intent = new Intent(OpOrderTableActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                } else if (i == R.id.menuSiInventory) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.inventory.analyze", IsMainActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuInventory) {
                    ActivityNavigator.openFeature("com.dormevo.ixvovex.inventory.analyze", IaMainActivity.class, OpOrderTableActivity.this);
                } else if (i == R.id.menuInviteFriends) {
                    inviteFriendsAction();
                } else if (i == R.id.menuGiftCard) {
                    startActivity(new Intent(OpOrderTableActivity.this, OpGiftCardListActivity.class));
                } else if (i == R.id.menuScan) {
                    presenter.loadOrderNumbers();
                } else if (i == R.id.menuEmail) {
                    DriveUtil.exportToDrive(OpOrderTableActivity.this);
                } else if (i == R.id.menuKooxlConsole) {
                    DriveUtil.openUrl(OpOrderTableActivity.this, "https://restaurant.kooxl.com");
                }
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_btn_table_list, popup.getMenu());

        removeUnavailableMenuItems(popup.getMenu());
        popup.show();
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the view is matched against the button
        // fields by identity.
        super.onClick(view);
        if (view == tableGroupButton) {
            showTableGroupMenu();
        } else if (view == deliveryButton) {
            ActivityNavigator.openDelivery(OpOrderTableActivity.this);
        } else if (view == takeoutButton) {
            ActivityNavigator.openOrderType(OpOrderTableActivity.this, helper.getTakeoutName());
        } else if (view == tabButton) {
            ActivityNavigator.openTab(OpOrderTableActivity.this, helper.getTabName());
        } else if (view == orderButton) {
            ActivityNavigator.openOrder(OpOrderTableActivity.this);
        } else if (view == cashDrawerButton) {
            openCashDrawer();
        } else if (view == printListButton) {
            // As in the menu, dismissing the dialog reloads pending jobs so the button's
            // visibility is updated.
            Dialog dialog = new PrintJobDialog(this, presenter, isRightPanelShown);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.loadPendingPrintJobs();
                }
            });
            dialog.show();
        } else if (view == reservationButton) {
            ActivityNavigator.openFeature("com.dormevo.ixvovex.feature.reservation", MgrReservationActivity.class, OpOrderTableActivity.this);
        } else if (view == moreButton) {
            showMoreMenu(moreButton);
        }
    }

    /**
     * app.getMode() holds the index of the selected group, and an out-of-range index falls back to
     * group 0 without writing the fallback back. For example, with three groups and mode 5, group
     * 0 is shown. With no groups no fragment is added and the button is hidden. The group button
     * appears only when there are at least two groups to choose from.
     */
    private void refreshTableGroupView() {
        if (!tableGroups.isEmpty()) {

            if (app.getMode() < tableGroups.size()) {
                selectedTableGroup = tableGroups.get(app.getMode());
            } else {
                selectedTableGroup = tableGroups.get(0);
            }

            tableGroupButton.setText(selectedTableGroup.getName());
            // Every call replaces the left pane with a new table fragment that carries the
            // selected group in its arguments.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            OrderTableFragment fragment = new OrderTableFragment();
            // Lets the new fragment report itself to onAttachFragment, so tableFragment ends up
            // pointing at it.
            fragment.setAttachListener(this);
            Bundle data = new Bundle();
            data.putParcelable("bundleTableGroup", selectedTableGroup);
            fragment.setArguments(data);
            // Replacing the fragment removes the previous one from leftFragment. commit is
            // asynchronous, so tableFragment changes only once the transaction has run.
            ft.replace(R.id.leftFragment, fragment);
            ft.commit();
        }

        if (tableGroups.size() > 1) {
            tableGroupButton.setVisibility(View.VISIBLE);
        } else
            tableGroupButton.setVisibility(View.GONE);
    }


    /**
     * Menu item ids are the list indices, because each item is added with id i. The click handler
     * can therefore index tableGroups by id directly. Choosing the group that is already selected
     * does nothing. Any other choice stores the index through app.setMode and rebuilds the pane.
     * For example, choosing item 1 while group 0 is selected calls setMode(1) and then
     * refreshTableGroupView.
     */
    private void showTableGroupMenu() {
        PopupMenu popup = new PopupMenu(this, tableGroupButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (selectedTableGroup.getTableGroupId() != tableGroups.get(id).getTableGroupId()) {
                    app.setMode(id);
                    selectedTableGroup = tableGroups.get(id);
                    refreshTableGroupView();
                }
                return true;
            }
        });
        Menu menu = popup.getMenu();
        for (int i = 0; i < tableGroups.size(); i++) {
            menu.add(0, i, 0, tableGroups.get(i).getName());
        }

        popup.show();
    }

}
