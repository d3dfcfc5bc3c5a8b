/*
 * Runs the main table-list screen of a point-of-sale app. It builds a button bar and a "more"
 * popup menu, hiding entries by feature settings, layout and permission checks. A spinner picks
 * the table group, and each change swaps a new TableFragment into the left pane. Clicks go to
 * other screens through Navigator or to the presenter, and presenter results come back through
 * TableListView methods that forward to the attached fragment. Failed print jobs are reloaded on
 * each resume and on a printer-fail broadcast, while a timer running between onResume and onPause
 * shows Wi-Fi strength; card-terminal settlement sends a settle request, then saves, prints and
 * reloads the result.
 */
package com.dormevo.ixvovex;

import adapter.TableGroupAdapter;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import task.TaskCallback;
import task.PrintTask;


import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import app.settings.MessageDialog;
import com.dormevo.ixvovex.fragment.TableFragment;
import com.dvmms.dejapay.exception.DejavooThrowable;

import app.util.DriveUtil;
import helper.ApkInstaller;
import app.ui.helpers.ValueParser;
import common.WifiHelper;

import callbacks.ResponseListener;

import responses.TransactionResponse;

import app.dialog2.PrintJobDialog;
import dialog.ListDialog;
import dialog.CancelableDialog;

import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import helper.Navigator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import presenter.TableListPresenter;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;
import app.util2.AnalyticsHelper;

import ui.TableListView;

import app.dialog2.ConfirmDialog;

/**
 * Serves as its own popup-menu listener, spinner listener and presenter view; button clicks arrive
 * through onClick, overridden from the base activity and set on every bar button in initButtons.
 */
