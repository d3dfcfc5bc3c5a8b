/*
 * Turns table-screen actions into background work and routes each result back to the screen.
 * Almost every public method builds an anonymous handler: its request or doInBackground part calls
 * one of the gateways made in the constructor, and its onSuccess or onPostExecute part updates the
 * view, a dialog, a report fragment or a ClosingSteps listener. Values that must pass from the
 * background half to the result half, such as the open time, the report title or a failure flag,
 * are kept in fields of that anonymous handler. The print path fetches the chosen jobs and then
 * starts one PrintJobPrinter per job that has an order; each printer updates its job record and
 * then refreshes the dialog's list.
 */
package app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.MailServer;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.KdsOrderRepository;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.ResIdsSetM;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.SilentTask;
import com.dormevo.ixvovex.fragment.ReportDetailFragment;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.MailSender;
import com.dormevo.ixvovex.util.ReportColumns;

import app.dialog2.ItemSearchDialog2;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.PrintJobDialog;
import app.dialog2.UserPickerDialog;
import app.dialog2.WorkTimeDialog;
import app.facade.KdsOrderFacade;
import app.facade.OperationTimeFacade;
import app.facade.OrderFacade;
import app.facade.OrderGateway;
import app.facade.OrderQueryGateway;
import app.facade.PaymentSettlementFacade;
import app.facade.PrintJobFacade;
import app.facade.RefundOrderFacade;
import app.facade.ReportGateway;
import app.facade.ReservationGateway;
import app.facade.SettingsGateway;
import app.facade.WorkTimeFacade;
import app.order.util.OrderItemUtils;
import app.print.ReportReceiptRenderer;
import resources.ResourceIds;
import app.util.BitmapUtils;
import app.util.TimeUtils;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;

import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;

import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.task.SimpleTask;
import task.PrintTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.OrderTableView;

/**
 * Presenter for the table screen (OrderTableActivity, OpOrderTableActivity). Each public method
 * starts one async task: the request part calls a gateway or facade off the UI thread, and the
 * success part hands the result back to the activity, a fragment or a dialog.
 */
public class OrderTablePresenter extends BasePresenter<OrderTableView> implements app.dialog2.PrintJobSource {
    /**
     * Supplies table, order and open-order lookups and saves order items.
     */
    private final OrderQueryGateway orderService;
    /**
     * Supplies the order settings map and the invoice-number and order-number resets.
     */
    private final SettingsGateway paymentService;
    /**
     * Used for the clock-in check, for listing work times and for punching out every listed work
     * time.
     */
    private final WorkTimeFacade cashDrawerService;
    /**
     * Saves one KDSCook per kitchen display in sendKitchenOrders.
     */
    private final KdsOrderFacade kdsService;
    /**
     * Its clearOrders call is used by resetCashDrawer and as the last step of openCashDrawer.
     */
    private final RefundOrderFacade reservationService;
    /**
     * Loads and saves the current operation time, whose open time starts the report range.
     */
    private final OperationTimeFacade operationTimeService;
    /**
     * Queries report rows for loadReport; emailReport builds its own ReportGateway instead.
     */
    private final ReportGateway reportService;
    /**
     * Lists the reservations of a table for loadReservations.
     */
    private final ReservationGateway workTimeService;
    /**
     * Reports through checkOrderStatus whether the closing checklist's order-status step applies.
     */
    private final OrderFacade statusService;
    /**
     * Preferences read on demand: reservation mode and time, report column switches, report option
     * and mail server.
     */
    private final AppPreferences prefs;
    private final FragmentActivity activity;
    /**
     * Refers to the same object as activity; the constructor stores it twice with two different
     * static types.
     */
    private final OrderTableView view;

    /**
     * The closing checklist of the table screen (OrderTableOptionsFragment, OperationMenuFragment):
     * a step is marked when its task succeeds, and the day's close time is reported at the end.
     */
    public interface ClosingSteps {
        /**
         * Called by sendKitchenOrders after the kitchen cook records are saved.
         */
        void showPanelOne();

        /**
         * Called by checkAllowShift when isClockedIn gives false, and by openWorkTimeDialog after
         * punchOutAll returns status "1".
         */
        void showPanelTwo();

