/*
 * Shows the table-ordering home screen. It puts the selected table group's tables in a fragment,
 * shows or hides toolbar buttons and popup menu entries, and routes clicks to other screens or to
 * presenter calls. Visibility depends on helper mode flags, printer settings and app.hasRight
 * checks. The presenter sends loaded tables, orders, reservations and print jobs back through the
 * OrderTableView methods, which pass them to the table fragment recorded in onAttachFragment.
 * onCreate registers a printer-failure receiver that onDestroy unregisters, onResume starts
 * battery polling and reloads pending print jobs, and onPause cancels the timers. The settlement
 * actions send settle requests to payment gateways, then print and save each response that did not
 * fail.
 */
package com.dormevo.ixvovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dialog.ButtonDialog;
import dialog.CancelableDialog;

import callbacks.ResponseListener;

import com.dormevo.pos.bean.Company;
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
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dvmms.dejapay.exception.DejavooThrowable;

import androidx.activity.result.contract.ActivityResultContracts;

import app.presenter.OrderTablePresenter;
import ui.OrderTableView;

import app.dialog2.ItemSearchDialog2;
import app.dialog2.PrintJobDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util2.CrashReporter;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

import resources.ResourceIds;

import task.PrintTask;
import task.TaskCallback;

import app.ui.helpers.DateUtils;

import responses.TransactionResponse;

import app.settings.FragmentAttachListener;
import app.settings.MessageDialog;

import app.util.BackPressUtil;
import util.BatteryMonitor;
import app.ui.helpers.ValueParser;
import app.util.DriveUtil;
import app.resources2.MenuIds;