public class TableListActivity extends BasePresenterActivity<TableListActivity, TableListPresenter>
        implements PopupMenu.OnMenuItemClickListener, AdapterView.OnItemSelectedListener, TableListView {

    private Spinner tableGroupSpinner;
    private POSPrinterSetting printerSetting;

    /**
     * Set once in onCreate, true only when the layout holds a visible right pane; it decides which
     * actions sit on the bar or in the popup, and it is passed to the group adapter and the print
     * job dialog.
     */
    private boolean hasRightFragment;
    /**
     * Updated by onAttachFragment every time a TableFragment attaches; the refresh and select
     * methods forward to it, so they rely on setupTableGroups having attached one first.
     */
    private TableFragment tableFragment;

    /**
     * Loaded once in onCreate; its indexes match the spinner positions, which is why the stored
     * mode and spinner positions are both used to index it.
     */
    private List<TableGroup> tableGroups;
    /**
     * The group whose tables are shown; onItemSelected compares its id with the spinner choice to
     * skip rebuilding for the same group.
     */
    private TableGroup selectedGroup;

    private Button tabButton;
    private Button takeOutButton;
    private Button deliveryButton;
    private Button orderButton;
    private Button reservationButton;
    private Button cashDrawerButton;
    private Button printListButton;
    private ImageButton moreButton;

    private LinearLayout connectAppLayout;
    private LinearLayout wifiLayout;
    private WifiHelper wifiHelper;
    private ImageView wifiImage;
    private TextView wifiText;
    /**
     * A new timer is made on each start because a cancelled java.util.Timer cannot be scheduled
     * again.
     */
    private Timer wifiTimer;
    /**
     * Built in startWifiMonitor on the thread that calls it, so messages posted by the timer
     * thread update the views on that thread.
     */
    private Handler wifiHandler;
    private Timer pendingTimer;
    /**
     * Prints the settlement receipt in SettlementPrintTask.
     */
    private ReceiptPrinter activityHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private PrinterFailReceiver printerFailReceiver;

    @Override
    protected TableListPresenter createPresenter() {
        return new TableListPresenter(this);
    }

    /**
     * Back press and the Logout menu entry both end here, closing this screen before Navigator
     * handles the logout.
     */
    private void logout() {
        finish();
        Navigator.logout(this);
    }

    /**
     * Sets each bar button in three passes: feature switches from helper may show or hide, then
     * layout and printer checks, then permission checks, which only hide. Since the later passes
     * only set GONE, a button stays visible only when every rule allows it; for example delivery
     * switched on but hasRight(1002, 1) false ends up GONE. The print list button always starts
     * hidden here and is shown later by updatePrintListButton.
     */
    private void updateMenuVisibility() {
        tabButton.setText(helper.getTabName());
        takeOutButton.setText(getString(R.string.takeoutName));

        if (helper.isTakeOut()) {
            takeOutButton.setVisibility(View.VISIBLE);
        } else {
            takeOutButton.setVisibility(View.GONE);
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

        if (!hasRightFragment) {
            // single-pane layout: hide cash drawer and reservation buttons
            cashDrawerButton.setVisibility(View.GONE);
            reservationButton.setVisibility(View.GONE);
        } else if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            // hide cash drawer button if print setting is not enable open drawer
            cashDrawerButton.setVisibility(View.GONE);
        }
        // hide print list button by default. show only if there are error jobs
        printListButton.setVisibility(View.GONE);

        // These permission checks run after the feature switches, so a missing right hides a
        // button even when its feature is on.
        if (!app.hasRight(1002, 1)) {
            deliveryButton.setVisibility(View.GONE);
        }
        // Take-out is hidden when the function id is present or when its right is missing; either
        // alone is enough.
        if (app.hasFunctionId(12200) || !app.hasRight(1003, 1)) {
            takeOutButton.setVisibility(View.GONE);
        }
        if (!app.hasRight(1004, 1)) {
            tabButton.setVisibility(View.GONE);
        }
        // The order button stays if any one of the three rights is granted; only all three failing
        // hides it.
        if (!app.hasRight(1001, 32768) && !app.hasRight(1002, 256) && !app.hasRight(1004, 8192)) {
            orderButton.setVisibility(View.GONE);
        }
        if (!app.hasRight(1007, 1)) {
            reservationButton.setVisibility(View.GONE);
        }
        if (!app.hasRight(1005, 1)) {
            cashDrawerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the drawer work on the shared thread pool instead of AsyncTask's default serial queue,
     * so it does not wait behind other queued tasks.
     */
    private void openCashDrawer() {
        new PrintTask(new PrinterSettingTask(this, printerSetting), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void showEndOfDayDialog() {
        // Passes 0 where the Shift report menu entry passes 1; the presenter acts on that value.
        presenter.openShiftReport(0);
    }

    /**
     * Opens the same report list that the Report menu entry opens through Navigator, but adds
     * bundleReportType 1.
     */
    private void openStaffReport() {
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundleReportType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Trims the freshly inflated popup menu to what this layout, these settings and this user
     * allow; it runs on every showMoreMenu because the menu is inflated anew each time. An id
     * already removed by an earlier check is simply skipped when a later check removes it again,
     * so the final menu is the union of all hiding rules.
     */
    private void removeUnavailableMenuItems(Menu menu) {
        menu.removeItem(R.id.menuServer);

        // Mirrors updateMenuVisibility: the two-pane layout has bar buttons for the drawer and
        // reservations, while the single-pane layout hides those buttons, so these actions are not
        // offered twice.
        if (hasRightFragment) {
            menu.removeItem(R.id.menuDrawer);
            menu.removeItem(R.id.menuReservation);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            // hide cash drawer button if print setting is not enable open
            // drawer
            menu.removeItem(R.id.menuDrawer);
        }

        if (!app.hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }

        /* remove inviteFriends menu item */
        menu.removeItem(R.id.menuInviteFriends);

        menu.removeItem(R.id.menuPrintError);

        user.getRole();

        // remove purchase and email menu items
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);

        /* remove email menu */
        menu.removeItem(R.id.menuEmail);

        // The delivery order entry needs both the delivery feature and its right.
        if (!helper.isDelivery() || !app.hasRight(1006, 1)) {
            menu.removeItem(R.id.menuDeliveryOrder);
        }

        if (!helper.isReservation() || !app.hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }

        if (app.hasFunctionId(12101) || !app.hasRight(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }

        if (!app.hasRight(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }

        if (!app.hasRight(1013, 1)) {
            menu.removeItem(R.id.menuReport);
            menu.removeItem(R.id.menuReportVoid);
        }

        // Both shift-related entries also require the end-of-day report setting, not just their
        // own right.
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

        // The two inventory entries follow the inventory module: the simple one only for module 1
        // and the full one only for module 2, so any other value removes both.
        if (FunctionPermissionUtil.isFunctionAvailable(1022) || helper.getInventoryManageModule() != 1) {
            menu.removeItem(R.id.menuSiInventory);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1023) || helper.getInventoryManageModule() != 2) {
            menu.removeItem(R.id.menuInventory);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1029) || !app.hasRight(1029, 1)) {
            menu.removeItem(R.id.menuScan);
        }

        // 屏蔽掉stock & scan
        menu.removeItem(R.id.menuScan);

        if (FunctionPermissionUtil.isFunctionAvailable(1012) || !app.hasRight(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }

        menu.removeItem(R.id.menuRefund);

        menu.removeItem(R.id.menuPreOrder);

        menu.removeItem(R.id.menuCustomerAppOrder);

        if (!app.hasRight(1001, 1)) {
            menu.removeItem(R.id.menuPreOrder);
        }


        // The tax report also needs tax enabled for the company, on top of its right.
        if (!company.isTaxEnable()) {
            menu.removeItem(R.id.menuReportTax);
        }

        menu.removeItem(R.id.menuSettlement);

        menu.removeItem(R.id.menuSettlementHistory);

        menu.removeItem(R.id.menuSettlementAll);

        menu.removeItem(R.id.menuEndDay);

        if (!helper.isKooxlEnable()) {
            menu.removeItem(R.id.menuKooxlConsole);
        }

        if (!helper.isBarTab()) {
            menu.removeItem(R.id.menuTab);
        }

        if (!helper.isReservation()) {
            menu.removeItem(R.id.menuReservation);
        }

        if (!helper.isTakeOut()) {
            menu.removeItem(R.id.menuTakeOut);
        }
        if (!helper.isDelivery()) {
            menu.removeItem(R.id.menuDelivery);
        }

        menu.removeItem(R.id.menuPrintError);


        if (!app.hasRight(1002, 1)) {
            menu.removeItem(R.id.menuDelivery);
        }

        if (app.hasFunctionId(12200) || !app.hasRight(1003, 1)) {
            menu.removeItem(R.id.menuTakeOut);
        }

        if (!app.hasRight(1004, 1)) {
            menu.removeItem(R.id.menuTab);
        }

        // Follows the same any-of-three rule as the order button in updateMenuVisibility.
        if (!app.hasRight(1001, 32768) && !app.hasRight(1002, 256) && !app.hasRight(1004, 8192)) {
            menu.removeItem(R.id.menuUnpaid);
        }

        if (!app.hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }

        if (!app.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            // hide cash drawer button if print setting is not enable open
            // drawer
            menu.removeItem(R.id.menuDrawer);
        }
    }

    private void openSettings() {
        // Passes 1, the request code that onActivityResult answers by restarting this screen.
        Navigator.openSettings(this, 1);
    }

    /**
     * Turns a settle response from the payment terminal into one PaymentSettlement, stamped now
     * with the gateway, register and current staff account. It is saved through the presenter,
     * queued for printing on the thread pool, and then the settlement list is reloaded without
     * waiting for the print.
     */
    private void saveSettlement(TransactionResponse dejavooTransactionResponse, PaymentGateway paymentGateway) {
        PaymentSettlement paymentSettlement = new PaymentSettlement();

        paymentSettlement.setSettlementTime(DateUtils.now());
        Map<String, String> fields = dejavooTransactionResponse.getFields("");
        // Concatenating with an empty string turns the batch number into the String the setter
        // takes.
        paymentSettlement.setBatchNum(dejavooTransactionResponse.getBatchNumber("") + "");
        // Count and amounts are read by key from the response field map; the parsers decide what a
        // missing key becomes.
        paymentSettlement.setNumTrans(ValueParser.parseIntOrZero(fields.get("NumTrans")));
        paymentSettlement.setTipAmt(ValueParser.parseDouble(fields.get("TipAmt")));
        paymentSettlement.setTotalAmt(ValueParser.parseDouble(fields.get("TotalAmt")));
        paymentSettlement.setPaymentGatewayId(paymentGateway.getId());
        paymentSettlement.setRegisterId(paymentGateway.getRegisterId());
        paymentSettlement.setStaffName(user.getAccount());

        List<PaymentSettlement> paymentSettlementList = new ArrayList<>();
        paymentSettlementList.add(paymentSettlement);
        presenter.saveSettlements(paymentSettlementList);

        new PrintTask(new SettlementPrintTask(paymentSettlement), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        presenter.loadSettlements();
    }

    /**
     * Polls Wi-Fi every 5 seconds after a 1 second delay on the timer's own thread and posts each
     * reading to wifiHandler. Any earlier timer is cancelled first, since onResume calls this on
     * every resume.
     */
    private void startWifiMonitor() {
        wifiImage = findViewById(R.id.wifiImage);
        wifiText = findViewById(R.id.wifiText);
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }
        wifiTimer = new Timer();
        TimerTask wifiTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // When connected, the text shows the strength with a percent sign and the level is
                // the same string parsed as an int, so getSignalStrength must return a plain
                // integer string or parseInt throws on the timer thread.
                if (wifiHelper.isWifiConnected()) {
                    bundle.putString("percentage", wifiHelper.getSignalStrength() + "%");
                    bundle.putInt("level", Integer.parseInt(wifiHelper.getSignalStrength()));
                } else {
                    // Disconnected shows "X" with level -1, which the handler maps to the
                    // no-signal icon.
                    bundle.putString("percentage", "X");
                    bundle.putInt("level", -1);
                }
                message.setData(bundle);
                wifiHandler.sendMessage(message);
            }
        };
        // The handler is assigned only after scheduling; the 1000 ms first delay is what lets the
        // first run find it set.
        wifiTimer.schedule(wifiTask, 1000, 5000);
        wifiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String percentage = bundle.getString("percentage");
                int level = bundle.getInt("level");
                wifiText.setText(percentage);
                // Bands are upper-inclusive: 65 gives wifi_mid, 81 gives wifi, 50 gives wifi_bad,
                // and 20 or less, -1 or anything above 100 falls through to wifi_no.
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
     * Chooses the group from the stored mode when it is a valid index, else the first group; with
     * 3 groups and mode 5 it picks index 0. It then replaces the left pane with a new
     * TableFragment carrying that group. With no groups, no fragment is built, and the group row
     * shows only for two or more groups.
     */
    private void setupTableGroups() {
        if (!tableGroups.isEmpty()) {
            if (app.getMode() < tableGroups.size()) {
                selectedGroup = tableGroups.get(app.getMode());
                // selectedGroup is set before setSelection, so any onItemSelected this fires sees
                // the same group id and does not rebuild again.
                tableGroupSpinner.setSelection(app.getMode());
            } else {
                selectedGroup = tableGroups.get(0);
                tableGroupSpinner.setSelection(0);
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            TableFragment fragment = new TableFragment();
            fragment.setCallback(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleTableGroup", selectedGroup);
            fragment.setArguments(bundle);
            // Replacing the fragment attaches the new one, which onAttachFragment then stores as
            // tableFragment.
            ft.replace(R.id.leftFragment, fragment);
            ft.commit();
        }

        if (tableGroups.size() > 1) {
            findViewById(R.id.tableGroupLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tableGroupLayout).setVisibility(View.GONE);
        }
    }

    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_btn_table, popupMenu.getMenu());
        // Removal runs on each new popup so the entries match the current rights and settings.
        removeUnavailableMenuItems(popupMenu.getMenu());
        popupMenu.show();
    }

    private void inviteFriends() {
    }


    /**
     * For each enabled gateway, adds its own non-cancelable loading dialog and sends a settle
     * request without waiting for earlier ones, so several requests can be in flight together.
     * Each response dismisses its own dialog and shows a toast with the gateway name; only
     * non-failed responses are saved and printed.
     */
    private void settleAllGateways() {
        for (PaymentGateway gateway : app.getPaymentGateways()) {
            if (gateway.isEnable()) {
                new StringBuilder().append("===settle payment gateway:").append(gateway.getName());
                MessageDialog loadingFragment = MessageDialog.newInstance(getString(R.string.terminalMsg));
                loadingFragment.setCancelable(false);
                getSupportFragmentManager().beginTransaction()
                        .add(loadingFragment, "loadingFragment").commit();
                DejaPayGateway dejavooHelper = new DejaPayGateway(gateway);
                dejavooHelper.createClient().sendRequest(dejavooHelper.createSettleRequest(), new ResponseListener<TransactionResponse>() {
                    @Override
                    public void onResponse(TransactionResponse dejavooTransactionResponse) {
                        // When the screen is finishing, the dialog and toast are skipped, and the
                        // failed path below still records the error.
                        if (!isFinishing()) {
                            loadingFragment.dismiss();
                            if (dejavooTransactionResponse.getResultCode() == TransactionResponse.ResultCode.Failed) {
                                new StringBuilder().append("dejavooTransactionResponse fail:")
                                        .append(dejavooTransactionResponse.getMessage());
                                Toast.makeText(TableListActivity.this, gateway.getName() + " "
                                        + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                            } else {
                                saveSettlement(dejavooTransactionResponse, gateway);
                                Toast.makeText(TableListActivity.this, gateway.getName() + " "
                                        + getString(R.string.msgSuccess), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError(DejavooThrowable dejavooThrowable) {
                        if (!isFinishing()) {
                            loadingFragment.dismiss();
                            Toast.makeText(TableListActivity.this, gateway.getName() + " "
                                            + getString(R.string.msgFail),
                                    Toast.LENGTH_LONG).show();
                        }
                        CrashReporter.recordError(dejavooThrowable);
                    }

                });
            }
        }
    }


    /**
     * Settles only the app's default gateway behind one loading dialog and reports the result in a
     * dialog, including the terminal message on failure, rather than a toast.
     */
    private void settleDefaultGateway() {
        MessageDialog loadingFragment = MessageDialog.newInstance(getString(R.string.terminalMsg));
        loadingFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(loadingFragment, "loadingFragment").commit();
        PaymentGateway gateway = app.getPaymentGateway();
        DejaPayGateway dejavooHelper = new DejaPayGateway(gateway);
        dejavooHelper.createClient().sendRequest(dejavooHelper.createSettleRequest(), new ResponseListener<TransactionResponse>() {
            @Override
            public void onResponse(TransactionResponse dejavooTransactionResponse) {
                if (!isFinishing()) {
                    loadingFragment.dismiss();
                    if (dejavooTransactionResponse.getResultCode() == TransactionResponse.ResultCode.Failed) {
                        new StringBuilder().append("dejavooTransactionResponse fail:")
                                .append(dejavooTransactionResponse.getMessage());
                        CancelableDialog.showResourceText(TableListActivity.this, R.string.dialog_title_error,
                                getString(R.string.terminalFail) + ": " + dejavooTransactionResponse.getMessage());
                    } else {
                        CancelableDialog.showResourceText(TableListActivity.this, R.string.dialog_title_success,
                                "dejavooTransactionResponse success");
                        // The success dialog is shown before saving, so saving, printing and
                        // reloading happen while it is up.
                        saveSettlement(dejavooTransactionResponse, gateway);
                    }
                }
            }

            @Override
            public void onError(DejavooThrowable dejavooThrowable) {
                if (!isFinishing()) {
                    loadingFragment.dismiss();
                    CancelableDialog.showResourceText(TableListActivity.this, R.string.dialog_title_information,
                            getString(R.string.terminalException) + ": " + dejavooThrowable);
                }
                CrashReporter.recordError(dejavooThrowable);
            }

        });

    }

    /**
     * Every bar button goes to this activity's onClick, which tells them apart by identity, so a
     * new button needs both a listener here and a branch there.
     */
    private void initButtons() {
        tabButton = (Button) findViewById(R.id.menu_tab);
        deliveryButton = (Button) findViewById(R.id.menu_delivery);
        takeOutButton = (Button) findViewById(R.id.menu_takeout);
        orderButton = (Button) findViewById(R.id.menu_order);
        reservationButton = (Button) findViewById(R.id.menu_reservation);
        cashDrawerButton = (Button) findViewById(R.id.menu_cash_drawer);
        printListButton = (Button) findViewById(R.id.menu_print_list);
        moreButton = (ImageButton) findViewById(R.id.menu_more);
        tableGroupSpinner = findViewById(R.id.spTableGroup);
        tableGroupSpinner.setOnItemSelectedListener(this);
        deliveryButton.setOnClickListener(this);
        tabButton.setOnClickListener(this);
        takeOutButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        reservationButton.setOnClickListener(this);
        cashDrawerButton.setOnClickListener(this);
        printListButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

    }

    /**
     * Must run after setContentView and after printerSetting and hasRightFragment are set, since
     * updateMenuVisibility reads both; onCreate keeps that order.
     */
    private void initViews() {
        connectAppLayout = findViewById(R.id.connectAppLinear);
        wifiLayout = findViewById(R.id.wifiLinear);
        initButtons();
        // hide menu buttons base on enable status
        updateMenuVisibility();
    }

    public void onTableSelect(Table table, String syncTime) {
        tableFragment.selectTable(table);
    }

    /**
     * Splits each option on commas and keeps non-empty parts, then drops duplicates through a
     * HashSet, which does not keep order. For example "A,B", "B,,C" and "" yield A, B and C in any
     * order.
     */
    public void showSelectionDialog(List<String> filterOptions) {
        List<String> selectStrings = new ArrayList<>();
        for (String filterOptionString : filterOptions) {
            if (!TextUtils.isEmpty(filterOptionString)) {

                String[] options = filterOptionString.split(",");

                for (String option : options) {
                    if (!TextUtils.isEmpty(option)) {
                        selectStrings.add(option);
                    }
                }
            }
        }

        // unique option set
        Set<String> uniqueSet = new HashSet<>(selectStrings);
        selectStrings.clear();
        selectStrings.addAll(uniqueSet);

        ListDialog dialog = new ListDialog(this, selectStrings.toArray(new String[0]));
        dialog.setCancelable(true);
        dialog.show();

    }

    public void refreshTables(Map<String, Object> serviceData) {
        tableFragment.refreshTables(serviceData);
    }

    public void updatePrintListButton(List<PrintJob> printJobList) {
        // Shows the button only for a non-empty job list, overriding the GONE set in
        // updateMenuVisibility.
        if (printJobList.size() > 0) {
            printListButton.setVisibility(View.VISIBLE);
        } else {
            printListButton.setVisibility(View.GONE);
        }
    }

    public void refreshTableStatus(Map<String, Object> serviceData) {
        tableFragment.refreshTableStatus(serviceData);
    }

    public String getStaffName() {
        return user.getAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Restarts this screen by relaunching its own intent without animation; finish comes first
        // so the old instance does not remain below the new one.
        if (requestCode == 1) {
            Intent intentRestart = getIntent();
            intentRestart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intentRestart);
        } else if (requestCode == 8888) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps the newest TableFragment, since each group change in setupTableGroups attaches a fresh
     * one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof TableFragment) {
            tableFragment = (TableFragment) fragment;
        }
    }

    /**
     * Back is treated as logout, not plain back navigation.
     */
    @Override
    public void onBackPressed() {
        logout();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == deliveryButton) {
            Navigator.openDelivery(this);
        } else if (view == takeOutButton) {
            Navigator.openTakeOut(this, getString(R.string.takeoutName));
        } else if (view == tabButton) {
            Navigator.openTab(this, helper.getTabName());
        } else if (view == orderButton) {
            Intent intent = new Intent();
            intent.setClass(this, OpUnpaidOrderActivity.class);
            startActivity(intent);
        } else if (view == cashDrawerButton) {
            openCashDrawer();
        } else if (view == printListButton) {
            // Reloading failed jobs on dismiss refreshes the print list button after jobs were
            // handled in the dialog.
            Dialog dialog = new PrintJobDialog(this, presenter, hasRightFragment);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.loadFailedPrintJobs();
                }
            });
            dialog.show();
        } else if (view == reservationButton) {
            Navigator.openFeature("com.dormevo.ixvovex.feature.reservation", MgrReservationActivity.class, this);
        } else if (view == moreButton) {
            showMoreMenu(moreButton);
        }
    }

    /**
     * Registers the printer-fail receiver, then sets the layout and reads from it whether the
     * right pane is shown. Printer setting and table groups are loaded before initViews, which
     * reads them, and the adapter is set before setupTableGroups selects a position. A text/plain
     * share intent with non-empty text opens take-out, passing that text in place of the default
     * take-out name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wifiHelper = new WifiHelper(this);
        IntentFilter intentFilter = new IntentFilter("broadcastPrinterFail");
        printerFailReceiver = new PrinterFailReceiver();
        // RECEIVER_EXPORTED is passed on Android 13 and later, which accept an export flag; older
        // versions use the call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(printerFailReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(printerFailReceiver, intentFilter);
        }

        setContentView(R.layout.activity_fragment_table_list);
        View rightPart = findViewById(R.id.rightFragment);
        // A missing or hidden right pane both count as single-pane.
        hasRightFragment = rightPart != null && rightPart.getVisibility() == View.VISIBLE;

        printerSetting = app.getDefaultPrinterSetting();

        // load table group
        tableGroups = app.getTableGroups();

        activityHelper = new ReceiptPrinter(this);

        initViews();
        TableGroupAdapter
                adapter = new TableGroupAdapter(this, tableGroups, hasRightFragment);
        tableGroupSpinner.setAdapter(adapter);
        setupTableGroups();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String orderCode = intent.getStringExtra(Intent.EXTRA_TEXT);

        if (android.content.Intent.ACTION_SEND.equals(action) && "text/plain".equals(type) && !TextUtils.isEmpty(orderCode)) {
            // switch to take out
            Navigator.openTakeOut(this, orderCode);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(printerFailReceiver);
        super.onDestroy();
    }

    /**
     * Acts only when the picked group's id differs from the current one. The position is stored as
     * the mode first, so setupTableGroups, which reads the mode, picks this same position.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (selectedGroup.getTableGroupId() != tableGroups.get(position).getTableGroupId()) {
            // save selected position
            app.setMode(position);
            selectedGroup = tableGroups.get(position);
            setupTableGroups();
        }
    }

    /**
     * Logs the item's resource entry name, then dispatches on the id; unknown ids fall to default,
     * and it always returns true. onOptionsItemSelected reuses it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        AnalyticsHelper.logContentSelected("onClick", getResources().getResourceEntryName(menuItem.getItemId()));

        switch (menuItem.getItemId()) {

            case R.id.menuDrawer:
                openCashDrawer();
                break;
            case R.id.menuEndDay:
                presenter.endDay();
                break;
            case R.id.menuEndOfDay:
                showEndOfDayDialog();
                break;
            case R.id.menuTimeClock:
                Navigator.openFeature("com.dormevo.ixvovex.report.timeclock", WorkTimeActivity.class, this);
                break;
            case R.id.menuReportStaff:
                openStaffReport();
                break;
            case R.id.menuReportShift:
                presenter.openShiftReport(1);
                break;
            case R.id.menuReceipt:
                Navigator.openFeature("com.dormevo.ixvovex.report.sales", ReceiptListActivity.class, this);
                break;
            case R.id.menuReport:
                Navigator.openFeature("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class, this);
                break;
            case R.id.menuCustomer:
                Navigator.openCustomers(this);
                break;
            case R.id.menuReservation:
                Navigator.openFeature("com.dormevo.ixvovex.feature.reservation", MgrReservationActivity.class, this);
                break;
            case R.id.menuExpense:
                Navigator.openFeature("com.dormevo.ixvovex.report.expense", OpExpenseListActivity.class, this);
                break;
            case R.id.menuPayInOut:
                Navigator.openFeature("com.dormevo.ixvovex.feature.payinout", OpCashInOutActivity.class, this);
                break;
            case R.id.menuPayLater:
                Navigator.openFeature("com.dormevo.ixvovex.feature.paylater", PayLaterListActivity.class, this);
                break;
            case R.id.menuMember:
                Intent memberIntent = new Intent(this, MemberMainActivity.class);
                startActivity(memberIntent);
                break;
            case R.id.menuGiftCard:
                Intent giftCardIntent = new Intent(this, OpGiftCardListActivity.class);
                startActivity(giftCardIntent);
                break;
            case R.id.menuDatabase:
                Navigator.openDatabase(this);
                break;
            case R.id.menuSetting:
                openSettings();
                break;
            case R.id.menuTakeOut:
                Navigator.openTakeOut(this, getString(R.string.takeoutName));
                break;
            case R.id.menuDelivery:
                Navigator.openDelivery(this);
                break;
            case R.id.menuTab:
                Navigator.openTab(this, helper.getTabName());
                break;
            case R.id.menuPrintError:
                Dialog dialog = new PrintJobDialog(this, presenter, hasRightFragment);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.loadFailedPrintJobs();
                    }
                });
                dialog.show();
                break;
            case R.id.menuInviteFriends:
                inviteFriends();
                break;
            case R.id.menuServer:
                Intent serverIntent = new Intent(this, PurchaseActivity.class);
                startActivity(serverIntent);
                break;

            case R.id.menuLogout:
                logout();
                break;
            case R.id.menuReportTax:
                Navigator.openTaxReport(this);
                break;
            case R.id.menuReportVoid:
                Navigator.openVoidReport(this);
                break;
            case R.id.menuScan:
                presenter.startScan();
                break;
            case R.id.menuRefund:
                Navigator.openRefund(this, getString(R.string.lbRefund));
                break;
            case R.id.menuPurchase:
                Intent purchaseIntent = new Intent(this, PurchaseActivity.class);
                startActivity(purchaseIntent);
                break;
            case R.id.menuUnpaid:
                Navigator.openUnpaidOrders(this);
                break;
            case R.id.menuPreOrder:
                startActivity(new Intent(this, PreOrderActivity.class));
                break;
            case R.id.menuCustomerAppOrder:
                startActivity(new Intent(this, CustomerAppOrderActivity.class));
                break;
            // Settling needs a confirmation first; only onConfirm sends the request.
            case R.id.menuSettlement:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitle(R.string.msgConfirmSettlement);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        settleDefaultGateway();

                    }
                });
                confirmDialog.show();
                break;
            case R.id.menuSettlementHistory:
                Navigator.openSettlementHistory(this);
                break;
            case R.id.menuSettlementAll:
                ConfirmDialog confirmAllDialog = new ConfirmDialog(this);
                confirmAllDialog.setTitle(R.string.msgConfirmSettlement);
                confirmAllDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        settleAllGateways();

                    }
                });
                confirmAllDialog.show();
                break;
            case R.id.menuKooxlConsole:
                DriveUtil.openUrl(this, "https://console.example");
                break;
            case R.id.menuDeliveryOrder:
                startActivity(new Intent(this, OpDeliveryManageActivity.class));
                break;
            case R.id.menuEmail:
                ApkInstaller.shareApp(this);
                break;
            case R.id.menuInventory:
                Navigator.openFeature("com.dormevo.ixvovex.inventory.analyze", IaMainActivity.class, this);
                break;
            case R.id.menuSiInventory:
                Navigator.openFeature("com.dormevo.ixvovex.inventory.analyze", InventorySimpleMainActivity.class, this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reuses the popup dispatch, then lets the base class handle the item as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onMenuItemClick(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancelling here stops Wi-Fi polling while the screen is not in front; onResume starts a new
     * timer when needed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }
        if (pendingTimer != null) {
            pendingTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Wi-Fi panel and its polling run only when the setting requires Wi-Fi and Wi-Fi is
        // connected at resume time.
        if (helper.isRequireWifi() && wifiHelper.isWifiConnected()) {
            wifiLayout.setVisibility(View.VISIBLE);
            startWifiMonitor();
        } else {
            wifiLayout.setVisibility(View.GONE);
        }
        connectAppLayout.setVisibility(View.GONE);
        // Failed print jobs are reloaded on every resume so the print list button reflects jobs
        // that failed while away.
        presenter.loadFailedPrintJobs();
    }

    public void updateTableItems(Map<String, Object> result, Table table, int orderInFo) {
        tableFragment.updateTableItems(result, table, orderInFo);

    }


    /**
     * Prints a settlement receipt as a task callback for PrintTask; errorCode carries the result
     * from doInBackground to onPostExecute, with 0 meaning nothing is shown.
     */
    private class SettlementPrintTask implements TaskCallback {
        private final PaymentSettlement settlement;
        private int errorCode;

        SettlementPrintTask(PaymentSettlement settlement) {
            this.settlement = settlement;
        }

        @Override
        public void onPostExecute() {

            if (errorCode != 0) {
                // The int goes to Toast.makeText as a string resource id, the message id taken
                // from ErrorCodes.
                Toast.makeText(TableListActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            try {

                // With the printer disabled nothing prints and errorCode stays 0, so no toast
                // appears.
                if (printerSetting.isEnable()) {
                    // Prints from a clone with the drawer option off, so the settlement receipt
                    // does not open the cash drawer and the shared printerSetting stays unchanged.
                    POSPrinterSetting tmpSetting = printerSetting.clone();
                    tmpSetting.setEnableDrawer(false);
                    activityHelper.printPaymentSettlement(tmpSetting, settlement);
                    errorCode = 0;
                }
            } catch (Exception ex) {
                // Any exception from printing becomes a message id for the toast and is also
                // recorded.
                errorCode = ErrorCodes.getMessageId(ex);
                CrashReporter.recordError(ex);
            }

        }
    }

    /**
     * Reloads failed print jobs whenever the broadcastPrinterFail broadcast arrives, so the print
     * list button can appear without a resume.
     */
    private class PrinterFailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadFailedPrintJobs();
        }
    }
}