        /**
         * Called by checkOrderNumber when no order number is set, and by endShift after the order
         * number is reset.
         */
        void showPanelThree();

        /**
         * Called by checkStatus when checkOrderStatus gives true.
         */
        void showPanelFour();

        /**
         * Called by startShift after the invoice number is reset.
         */
        void showPanelFive();

        /**
         * Called by resetCashDrawer after clearOrders succeeds.
         */
        void showPanelSix();

        /**
         * Receives the operation time that closeOperationTime closed, which can be null.
         */
        void onCloseTimeLoaded(OperationTime operationTime);
    }

    /**
     * The intersection bound makes the caller pass one object that is both a FragmentActivity and
     * an OrderTableView. Every gateway is built once here from that activity and then shared by
     * all tasks this presenter starts.
     */
    public <A extends FragmentActivity & OrderTableView> OrderTablePresenter(A activity) {
        super(activity);
        this.activity = activity;
        this.view = activity;
        this.prefs = new AppPreferences(activity);
        this.orderService = new OrderQueryGateway(activity);
        this.statusService = new OrderFacade(activity);
        this.paymentService = new SettingsGateway(activity);
        this.cashDrawerService = new WorkTimeFacade(activity);
        this.kdsService = new KdsOrderFacade(activity);
        this.reservationService = new RefundOrderFacade(activity);
        this.operationTimeService = new OperationTimeFacade(activity);
        this.reportService = new ReportGateway(activity);
        this.workTimeService = new ReservationGateway(activity);
    }

    public void loadTables(final int selectedAreaId) {
        // Runs on the serial executor, so table loads are queued one after another, and the
        // results of quick area switches reach onTablesLoaded in the order they were requested.
        new SilentTask<List<Table>>(new ApiResponseHandler<List<Table>>(activity) {
            @Override
            public ApiResponse<List<Table>> request() {
                // Reservation mode and time are read from preferences each time a load runs, so a
                // changed preference takes effect on the next load.
                return orderService.listTablesByArea(selectedAreaId, prefs.isReservation(),
                        prefs.getReservationTime());
            }

            @Override
            public void onSuccess(ApiResponse<List<Table>> result) {
                // The whole response is passed on, not just its data, so the view handles the
                // status itself.
                view.onTablesLoaded(result);
            }
        }, activity).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
    }