public class OrderTableActivity
        extends BasePresenterActivity<OrderTableView, OrderTablePresenter>
        implements FragmentAttachListener, OrderTableView {

    /**
     * Set only in onAttachFragment, not by refreshTableGroup's local variable of the same name.
     * Every method that forwards presenter results to it expects a table fragment to have attached
     * first.
     */
    private OrderTableFragment tableFragment;
    /**
     * The group whose tables are on screen. refreshTableGroup picks it by the index app.getMode(),
     * and showTableGroupMenu replaces it when the user chooses another group.
     */
    private TableGroup selectedTableGroup;
    /**
     * Read once in onCreate. The item ids that showTableGroupMenu adds are positions in this list,
     * so the list must not change while that popup is open.
     */
    private List<TableGroup> tableGroups;

    /**
     * Created on the main thread in startBatteryPolling. The timer thread sends it messages so the
     * battery views are only touched from the thread that created them.
     */
    private Handler batteryHandler;
    /**
     * A cancelled Timer cannot be scheduled again, so startBatteryPolling creates a new one on
     * each resume after onPause cancels the old one.
     */
    private Timer batteryTimer;
    private Timer pauseTimer;
    private BatteryMonitor batteryInfo;

    private Button tableGroupButton;
    private Button newOrderButton;
    private Button printButton;
    private Button customerButton;
    private Button settingsButton;
    private Button reservationButton;
    private Button printJobButton;
    private Button syncButton;
    private ImageButton moreButton;
    private LinearLayout batteryLayout;
    /**
     * True only when the layout has a drawerImage view and it is visible. It hides the sync and
     * reservation buttons, changes which menu items are removed, and is passed to PrintJobDialog.
     */
    boolean drawerVisible;

    /**
     * The default printer setting read in onCreate. Its enable and drawer flags gate the sync
     * button and the open-drawer menu item. SettlementCallback prints with a clone of it.
     */
    private POSPrinterSetting printerSetting;
    private ReceiptPrinter paymentProcessor;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired over the
     * activity's life.
     */
    private PrinterFailReceiver printerFailReceiver;

    /**
     * Any result from the started activity restarts this activity; the ActivityResult itself is
     * never read.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::restartActivity
    );

    /**
     * Turns the level sent by startBatteryPolling into an icon. Levels 81 to 100 show full, 51 to
     * 80 high, and 21 to 50 medium. Anything else, including the -1 sent when there is no battery,
     * shows low. For example, level 65 fails the first test and passes the second, so the icon is
     * batteryHigh.
     */
    private static class BatteryLevelHandler extends Handler {
        private final ImageView levelIcon;
        private final TextView percentageText;

        public BatteryLevelHandler(ImageView icon, TextView text) {
            levelIcon = icon;
            percentageText = text;
        }

        @Override
        public void handleMessage(Message input) {
            // The keys "percentage" and "level" must match the ones the polling task puts in its
            // Bundle.
            String percentage = input.getData().getString("percentage");
            int level = input.getData().getInt("level");
            percentageText.setText(percentage);
            if (level <= 100 && level > 80) {
                levelIcon.setImageResource(DrawableRes.batteryFull);
            } else if (level <= 80 && level > 50) {
                levelIcon.setImageResource(DrawableRes.batteryHigh);
            } else if (level <= 50 && level > 20) {
                levelIcon.setImageResource(DrawableRes.batteryMedium);
            } else {
                levelIcon.setImageResource(DrawableRes.batteryLow);
            }
        }
    }

    void finishAndGoHome() {
        finish();
        FeatureUtil.goHome(this);
    }

    /**
     * First sets each button from its helper mode flag. The later rights and drawer checks can
     * only hide a button, never show it again, so a button stays visible only if its mode flag and
     * every later check allow it. For example, with delivery on but hasRight(1002, 1) false,
     * printButton is made visible and then hidden. printJobButton always starts hidden here;
     * updatePrintJobs shows it once jobs are pending.
     */
    private void updateButtonVisibility() {
        newOrderButton.setText(helper.getTabName());
        customerButton.setText(helper.getTakeoutName());
        printJobButton.setVisibility(View.GONE);

        if (helper.isTakeOut()) {
            customerButton.setVisibility(View.VISIBLE);
        } else {
            customerButton.setVisibility(View.GONE);
        }

        if (helper.isDelivery()) {
            printButton.setVisibility(View.VISIBLE);
        } else {
            printButton.setVisibility(View.GONE);
        }

        if (helper.isBarTab()) {
            newOrderButton.setVisibility(View.VISIBLE);
        } else {
            newOrderButton.setVisibility(View.GONE);
        }

        if (helper.isReservation()) {
            reservationButton.setVisibility(View.VISIBLE);
        } else {
            reservationButton.setVisibility(View.GONE);
        }

        // Without the drawer image, sync and reservation are hidden whatever their flags say. With
        // it, sync also needs the printer and its drawer both enabled.
        if (!drawerVisible) {
            syncButton.setVisibility(View.GONE);
            reservationButton.setVisibility(View.GONE);
        } else if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            syncButton.setVisibility(View.GONE);
        }

        if (!app.hasRight(1002, 1)) {
            printButton.setVisibility(View.GONE);
        }

        if (app.hasFunctionId(12200) || !app.hasRight(1003, 1)) {
            customerButton.setVisibility(View.GONE);
        }

        if (!app.hasRight(1004, 1)) {
            newOrderButton.setVisibility(View.GONE);
        }

        // Settings stays visible if any one of the three rights holds, and is hidden only when all
        // three are missing.
        if (!app.hasRight(1001, 32768) && !app.hasRight(1002, 256) && !app.hasRight(1004, 8192)) {
            settingsButton.setVisibility(View.GONE);
        }

        if (!app.hasRight(1007, 1)) {
            reservationButton.setVisibility(View.GONE);
        }

        if (!app.hasRight(1005, 1)) {
            syncButton.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps a PrinterSettingTask for the current printer setting in a PrintTask and starts it on
     * the shared AsyncTask thread pool, so the UI thread does not wait. The sync button and the
     * open-drawer menu item both end here.
     */
    void runSyncTask() {
        PrinterSettingTask task = new PrinterSettingTask(this, printerSetting);
        PrintTask syncTask = new PrintTask(task, this);
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    void showTableDialog() {
        OrderTableOptionsFragment fragment = new OrderTableOptionsFragment();
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The target screen receives report type 1 under the key "bundleReportType".
     */
    void openReportList() {
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundleReportType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Prunes the popup menu after it is inflated; it only removes items and never adds them. Some
     * ids, such as purchase, other, print job, drive, receipt history, check out, confirm, menu
     * manager, cancel and reload, are removed with no condition. Others are tested more than once;
     * removing an id that is already gone leaves the menu unchanged. So an item stays only if
     * every test that applies to it keeps it.
     */
    private void removeMenuItems(Menu menuMain) {
        menuMain.removeItem(ViewIds.menuPurchase);
        if (drawerVisible) {
            menuMain.removeItem(ViewIds.menuOpenDrawer);
            menuMain.removeItem(ViewIds.menuReservation);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menuMain.removeItem(ViewIds.menuOpenDrawer);
        }

        if (!app.hasRight(1007, 1)) {
            menuMain.removeItem(ViewIds.menuReservation);
        }
        menuMain.removeItem(ViewIds.menuOther);
        menuMain.removeItem(ViewIds.menuPrintJob);
        if (user.getRole() != 0) {
            menuMain.removeItem(ViewIds.menuRegister);
            menuMain.removeItem(ViewIds.menuDrive);
        }

        menuMain.removeItem(ViewIds.menuDrive);

        if (!helper.isDelivery() || !app.hasRight(1006, 1)) {
            menuMain.removeItem(ViewIds.menuDelivery);
        }

        if (!helper.isReservation() || !app.hasRight(1007, 1)) {
            menuMain.removeItem(ViewIds.menuReservation);
        }

        if (app.hasFunctionId(12101) || !app.hasRight(1020, 1)) {
            menuMain.removeItem(ViewIds.menuPayLater);
        }

        if (!app.hasRight(1012, 1)) {
            menuMain.removeItem(ViewIds.menuReceipt);
        }

        if (!app.hasRight(1013, 1)) {
            menuMain.removeItem(ViewIds.menuCompanyReport);
            menuMain.removeItem(ViewIds.menuOrderDetails);
        }

        if (!helper.isUseEndOfDayReport() || !app.hasRight(1013, 4)) {
            menuMain.removeItem(ViewIds.menuTableOptions);
        }

        if (!app.hasRight(1014, 1)) {
            menuMain.removeItem(ViewIds.menuReport);
        }

        if (!helper.isUseEndOfDayReport() || !app.hasRight(1014, 8)) {
            menuMain.removeItem(ViewIds.menuStartOrder);
        }

        if (!app.hasRight(1015, 1)) {
            menuMain.removeItem(ViewIds.menuTax);
        }

        // Here and in the checks below, an entry is removed when
        // FunctionPermissionUtil.isFunctionAvailable returns true for the given id.
        if (FunctionPermissionUtil.isFunctionAvailable(1028)) {
            menuMain.removeItem(ViewIds.menuGiftCard);
        }

        if (!app.hasRight(1009, 1)) {
            menuMain.removeItem(ViewIds.menuPayInOut);
        }

        if (!app.hasRight(1011, 1)) {
            menuMain.removeItem(ViewIds.menuWorkingHour);
        }

        if (!app.hasRight(1008, 1)) {
            menuMain.removeItem(ViewIds.menuExpense);
        }

        if (!app.hasRight(1005, 1)) {
            menuMain.removeItem(ViewIds.menuOpenDrawer);
        }

        if (!app.hasRight(1016, 1)) {
            menuMain.removeItem(ViewIds.menuDataSync);
        }

        if (!app.hasRight(1010, 2)) {
            menuMain.removeItem(ViewIds.menuPrinterSetup);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1027)) {
            menuMain.removeItem(ViewIds.menuMember);
        }

        // The inventory entries depend on helper.getInventoryManageModule(). menuIsMain can stay
        // only when the module is 1 and menuIaMain only when it is 2, so at most one of them is
        // shown.
        if (FunctionPermissionUtil.isFunctionAvailable(1022) || helper.getInventoryManageModule() != 1) {
            menuMain.removeItem(ViewIds.menuIsMain);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1023) || helper.getInventoryManageModule() != 2) {
            menuMain.removeItem(ViewIds.menuIaMain);
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1029) || !app.hasRight(1029, 1)) {
            menuMain.removeItem(ViewIds.menuReceiptHistory);
        }

        menuMain.removeItem(ViewIds.menuReceiptHistory);

        if (FunctionPermissionUtil.isFunctionAvailable(1012) || !app.hasRight(1012, 4)) {
            menuMain.removeItem(ViewIds.menuCheckOut);
        }
        menuMain.removeItem(ViewIds.menuCheckOut);

        // Tax is removed here when the company has tax turned off, even if hasRight(1015, 1) kept
        // it above.
        if (!company.isTaxEnable()) {
            menuMain.removeItem(ViewIds.menuTax);
        }

        menuMain.removeItem(ViewIds.menuConfirm);
        menuMain.removeItem(ViewIds.menuMenuManager);
        menuMain.removeItem(ViewIds.menuCancel);
        menuMain.removeItem(ViewIds.menuReload);

        if (!helper.isKooxlEnable()) {
            menuMain.removeItem(ViewIds.menuWebsite);
        }

        if (!helper.isReservation()) {
            menuMain.removeItem(ViewIds.menuReservation);
        }

        menuMain.removeItem(ViewIds.menuPrintJob);

        if (!app.hasRight(1007, 1)) {
            menuMain.removeItem(ViewIds.menuReservation);
        }

        if (!app.hasRight(1005, 1)) {
            menuMain.removeItem(ViewIds.menuOpenDrawer);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menuMain.removeItem(ViewIds.menuOpenDrawer);
        }
    }

    /**
     * Finds the battery views, replaces any running timer so repeated resumes do not stack timers,
     * and schedules a task. The task first runs after 1000 ms and then every 5000 ms on the
     * Timer's own thread. Each run packs the percentage text and numeric level into a Message for
     * batteryHandler, which is built at the end of this method.
     */
    private void startBatteryPolling() {
        ImageView batteryIcon = (ImageView) findViewById(ViewIds.ivBattery);
        TextView percentageLevel = (TextView) findViewById(ViewIds.tvBattery);

        if (batteryTimer != null) {
            batteryTimer.cancel();
        }

        batteryTimer = new Timer();

        batteryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The monitor's percentage string is used twice: it is shown with a "%" suffix and
                // parsed as the numeric level. With no battery the text is "X" and the level -1,
                // which the handler maps to the low icon.
                if (batteryInfo.hasBattery()) {
                    bundle.putString("percentage", batteryInfo.getPercentage() + "%");
                    bundle.putInt("level", Integer.parseInt(batteryInfo.getPercentage()));
                } else {
                    bundle.putString("percentage", "X");
                    bundle.putInt("level", -1);
                }
                msg.setData(bundle);
                batteryHandler.sendMessage(msg);
            }

        }, 1000, 5000);

        batteryHandler = new BatteryLevelHandler(batteryIcon, percentageLevel);
    }

    /**
     * Chooses the group at index app.getMode() when that index is in range, and the first group
     * otherwise. For example, mode 3 with two groups falls back to index 0. It then swaps a new
     * OrderTableFragment into tableContainer, with the group passed as the parcelable
     * "bundleTableGroup". With an empty list no fragment is shown. The group button is visible
     * only when there are at least two groups to switch between.
     */
    private void refreshTableGroup() {
        if (!tableGroups.isEmpty()) {
            if (app.getMode() < tableGroups.size()) {
                selectedTableGroup = tableGroups.get(app.getMode());
            } else {
                selectedTableGroup = tableGroups.get(0);
            }

            tableGroupButton.setText(selectedTableGroup.getName());

            // show the tables of the selected group
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // This local is separate from the field. setAttachListener hands the new fragment this
            // activity as its FragmentAttachListener, and the field is updated in
            // onAttachFragment.
            OrderTableFragment tableFragment = new OrderTableFragment();
            tableFragment.setAttachListener(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleTableGroup", selectedTableGroup);
            tableFragment.setArguments(bundle);
            fragmentTransaction.replace(ViewIds.tableContainer, tableFragment);
            fragmentTransaction.commit();
        }

        if (tableGroups.size() > 1) {
            tableGroupButton.setVisibility(View.VISIBLE);
        } else {
            tableGroupButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes and then restarts this activity with its original intent and no transition
     * animation. The new instance runs onCreate again, so it reloads the printer setting, the
     * table groups and the button states.
     */
    void restartActivity(ActivityResult result) {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    /**
     * The launcher's callback is restartActivity, so when the started screen returns, this screen
     * is rebuilt.
     */
    private void launchActivityForResult() {
        FeatureUtil.openForResult(this, activityResultLauncher);
    }

    /**
     * Inflates the full order-table menu, prunes it with removeMenuItems, then shows it. Each
     * popup gets a new OrderOptionsMenuListener bound to this activity.
     */
    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(new OrderOptionsMenuListener(this, getResources()));
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(MenuIds.menuOrderTable, popupMenu.getMenu());
        removeMenuItems(popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Target of the menuOther item.
     */
    void doNothing() {
        // No-op
    }

    /**
     * Builds one PaymentSettlement from a gateway's settle response, stamped with the current time
     * and the logged-in staff account. The batch number comes from the response, and the
     * transaction count, tip and total come from its field map under "NumTrans", "TipAmt" and
     * "TotalAmt". The gateway and register ids come from the gateway.
     */
    private void saveSettlement(TransactionResponse response, PaymentGateway paymentGateway) {
        PaymentSettlement settlement = new PaymentSettlement();
        settlement.setSettlementTime(DateUtils.currentTime());
        Map<String, String> output = response.getFields("");
        settlement.setBatchNum(String.valueOf(response.getBatchNumber("")));
        settlement.setNumTrans(ValueParser.parseIntOrZero(output.get("NumTrans")));
        settlement.setTipAmt(ValueParser.parseDouble(output.get("TipAmt")));
        settlement.setTotalAmt(ValueParser.parseDouble(output.get("TotalAmt")));
        settlement.setPaymentGatewayId(paymentGateway.getId());
        settlement.setRegisterId(paymentGateway.getRegisterId());
        settlement.setStaffName(user.getAccount());
        List<PaymentSettlement> list = new ArrayList<>();
        list.add(settlement);
        // The close-out print runs on the thread pool, and the settlements are saved right away
        // without waiting for the print to finish. The print works from the settlement object
        // captured here.
        PrintTask task = new PrintTask(new SettlementCallback(settlement), this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        presenter.savePayments(list);
    }

    /**
     * Sends one settle request for each enabled gateway in app.getPaymentGateways() and skips
     * disabled ones. Each request gets its own non-cancelable loading dialog. The loop starts
     * every request without waiting, so several can be in flight at once. Each callback dismisses
     * its own dialog and shows a toast with the gateway name and a success or failure message.
     */
    void payAllGateways() {
        List<PaymentGateway> gateways = app.getPaymentGateways();
        for (PaymentGateway paymentGateway : gateways) {
            if (paymentGateway.isEnable()) {
                paymentGateway.getName();
                MessageDialog loading = MessageDialog.newInstance(getString(ResourceIds.msgProcessing));
                loading.setCancelable(false);
                getSupportFragmentManager().beginTransaction().add(loading, "loadingFragment").commit();
                DejaPayGateway request = new DejaPayGateway(paymentGateway);
                request.createClient().sendRequest(request.createSettleRequest(), new ResponseListener<TransactionResponse>() {
                    @Override
                    public void onError(DejavooThrowable throwable) {
                        // Skips UI work when the activity is finishing; the error is still
                        // reported to CrashReporter either way.
                        if (!isFinishing()) {
                            loading.dismiss();
                            String msg = paymentGateway.getName() + " " + getString(ResourceIds.msgFailed);
                            Toast.makeText(
                                    OrderTableActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                        CrashReporter.recordError(throwable);
                    }

                    @Override
                    public void onResponse(TransactionResponse response) {
                        // The settlement is saved before the finishing check, so a result that did
                        // not fail is kept even if the screen is closing.
                        if (response.getResultCode() != TransactionResponse.ResultCode.Failed) {
                            saveSettlement(response, paymentGateway);
                        }
                        if (!isFinishing()) {
                            loading.dismiss();
                            if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                                String msgTitle = getTitle().toString();
                                response.getMessage();
                                String msg = paymentGateway.getName() + " " + getString(ResourceIds.msgFailed);
                                Toast.makeText(OrderTableActivity.this, msg,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                String msg = paymentGateway.getName() + " " + getString(ResourceIds.msgSuccess);
                                Toast.makeText(OrderTableActivity.this, msg,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Settles only the gateway from app.getPaymentGateway(), with one loading dialog. It follows
     * the same save-then-check order as payAllGateways. Results appear in dialogs instead of
     * toasts: the throwable's text on error, the response message on failure, or a fixed success
     * text.
     */
    void payDefaultGateway() {
        MessageDialog loading = MessageDialog.newInstance(getString(ResourceIds.msgProcessing));
        loading.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(loading, "loadingFragment").commit();
        PaymentGateway paymentGateway = app.getPaymentGateway();
        DejaPayGateway request = new DejaPayGateway(paymentGateway);
        request.createClient().sendRequest(request.createSettleRequest(), new ResponseListener<TransactionResponse>() {
            @Override
            public void onError(DejavooThrowable throwable) {
                if (!isFinishing()) {
                    loading.dismiss();
                    String msg = throwable.toString();
                    CancelableDialog.showResourceText(
                            OrderTableActivity.this, ResourceIds.titleRequestError, msg);
                }
                CrashReporter.recordError(throwable);
            }

            @Override
            public void onResponse(TransactionResponse response) {
                // Any result code other than Failed counts as success and is saved and printed.
                if (response.getResultCode() != TransactionResponse.ResultCode.Failed) {
                    saveSettlement(response, paymentGateway);
                }
                if (!isFinishing()) {
                    loading.dismiss();
                    if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                        String msgTitle = getTitle().toString();
                        response.getMessage();
                        CancelableDialog.showResourceText(OrderTableActivity.this,
                                ResourceIds.titleTransactionFailed, response.getMessage());
                    } else {
                        int title = ResourceIds.dialogTitle;
                        CancelableDialog.showResourceText(
                                OrderTableActivity.this, title, "dejavooTransactionResponse success");
                    }
                }
            }
        });
    }

    /**
     * Looks up every toolbar button and points its clicks at this activity. onClick here first
     * calls the base class's onClick and then compares the view against these fields, so each
     * field must be bound before a click arrives.
     */
    private void bindViews() {
        newOrderButton = (Button) findViewById(ViewIds.btnNewOrder);
        printButton = (Button) findViewById(ViewIds.btnPrint);
        customerButton = (Button) findViewById(ViewIds.btnCustomer);
        settingsButton = (Button) findViewById(ViewIds.btnSettings);
        reservationButton = (Button) findViewById(ViewIds.btnReservation);
        syncButton = (Button) findViewById(ViewIds.btnSync);
        printJobButton = (Button) findViewById(ViewIds.btnPrintJob);
        moreButton = (ImageButton) findViewById(ViewIds.btnMore);

        tableGroupButton = (Button) findViewById(ViewIds.btnTableGroup);
        tableGroupButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        newOrderButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        reservationButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        printJobButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Views must be bound before updateButtonVisibility reads them. That method also reads
     * printerSetting, which onCreate loads before calling this.
     */
    private void initViews() {
        batteryLayout = (LinearLayout) findViewById(ViewIds.layoutBattery);
        bindViews();
        updateButtonVisibility();
    }

    /**
     * Used as the back-press guard's callback. It finishes and goes home, then returns true.
     */
    boolean exitActivity() {
        finishAndGoHome();
        return true;
    }

    public void selectTable(Table table) {
        tableFragment.chooseGuestCount(table);
    }

    @Override
    protected OrderTablePresenter createPresenter() {
        return new OrderTablePresenter(this);
    }

    /**
     * Splits each non-empty string on commas and drops empty pieces. It then removes duplicates
     * through a HashSet, so the dialog's order is the set's order, not the input order. For
     * example, ["A,B", "B,,C", ""] gives the pieces A, B, B, C, and the dialog shows A, B and C
     * once each.
     */
    public void showUniqueItems(List<String> list) {
        List<String> items = new ArrayList<>();
        for (String listItem : list) {
            if (!TextUtils.isEmpty(listItem)) {
                String[] pieces = listItem.split(",");
                for (String piece : pieces) {
                    if (!TextUtils.isEmpty(piece)) {
                        items.add(piece);
                    }
                }
            }
        }
        HashSet<String> uniqueItem = new HashSet<>(items);
        items.clear();
        items.addAll(uniqueItem);
        ItemSearchDialog2 itemListDialog = new ItemSearchDialog2(this, items);
        itemListDialog.setCancelable(true);
        itemListDialog.show();
    }

    public void onOrdersLoaded(ApiResponse<List<Order>> response) {
        tableFragment.showOrders(response);
    }

    /**
     * Any non-empty list shows the print job button, and an empty one hides it.
     */
    public void updatePrintJobs(List<PrintJob> result) {
        if (!result.isEmpty()) {
            printJobButton.setVisibility(View.VISIBLE);
        } else {
            printJobButton.setVisibility(View.GONE);
        }
    }

    public void onTablesLoaded(ApiResponse<List<Table>> response) {
        tableFragment.showTables(response);
    }

    public String getUserAccount() {
        return user.getAccount();
    }

    public void onReservationsLoaded(ApiResponse<List<Reservation>> response, Table table) {
        tableFragment.checkReservation(response, table);
    }

    /**
     * Keeps the most recently attached OrderTableFragment. Other fragments, such as loading
     * dialogs or the options dialog, do not change the field.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof OrderTableFragment) {
            tableFragment = (OrderTableFragment) fragment;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Views are matched by identity against the bound fields. The print button opens the
        // customer screen with empty text, and the customer button passes the takeout name.
        if (view == tableGroupButton) {
            showTableGroupMenu();
        } else if (view == printButton) {
            FeatureUtil.openCustomer(this, "");
        } else if (view == customerButton) {
            FeatureUtil.openCustomer(this, helper.getTakeoutName());
        } else if (view == newOrderButton) {
            // A new tab order uses order type 3, one guest, the tab name as table name, the
            // current user as waiter and the default printer. Before the order editor opens, it is
            // given currency names passed through extractBeforeParens and the company exchange
            // rate.
            Order order = new Order();
            order.setOrderType(3);
            order.setReceiptPrinterId(app.getDefaultPrinterSetting().getId());
            order.setOrderTime(DateUtils.currentTime());
            order.setPersonNum(1);
            order.setTableName(helper.getTabName());
            order.setWaiterName(app.getCurrentUser().getAccount());
            order.setTransactionTime(DateUtils.currentTimeMillis());

            Company company = app.getCompany();
            order.setBaseCurrency(ValueParser.extractBeforeParens(company.getCurrency()));
            order.setForeignCurrency(ValueParser.extractBeforeParens(company.getForeignCurrency()));
            order.setExchangeRate(company.getExchangeRate());
            FeatureUtil.openOrderEditor(this, order, false);
        } else if (view == settingsButton) {
            FeatureUtil.openSettings(this);
        } else if (view == syncButton) {
            runSyncTask();
        } else if (view == printJobButton) {
            // Pending jobs reload when the dialog closes, so the button's visibility follows any
            // jobs handled inside it.
            PrintJobDialog dialog = new PrintJobDialog(this, presenter, drawerVisible);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    presenter.loadPendingPrintJobs();
                }
            });
            dialog.show();
        } else if (view == reservationButton) {
            FeatureUtil.openFeature("com.dormevo.ixvovex.feature.reservation", MgrReservationActivity.class, this);
        } else if (view == moreButton) {
            showMoreMenu(moreButton);
        }
    }

    /**
     * Order matters here. drawerVisible can only be read after setContentView, and the printer
     * setting and table groups must be loaded before initViews and refreshTableGroup use them. A
     * plain-text ACTION_SEND intent with non-empty text opens the customer screen with that text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        batteryInfo = new BatteryMonitor(this);

        printerFailReceiver = new PrinterFailReceiver();
        // The flags argument to registerReceiver exists from API 33 (TIRAMISU).
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app reach the
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(printerFailReceiver, new IntentFilter("broadcastPrinterFail"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(printerFailReceiver, new IntentFilter("broadcastPrinterFail"));
        }
        setContentView(LayoutIds.activityOrderTable);

        View drawerImage = findViewById(ViewIds.drawerImage);
        // drawerImage is null-checked because the inflated layout may not contain that view.
        drawerVisible = drawerImage != null && drawerImage.getVisibility() == View.VISIBLE;

        printerSetting = app.getDefaultPrinterSetting();
        tableGroups = app.getTableGroups();
        paymentProcessor = new ReceiptPrinter(this);

        initViews();
        refreshTableGroup();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)
                && !TextUtils.isEmpty(text)) {
            FeatureUtil.openCustomer(this, text);
        }

        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::exitActivity);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(printerFailReceiver);
        super.onDestroy();
    }

    /**
     * Cancels the battery timer so it stops posting while the screen is hidden; onResume starts a
     * new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (batteryTimer != null) {
            batteryTimer.cancel();
        }
        if (pauseTimer != null) {
            pauseTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Battery polling runs only in full-screen mode, which hides the status bar and its battery,
        // and only when the device has a battery.
        if (helper.isFullScreen() && batteryInfo.hasBattery()) {
            batteryLayout.setVisibility(View.VISIBLE);
            startBatteryPolling();
        } else {
            batteryLayout.setVisibility(View.GONE);
        }

        // Pending print jobs reload on every resume so that jobs left by other screens show up.
        presenter.loadPendingPrintJobs();
    }

    /**
     * Fills a popup with one item per group, using the group's list position as the item id. A
     * choice is ignored when its table group id matches the current one. Otherwise app.setMode
     * stores the index, so refreshTableGroup and later screens select the same group. For example,
     * choosing the third group stores mode 2 and shows tableGroups.get(2).
     */
    private void showTableGroupMenu() {
        PopupMenu popupMenu = new PopupMenu(this, tableGroupButton);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (selectedTableGroup.getTableGroupId() != tableGroups.get(id).getTableGroupId()) {
                    app.setMode(id);
                    selectedTableGroup = tableGroups.get(id);
                    refreshTableGroup();
                }
                return true;
            }
        });
        Menu m = popupMenu.getMenu();
        for (int i = 0; i < tableGroups.size(); i++) {
            m.add(0, i, 0, tableGroups.get(i).getName());
        }
        popupMenu.show();
    }

    /**
     * A printer failure broadcast reloads the pending print jobs.
     */
    private class PrinterFailReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadPendingPrintJobs();
        }
    }

    /**
     * Prints one settlement, driven by the PrintTask that saveSettlement starts on the thread
     * pool. doInBackground prints only when the printer is enabled. It prints with a clone whose
     * drawer flag is off, so the shared printerSetting keeps its own flag. errorCode stays 0 when
     * nothing is printed or printing succeeds. An exception becomes a code from ErrorCodes and is
     * reported.
     */
    private class SettlementCallback
            implements TaskCallback {
        private final PaymentSettlement settlement;
        private int errorCode;

        SettlementCallback(PaymentSettlement settlement) {
            this.settlement = settlement;
        }

        @Override
        public void doInBackground() {
            try {
                if (printerSetting.isEnable()) {
                    POSPrinterSetting setting = printerSetting.clone();
                    setting.setEnableDrawer(false);
                    paymentProcessor.printPaymentSettlement(setting, settlement);
                    errorCode = 0;
                }
            } catch (Exception e) {
                errorCode = ErrorCodes.getErrorCode(e);
                CrashReporter.recordError(e);
            }
        }

        /**
         * Toast.makeText with an int argument treats that int as a string resource id, so a
         * nonzero errorCode is shown as the string resource with that id.
         */
        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                Toast.makeText(OrderTableActivity.this,
                        errorCode, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Popup menu listener for showMoreMenu. It is a static nested class, so it reaches the
     * activity only through the reference given to it, and it calls the activity's package-private
     * methods and presenter. invokePayAll and invokePayDefault are static entry points to the
     * private settlement actions.
     */
    static class OrderOptionsMenuListener
            extends DebouncedMenuItemListener {
        final OrderTableActivity activity;

        OrderOptionsMenuListener(
                OrderTableActivity activity,
                Resources resources
        ) {
            super(resources);
            this.activity = activity;
        }

        public static void invokePayAll(OrderOptionsMenuListener target) {
            target.payAll();
        }

        public static void invokePayDefault(OrderOptionsMenuListener target) {
            target.payDefault();
        }

        private void payDefault() {
            activity.payDefaultGateway();
        }

        private void payAll() {
            activity.payAllGateways();
        }

        /**
         * Dispatches on the selected item id; an unmatched id does nothing. Many entries open a
         * feature by key and activity class through FeatureUtil.openFeature. The open-drawer item
         * runs the same runSyncTask as the sync button, while menuReload calls the presenter's
         * openCashDrawer.
         */
        @Override
        protected void onItemSelected(MenuItem menuItem) {
            int itemId = menuItem.getItemId();

            if (itemId == ViewIds.menuReservation) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.feature.reservation", MgrReservationActivity.class, activity);
            } else if (itemId == ViewIds.menuPrintJob) {
                PrintJobDialog dialog = new PrintJobDialog(activity, activity.presenter, activity.drawerVisible);
                dialog.setOnDismissListener(new OrderTableMenuDismissListener(this));
                dialog.show();
            } else if (itemId == ViewIds.menuOpenDrawer) {
                activity.runSyncTask();
            } else if (itemId == ViewIds.menuCheckOut) {
                // The check-out order has id -1, status 4 and order type 1. Its table name and
                // refund reason are both the check-out label. Waiter and printer come from the
                // global POSApp instance, not from the activity.
                POSApp appState = POSApp.getInstance();
                Order checkout = new Order();
                checkout.setWaiterName(appState.getCurrentUser().getAccount());
                checkout.setReceiptPrinterId(appState.getDefaultPrinterSetting().getId());
                checkout.setStatus(4);
                checkout.setOrderType(1);
                checkout.setTableName(activity.getString(ResourceIds.lblCheckOut));
                checkout.setId(-1L);
                checkout.setRefundReason(activity.getString(ResourceIds.lblCheckOut));
                checkout.setGoActivityNumber(1);
                checkout.setTransactionTime(DateUtils.currentTimeMillis());
                FeatureUtil.openOrderEditor(activity, checkout, false);
            } else if (itemId == ViewIds.menuPayInOut) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.feature.payinout", OpCashInOutActivity.class, activity);
            } else if (itemId == ViewIds.menuPrinterSetup) {
                FeatureUtil.openPrinterSetup(activity);
            } else if (itemId == ViewIds.menuMember) {
                activity.startActivity(new Intent(activity, MgrMemberCategoryActivity.class));
            } else if (itemId == ViewIds.menuDelivery) {
                Intent intentDelivery = new Intent(activity, OpDeliveryManageActivity.class);
                activity.startActivity(intentDelivery);
            } else if (itemId == ViewIds.menuPayLater) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.feature.paylater", OpPayLaterActivity.class, activity);
            } else if (itemId == ViewIds.menuReceipt) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.report.sales", ReceiptListActivity.class, activity);
            } else if (itemId == ViewIds.menuExpense) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.report.expense", OpExpenseListActivity.class, activity);
            } else if (itemId == ViewIds.menuConfirm) {
                // Confirm and cancel both ask for confirmation in a dialog first; the action runs
                // only through the listener passed to the dialog.
                ButtonDialog.showResources(activity, ResourceIds.dialogTitle, ResourceIds.msgConfirm, new OrderTableConfirmAction(this));
            } else if (itemId == ViewIds.menuCancel) {
                ButtonDialog.showResources(activity, ResourceIds.dialogTitle, ResourceIds.msgConfirm, new OrderTableCancelAction(this));
            } else if (itemId == ViewIds.menuMenuManager) {
                FeatureUtil.openMenuManager(activity);
            } else if (itemId == ViewIds.menuCompanyReport) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.feature.companyreport", ReportListActivity.class, activity);
            } else if (itemId == ViewIds.menuReport) {
                activity.openReportList();
            } else if (itemId == ViewIds.menuStartOrder) {
                activity.presenter.loadReport(1);
            } else if (itemId == ViewIds.menuTableOptions) {
                activity.showTableDialog();
            } else if (itemId == ViewIds.menuReload) {
                activity.presenter.openCashDrawer();
            } else if (itemId == ViewIds.menuTax) {
                FeatureUtil.openTaxSettings(activity);
            } else if (itemId == ViewIds.menuOrderDetails) {
                FeatureUtil.openOrderDetails(activity);
            } else if (itemId == ViewIds.menuWorkingHour) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.report.timeclock", OpWorkingHourActivity.class, activity);
            } else if (itemId == ViewIds.menuOpenForResult) {
                // The screen opened here is started through the activity's result launcher, so
                // returning from it restarts this activity.
                activity.launchActivityForResult();
            } else if (itemId == ViewIds.menuDataSync) {
                FeatureUtil.openDataSync(activity);
            } else if (itemId == ViewIds.menuPurchase) {
                Intent intentPurchase = new Intent(activity, PurchaseActivity.class);
                activity.startActivity(intentPurchase);
            } else if (itemId == ViewIds.menuExit) {
                // Leaves the same way as the back-press guard: finish, then go home.
                activity.finishAndGoHome();
            } else if (itemId == ViewIds.menuRegister) {
                Intent intentRegister = new Intent(activity, PurchaseActivity.class);
                activity.startActivity(intentRegister);
            } else if (itemId == ViewIds.menuOther) {
                activity.doNothing();
            } else if (itemId == ViewIds.menuReceiptHistory) {
                activity.presenter.loadOrderNumbers();
            } else if (itemId == ViewIds.menuDrive) {
                DriveUtil.exportToDrive(activity);
            } else if (itemId == ViewIds.menuGiftCard) {
                activity.startActivity(new Intent(activity, OpGiftCardListActivity.class));
            } else if (itemId == ViewIds.menuIsMain) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.inventory.analyze", IsMainActivity.class, activity);
            } else if (itemId == ViewIds.menuIaMain) {
                FeatureUtil.openFeature("com.dormevo.ixvovex.inventory.analyze", IaMainActivity.class, activity);
            } else if (itemId == ViewIds.menuWebsite) {
                DriveUtil.openUrl(activity, "https://pos-vendor.example");
            }
        }
    }
}