    public void loadOrdersByTable(final long tableId) {
        new ProgressTask<List<Order>>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return orderService.listOrdersByTable(tableId);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> result) {
                // As with tables, the view gets the full response for the chosen table.
                view.onOrdersLoaded(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrder(final String orderNumber, final ItemSearchDialog2 dialog) {
        new ProgressTask<Order>(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                return orderService.findOrderByNum(orderNumber);
            }

            @Override
            public void onSuccess(ApiResponse<Order> result) {
                // Only the order's data reaches the dialog; the status of the response is not
                // passed on.
                dialog.setOrder(result.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrderNumbers() {
        new ProgressTask<List<String>>(new ApiResponseHandler<List<String>>(activity) {
            @Override
            public ApiResponse<List<String>> request() {
                return orderService.listOpenOrderIds();
            }

            @Override
            public void onSuccess(ApiResponse<List<String>> result) {
                // The list of open order ids is handed to the view's showUniqueItems.
                view.showUniqueItems(result.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void resetCashDrawer(final ClosingSteps f) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // Runs the same clearOrders call that openCashDrawer uses as its last step.
                return reservationService.clearOrders();
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
                // The toast comes before the panel update; both happen only after the handler
                // accepts the result.
                Toast.makeText(activity, ResourceIds.msgResetSuccess, Toast.LENGTH_LONG).show();
                f.showPanelSix();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPendingPrintJobs() {
        new SimpleTask(new ImportCallback() {

            // Written in doInBackground and read in onPostExecute, so each call gets its own list.
            private List<PrintJob> printJobs;

            @Override
            public void doInBackground() {
                // A null filter is passed, the same query refreshPrintJobs uses, but here the list
                // goes to the view rather than to a dialog.
                printJobs = new PrintJobFacade(activity).queryPrintJobs(null);
            }

            @Override
            public void onPostExecute() {
                view.updatePrintJobs(printJobs);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Closes the current operation time by setting who closed it and when. It saves only when the
     * load reports status "1". Otherwise nothing is saved and openTime is still null when it is
     * passed to onCloseTimeLoaded.
     */
    public void closeOperationTime(final ClosingSteps f) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {
            // Bridges the two halves: set in request only when the load reports "1", and read in
            // onSuccess.
            private OperationTime openTime;

            @Override
            public ApiResponse<Void> request() {
                ApiResponse<OperationTime> result = operationTimeService.loadOperationTime();

                if ("1".equals(result.getStatus())) {
                    this.openTime = result.getData();
                    // The closing staff is the account of the user currently logged in, and the
                    // close time is the current date and time.
                    openTime.setCloseStaff(app.getCurrentUser().getAccount());
                    openTime.setCloseTime(TimeUtils.currentDateTime());
                    return operationTimeService.saveOperationTime(openTime);
                }
                return new ApiResponse<>();
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
                f.onCloseTimeLoaded(openTime);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void sendKitchenOrders(final ClosingSteps f) {
        // For each kitchen display, gathers that display's pending orders into one KDSCook with
        // action 1 and saves it.
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                ApiResponse<Void> result = null;

                // One repository serves the whole loop: open orders are fetched once and then
                // filtered for each display.
                KdsOrderRepository kdsOrderHelper = new KdsOrderRepository();

                List<Order> openOrders = kdsOrderHelper.fetchCurrentOrders();

                List<KitchenDisplay> kitchenDisplays = app.getKitchenDisplays();
                for (KitchenDisplay kds : kitchenDisplays) {
                    List<Order> kdsOpenOrders =
                            kdsOrderHelper.getPendingOrdersForDisplay(openOrders, "" + kds.getId());
                    KDSCook cook = new KDSCook();
                    cook.setAction(1);
                    for (Order o : kdsOpenOrders) {
                        cook.getOrderIdList().add(o.getId());
                        // Fills in the combine item ids on the order's items, which the loop below
                        // reads; without this call the cook would get no item ids for the order.
                        OrderItemUtils.addCombineItemIds(o.getOrderItems());
                        for (OrderItem oi : o.getOrderItems()) {
                            cook.addAllOrderItemIds(oi.getCombineItemIds());
                        }
                    }
                    // Each save replaces result, so the status the handler sees comes from the
                    // last display's save. With two displays, the first save's response is
                    // dropped. With no displays, result stays null.
                    result = kdsService.saveKdsCook(cook);
                }

                return result;
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
                Toast.makeText(activity, ResourceIds.msgSuccess, Toast.LENGTH_LONG).show();
                f.showPanelOne();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void checkAllowShift(final ClosingSteps f) {
        new ProgressTask<Boolean>(new ApiResponseHandler<Boolean>(activity) {

            @Override
            public ApiResponse<Boolean> request() {
                // The Boolean in the response decides whether panel two is shown.
                return cashDrawerService.isClockedIn();
            }

            @Override
            public void onSuccess(ApiResponse<Boolean> result) {
                // The Boolean result is unboxed here. Panel two is shown only when
                // isClockedIn reports false.
                boolean hasCashDrawer = result.getData();
                if (!hasCashDrawer) {
                    f.showPanelTwo();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void checkOrderNumber(final ClosingSteps f) {
        new ProgressTask<Map<String, String>>(new ApiResponseHandler<Map<String, String>>(activity) {

            @Override
            public ApiResponse<Map<String, String>> request() {
                // Settings come back as a String map, and only the "prefOrderNum" entry is checked
                // here.
                return paymentService.getOrderSettings();
            }

            @Override
            public void onSuccess(ApiResponse<Map<String, String>> result) {
                Map<String, String> orderSettings = result.getData();
                String orderNum = orderSettings.get("prefOrderNum");
                // TextUtils.isEmpty treats both a missing key and an empty value as unset, so
                // either one marks panel three.
                if (TextUtils.isEmpty(orderNum)) {
                    f.showPanelThree();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void checkStatus(final ClosingSteps f) {
        new ProgressTask<Boolean>(new ApiResponseHandler<Boolean>(activity) {

            @Override
            public ApiResponse<Boolean> request() {
                // A true result means the order-status step applies, and panel four is shown.
                return statusService.checkOrderStatus();
            }

            @Override
            public void onSuccess(ApiResponse<Boolean> result) {
                boolean hasOrders = result.getData();
                if (hasOrders) {
                    f.showPanelFour();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadReport(final int selectedReportType) {
        new ProgressTask<List<Report>>(new ApiResponseHandler<List<Report>>(activity) {
            // Left null for the end-of-day report and set to the current user for the shift
            // report, so only the shift report is limited to one user.
            private User user;

            // Set in request and read in onSuccess as the fragment's title.
            private String title;

            // The open time of the current operation: the start of the report range in the query
            // and in the fragment's arguments.
            private OperationTime openTime;

            @Override
            public ApiResponse<List<Report>> request() {
                ApiResponse<OperationTime> result = operationTimeService.loadOperationTime();
                if ("1".equals(result.getStatus())) {
                    this.openTime = result.getData();
                    String[] reportKeys;
                    Map<Integer, String[]> reportValues;
                    // 0 is the end-of-day report, anything else the shift report
                    if (selectedReportType == 0) {
                        title = activity.getString(ResourceIds.titleEndDayReport);
                        reportKeys = ReportColumns.getDefaultKeys();
                        reportValues =
                                ReportColumns.getColumnMap(activity.getResources(), company, prefs);

                    } else {
                        user = app.getCurrentUser();
                        title = activity.getString(ResourceIds.titleShiftReport);
                        reportKeys = ReportColumns.getAltDefaultKeys();
                        reportValues =
                                ReportColumns.getAltColumnMap(activity.getResources(), company, prefs);
                    }

                    // show[i] says whether column reportKeys[i] is included; each flag comes from
                    // a preference named by the report type's prefix plus the key. For example,
                    // with type 0 and a key K, show[i] reads "prefReportEndDay_" + K.
                    boolean[] show = new boolean[reportKeys.length];
                    for (int i = 0; i < reportKeys.length; i++) {
                        if (selectedReportType == 0) {
                            show[i] = prefs
                                    .isPreferenceEnabled("prefReportEndDay_" + reportKeys[i]);
                        } else {
                            show[i] = prefs
                                    .isPreferenceEnabled("prefReportShift_" + reportKeys[i]);
                        }
                    }

                    // query report
                    return reportService.queryReports(show, reportValues, openTime.getOpenTime(),
                            TimeUtils.currentDateTime(),
                            prefs.getReportOption(), false, user);
                }

                // Reached when the operation time load does not report "1"; no query is made in
                // that case.
                return null;
            }

            @Override
            public void onSuccess(ApiResponse<List<Report>> result) {
                List<Report> report = result.getData();

                ReportDetailFragment reportDialog = new ReportDetailFragment();
                Bundle b = new Bundle();
                // The fragment gets the same start time as the query, but toDate is taken again
                // here, so it is a little later than the query's end time.
                b.putString("fromDate", openTime.getOpenTime());
                b.putString("toDate", TimeUtils.currentDateTime());
                b.putInt("bundleReportType", selectedReportType);
                b.putString("bundleTitle", title);
                b.putInt("bundleShowingType", 1);
                // Raw cast: the report data must be an ArrayList at runtime, or this line throws
                // ClassCastException.
                b.putParcelableArrayList("bundleReport", (ArrayList) report);
                reportDialog.setArguments(b);
                // The fragment is shown with the tag "dialog" on the activity's support fragment
                // manager.
                reportDialog.show(activity.getSupportFragmentManager(), "dialog");
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void assignWaiter(Table t) {
        // Loads the staff list first, then lets the user pick a waiter for table t from a picker
        // dialog.
        new ProgressTask<List<User>>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                return new OrderGateway(activity).listStaff();
            }

            @Override
            public void onSuccess(ApiResponse<List<User>> result) {
                final Table table = t;
                UserPickerDialog userDialog = new UserPickerDialog(activity, result.getData());
                userDialog.setListener(new ListenerBeanDialog.ResultListener<User>() {
                    @Override
                    public void onResult(User user) {
                        // The chosen user's account becomes the table's waiter name, and the
                        // updated table is selected on the view. Nothing is saved here.
                        table.setWaiterName(user.getAccount());
                        view.selectTable(table);
                    }
                });
                userDialog.show();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void savePayments(final List<PaymentSettlement> payments) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // A new PaymentSettlementFacade is built for each save instead of using a field.
                return new PaymentSettlementFacade(activity).savePaymentSettlements(payments);
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadReservations(final Table table) {
        new ProgressTask<List<Reservation>>(new ApiResponseHandler<List<Reservation>>(activity) {
            @Override
            public ApiResponse<List<Reservation>> request() {
                return workTimeService.listReservationsById(table.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<Reservation>> result) {
                // The table is passed back with its reservations so the view knows which table
                // they belong to.
                view.onReservationsLoaded(result, table);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadPrintJobs(final PrintJobDialog dialog, final Map<Long, PrintJob> orderStatusMap) {
        new BackgroundTask(new ImportCallback() {

            private List<PrintJob> printJobs;

            @Override
            public void doInBackground() {
                // Lists jobs for the given map, where the other print queries pass a null filter.
                printJobs = new PrintJobFacade(activity).listPrintJobs(orderStatusMap);
            }

            @Override
            public void onPostExecute() {
                dialog.setPrintJobs(printJobs);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void refreshPrintJobs(final PrintJobDialog dialog) {
        new BackgroundTask(new ImportCallback() {

            private List<PrintJob> printJobs;

            @Override
            public void doInBackground() {
                // Uses the same null-filter query as loadPendingPrintJobs, but the result goes to
                // the dialog.
                printJobs = new PrintJobFacade(activity).queryPrintJobs(null);
            }

            @Override
            public void onPostExecute() {
                dialog.setPrintJobs(printJobs);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void printJobs(final Map<Long, PrintJob> printJobs, final PrintJobDialog dialog) {
        new ProgressTask<List<PrintJob>>(new ApiResponseHandler<List<PrintJob>>(activity) {

            @Override
            public ApiResponse<List<PrintJob>> request() {
                // Fetches the full jobs for the given map, with their orders attached.
                return new PrintJobFacade(activity).fetchPrintJobs(printJobs);
            }

            @Override
            public void onSuccess(ApiResponse<List<PrintJob>> result) {

                List<PrintJob> allPrintJobs = result.getData();
                // Starts one PrintTask per job on the thread pool, so jobs can print at the same
                // time and finish in any order. Jobs without an order are skipped and do not
                // trigger a dialog refresh.
                for (PrintJob p : allPrintJobs) {
                    Order order = p.getOrder();
                    if (order != null) {
                        // The order's own item list is the set to print, and false is passed for
                        // the printer's boolean flag.
                        new PrintTask(new PrintJobPrinter(activity, dialog, p, order,
                                order.getOrderItems(), false), activity)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void openCashDrawer() {
        // Runs three resets in a chain: invoice number, then order number, then clearing orders.
        // Each step runs only if the previous one returned status "1".
        new BackgroundTask(new ImportCallback() {

            // Always holds the response of the last call that ran, so onPostExecute reports the
            // first failing step. For example, if resetOrderNum returns "9", clearOrders is
            // skipped and the status-nine failure toast is shown.
            private ApiResponse<Void> response;

            @Override
            public void doInBackground() {
                response = paymentService.resetInvoiceNum();
                if ("1".equals(response.getStatus())) {
                    response = paymentService.resetOrderNum();
                }
                if ("1".equals(response.getStatus())) {
                    response = reservationService.clearOrders();
                }

            }

            @Override
            public void onPostExecute() {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    Toast.makeText(activity, ResourceIds.msgResetSuccess, Toast.LENGTH_LONG).show();

                } else if ("10".equals(status) || "11".equals(status)) {
                    ActivityUtils.handleStatusError(activity);
                    Toast.makeText(activity, BluetoothRes.statusErrorMessage, Toast.LENGTH_LONG).show();
                } else {
                    if ("9".equals(status)) {
                        Toast.makeText(activity, MessageIds.msgFailureStatusNine, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, MessageIds.msgFailure, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void openWorkTimeDialog(final ClosingSteps f) {
        new ProgressTask<List<WorkTime>>(new ApiResponseHandler<List<WorkTime>>(activity) {

            @Override
            public ApiResponse<List<WorkTime>> request() {
                // Loads every work time record, which the dialog then shows for confirmation.
                return cashDrawerService.getAllWorkTimes();
            }

            @Override
            public void onSuccess(ApiResponse<List<WorkTime>> result) {
                // The same list that is shown in the dialog is the one passed to punchOutAll
                // on confirm. The list is not queried again.
                final List<WorkTime> workTimes = result.getData();

                WorkTimeDialog wtDialog = new WorkTimeDialog(activity, workTimes);
                wtDialog.setListener(new ListenerBeanDialog.ResultListener<Void>() {

                    @Override
                    public void onResult(Void arg) {
                        // The punch-out is called directly inside the dialog listener, not through
                        // a task, and its status decides between the success and failure toasts.
                        ApiResponse<Void> result = cashDrawerService.punchOutAll(workTimes);
                        if ("1".equals(result.getStatus())) {
                            Toast.makeText(activity, ResourceIds.msgSuccess, Toast.LENGTH_LONG).show();
                            f.showPanelTwo();
                        } else {
                            Toast.makeText(activity, ResourceIds.msgFailed, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                wtDialog.show();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void submitOrderItems(final List<OrderItem> orderItems, final ItemSearchDialog2 dialog) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                // Saves the chosen items as one batch through the order query gateway.
                return orderService.saveOrderItems(orderItems);
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
                // The dialog is optional; with null, the items are saved and nothing else follows.
                if (dialog != null) {
                    dialog.submitSelection();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Resets the invoice number and then marks panel five.
     */
    public void startShift(final ClosingSteps f) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                // Runs only the invoice-number reset; openCashDrawer chains this same call with
                // the others.
                return paymentService.resetInvoiceNum();
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
                Toast.makeText(activity, ResourceIds.msgResetSuccess, Toast.LENGTH_LONG).show();
                f.showPanelFive();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Resets the order number and then marks panel three.
     */
    public void endShift(final ClosingSteps f) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                // Runs only the order-number reset, the second step of openCashDrawer's chain.
                return paymentService.resetOrderNum();
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
                Toast.makeText(activity, ResourceIds.msgResetSuccess, Toast.LENGTH_LONG).show();
                f.showPanelThree();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    public void emailReport() {

        // The mail server settings are read on the calling thread; when mailing is disabled, the
        // method returns before any task, toast or file is made.
        final MailServer mailServer = prefs.getMailServer();
        if (!mailServer.isEnable()) {
            return;
        }
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {
            // Set in request when rendering, saving or sending throws, and read in onSuccess to
            // choose the toast.
            private boolean sendFailed;

            @Override
            public ApiResponse<Void> request() {
                try {
                    String userName = app.getCurrentUser().getAccount();
                    String currentTime = TimeUtils.currentDateTime();
                    // The report range comes as a two-element array: index 0 is the start and
                    // index 1 is the end.
                    String[] operationTime = DateTimeHelper.getReportTimeRange();
                    String fromTime = operationTime[0];
                    String toTime = operationTime[1];
                    String title = activity.getString(ResourceIds.titleCompanyReport);
                    String[] reportKeys = ReportColumns.getDefaultKeys();
                    Map<Integer, String[]> reportValues =
                            ReportColumns.getColumnMap(activity.getResources(), company, prefs);
                    boolean[] show = new boolean[reportKeys.length];
                    for (int i = 0; i < reportKeys.length; i++) {
                        // Columns follow the company-report preferences, named
                        // "prefReportCompany_" plus the key, with the default key set and column
                        // map.
                        show[i] = prefs
                                .isPreferenceEnabled("prefReportCompany_" + reportKeys[i]);
                    }

                    // Queried with a null user, so the report is not limited to one staff member.
                    ApiResponse<List<Report>> report = new ReportGateway(activity).queryReports(show,
                            reportValues, fromTime,
                            toTime,
                            prefs.getReportOption(), false, null);

                    // The default printer setting drives the layout of the rendered report bitmap.
                    POSPrinterSetting posPrinter = app.getDefaultPrinterSetting();
                    // start print
                    Bitmap bitmap = ReportReceiptRenderer.renderToBitmap(
                            activity,
                            posPrinter,
                            report.getData(),
                            title,
                            fromTime,
                            toTime,
                            currentTime,
                            userName);

                    // The file goes into the app's cache directory, and the timestamp in its name
                    // keeps a new report from writing over an earlier one.
                    String filePath = activity.getCacheDir().getPath() + "/Report_"
                            + TimeUtils.currentTimestamp()
                            + ".png";
                    // Prepares the path before the bitmap is written to it.
                    FileNameUtil.prepareFile(filePath);
                    BitmapUtils.saveToFile(bitmap, filePath);

                    // The SMTP user given here is also passed below as the sender address.
                    MailSender mailSender = new MailSender(mailServer.getSmtpServer(),
                            mailServer.getSmtpPort(),
                            mailServer.getUser(), mailServer.getPassword());
                    // The subject is the prefix string, " - ", and the report title; the body is
                    // null, and the PNG file is the attachment sent to the configured recipients.
                    mailSender.sendMail(activity.getString(ResIdsSetM.subjectPrefix)
                                    + " - " + activity
                                    .getString(ResourceIds.titleCompanyReport),
                            null,
                            filePath,
                            mailServer.getUser(),
                            mailServer.getRecipients());
                } catch (Exception e) {
                    // Exceptions go to CrashReporter and are not rethrown. The method then returns
                    // ApiResponse.success() either way, and onSuccess shows the failure toast
                    // when rendering or sending threw.
                    CrashReporter.report(e);
                    sendFailed = true;
                }
                return ApiResponse.success();
            }

            @Override
            public void onSuccess(ApiResponse<Void> result) {
                if (sendFailed) {
                    Toast.makeText(activity, ResourceIds.msgEmailFailed, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(activity, ResourceIds.msgEmailSent, Toast.LENGTH_LONG).show();
            }

            // Any result routed to handleError shows the same failure toast as an exception caught
            // in request.
            @Override
            public void handleError(ApiResponse<Void> result) {
                Toast.makeText(activity, ResourceIds.msgEmailFailed, Toast.LENGTH_LONG).show();
            }

        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Prints one print job's order and then updates that job's record. Each instance reports to
     * the dialog that started the print.
     */
    private class PrintJobPrinter extends PrintOrderTask {
        private final PrintJob printJob;
        private final PrintJobDialog callback;

        PrintJobPrinter(Context c, PrintJobDialog callback, PrintJob printJob, Order order,
                        List<OrderItem> orderItems, boolean b) {
            // The job's type is passed to the base task along with the order, its items and the
            // boolean flag.
            super(c, order, orderItems, printJob.getType(), b);
            this.printJob = printJob;
            this.callback = callback;
        }

        @Override
        public void onPostExecute() {

            // A non-zero errorCode is passed to Toast.makeText as the message, and the job record
            // is left unchanged.
            if (errorCode != 0) {
                Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
            } else if (printJob != null) {
                String orderItemIds;
                // With no order, the job keeps the item ids it already stores; otherwise the ids
                // of the printed items are joined and saved.
                if (order == null) {
                    orderItemIds = printJob.getOrderItemIds();
                } else {
                    orderItemIds = OrderItemUtils.joinOrderItemIds(items);
                }
                new PrintJobFacade(activity)
                        .updatePrintJob(printJob.getPrintJobId(), orderItemIds);
            }

            // Runs after every job, including a failed one, so the dialog's list is reloaded once
            // per printed job.
            callback.setPrintJobs(
                    new PrintJobFacade(activity).queryPrintJobs(null));
        }
    }
}
