/*
 * Builds sales reports in parallel and loads order lists for reporting. fetchReports copies its
 * arguments into instance fields and then submits one ReportTask for each set flag to a fixed
 * thread pool. Each task chooses one of four builder methods by audit flag and by whether a user
 * was given. Each builder opens a fresh TaskRunner, sets the ReportDao audit mode and switches on
 * the report index. Results are collected in submission order, and any task failure turns the
 * whole call into an error. The two order methods also open their own TaskRunner and fill in each
 * order inside one query.
 */
package app.service;

import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.dao.TaskRunner;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.ReportDao;
import app.dao.TaskRunner;
import app.order.util.OrderPricing;
import app.util2.CrashReporter;

public class ReportService extends BaseService {

    /**
     * Read only in case 22 of buildReport and case 14 of buildAuditReport: 2 selects openOrders,
     * and any other value selects closedOrders.
     */
    private int reportType;
    /** Report start date */
    private String startDate;
    /** Report end date */
    private String endDate;
    /**
     * Parameter arrays keyed by number. Key 30 holds report titles by index and key 31 holds the
     * store id in slot 0. The builders pass the arrays under keys 10, 12 to 16, 27 and 28 straight
     * to the DAO.
     */
    private Map<Integer, String[]> paramMap;
    /**
     * Passed only to taxSales, which is case 4 in all four builders.
     */
    private float rate;
    /**
     * Null makes ReportTask use the store-wide builders; a non-null user makes it use the account
     * builders.
     */
    private User user;
    /**
     * Set from user on every fetchReports call and passed by the account builders as the last
     * filter argument of their DAO calls.
     */
    private String account;
    /**
     * Taken from slot 0 of paramMap key 31 on every fetchReports call and read by most builder
     * cases.
     */
    private String storeId;

    /**
     * Runs the reports whose flags are true and returns them in index order, or an error response
     * if any task threw. The fields are assigned before any task is submitted, and submitting to
     * an ExecutorService makes those writes visible to the pool threads. The tasks read these
     * shared fields rather than their own copies, so all tasks of one call see the same dates,
     * parameters and user.
     */
    public ApiResponse<List<Report>> fetchReports(boolean[] reportFlags,
                                               Map<Integer, String[]> paramMap, String startDate,
                                               String endDate, int reportType, boolean isAudit,
                                               User user, float rate) {

        List<Report> reportList = new ArrayList<>();
        this.startDate = startDate;
        this.endDate = endDate;
        this.paramMap = paramMap;
        this.reportType = reportType;
        this.user = user;
        this.rate = rate;

        // get account of user
        if (user == null) {
            account = null;
        } else {
            account = user.getAccount();
        }

        // get report title
        String[] reportTitle = paramMap.get(30);

        // A missing key 31 or an empty array throws here, before any task starts.
        storeId = paramMap.get(31)[0];

        // submit report task
        List<Future<Report>> futures = new ArrayList<>();
        // The pool has one thread per flag, whether the flag is set or not. An empty reportFlags
        // array makes newFixedThreadPool throw IllegalArgumentException.
        ExecutorService taskExe = Executors.newFixedThreadPool(reportFlags.length);
        // Example: flags {true, false, true} submit tasks for index 0 and index 2 with titles
        // reportTitle[0] and reportTitle[2], and reportList ends as [report 0, report 2].
        for (int i = 0; i < reportFlags.length; i++) {
            if (reportFlags[i]) {
                // Each task gets its own title and index, while isAudit is the same for every task
                // of the call.
                futures.add(taskExe.submit(new ReportTask(reportTitle[i], i, isAudit)));
            }
        }

        // get report list
        boolean isSuccess = true;
        // Futures are awaited in submission order, so the list keeps index order whatever order
        // the tasks finish in. A builder that returns null for an unknown index adds null to the
        // list.
        for (Future<Report> f : futures) {
            try {
                // Blocks until that task finishes; an exception thrown inside a builder comes out
                // here wrapped in an ExecutionException.
                Report report = f.get();
                reportList.add(report);
            } catch (InterruptedException | ExecutionException e) {
                // The failure is recorded and the loop goes on, so every other task is still
                // awaited. The reports that did succeed are then dropped in favour of the error
                // response.
                isSuccess = false;
                CrashReporter.recordException2(e);
            }
        }
        // Runs after every future has been awaited, so no task is still pending. A new pool is
        // made on each fetchReports call.
        taskExe.shutdown();

        if (isSuccess) {
            return ApiResponse.success(reportList);
        } else {
            return ApiResponse.error("0");
        }
    }

    /**
     * Callable that carries one report's title, its index and the audit flag. When it runs, it
     * reads the outer fields user, storeId, the dates, paramMap, account, rate and reportType.
     */
    private class ReportTask implements Callable<Report> {

        private final int index;
        private final String params;
        /**
         * True for audit reports; a single flag, the isAudit argument of fetchReports, sets it for
         * every task of one call.
         */
        private final boolean flag;

        ReportTask(String params, int index, boolean flag) {
            this.params = params;
            this.index = index;
            this.flag = flag;
        }

        /**
         * Chooses between four report layouts: flag picks audit or normal, and user picks
         * store-wide or account-filtered. The same index means a different report in each layout;
         * index 5, for example, is discountReport, shiftSales, an audit discountReport or an
         * account cancelledSales. Flags and titles must therefore follow the layout that will be
         * chosen.
         */
        @Override
        public Report call() {
            if(flag){
                if (user == null) {
                    return buildAuditReport(params, index);
                } else {
                    return buildAuditReportForAccount(params, index);
                }
            }else{
                if (user == null) {
                    return buildReport(params, index);
                } else {
                    return buildReportForAccount(params, index);
                }
            }
        }
    }

    /**
     * Build report according to parameter.
     *
     * @param param report title
     * @return the report, or null for an unknown report index.
     */
    private Report buildReport(final String param, final int reportIndex) {
        // Each call opens its own TaskRunner, so parallel tasks do not share a session. Audit mode
        // is set before the query runs.
        final TaskRunner dbSession = new TaskRunner();
        final ReportDao reportDao = dbSession.reportDao();
        // Runs before runQuery, so every query in the switch below sees audit mode off.
        reportDao.setAuditMode(false);
        return dbSession.runQuery(new TaskRunner.ApiTask<Report>() {

            @Override
            public Report execute() {
                Report report = null;
                // Indices 0 to 22 are handled. Any other index leaves report null, and
                // fetchReports adds that null to its list as is.
                switch (reportIndex) {
                    case 0:
                        // Passes null where buildReportForAccount passes account; the same holds
                        // for each case here that takes a filter argument.
                        report = reportDao.itemSales(param, storeId, paramMap.get(10), startDate, endDate, null);
                        break;
                    case 1:
                        report = reportDao.categorySales(param, storeId, startDate, endDate, null);
                        break;
                    case 2:
                        report = reportDao.dailySales(param, storeId, startDate, endDate, null);
                        break;
                    case 3:
                        report = reportDao.hourlySales(param, storeId, startDate, endDate, null);
                        break;
                    case 4:
                        report = reportDao.taxSales(param, paramMap.get(12), startDate, endDate, null, rate);
                        break;
                    case 5:
                        // The trailing false here and in case 11 becomes true in the
                        // discountReport and voidSales calls of buildAuditReport.
                        report = reportDao.discountReport(param, paramMap.get(13), paramMap.get(10), startDate, endDate, false);
                        break;
                    case 6:
                        // billDiscountReport, refundSales, mixedSales and orderSummary appear only
                        // in this builder.
                        report = reportDao.billDiscountReport(param, paramMap.get(13), paramMap.get(10), startDate, endDate, false);
                        break;
                    case 7:
                        report = reportDao.refundSales(param, storeId, startDate, endDate, null);
                        break;
                    case 8:
                        report = reportDao.modifierSales(param, paramMap.get(14), startDate, endDate, null);
                        break;
                    case 9:
                        report = reportDao.paymentSales(param, storeId, startDate, endDate, null);
                        break;
                    case 10:
                        // tableSales, waiterSales, orderSummary, openOrders and closedOrders take
                        // no account or null argument at all.
                        report = reportDao.tableSales(param, storeId, paramMap.get(28), startDate, endDate);
                        break;
                    case 11:
                        report = reportDao.voidSales(param, paramMap.get(16), startDate, endDate, null, false);
                        break;
                    case 12:
                        report = reportDao.waiterSales(param, storeId, paramMap.get(15), startDate, endDate);
                        break;
                    case 13:
                        report = reportDao.shiftSales(param, storeId, startDate, endDate, null);
                        break;
                    case 14:
                        report = reportDao.customerSales(param, storeId, startDate, endDate, null);
                        break;
                    case 15:
                        // Cases 15 and 16 differ only in the last dishSales argument, 19 or 1;
                        // buildAuditReport repeats the pair as its cases 10 and 11.
                        report = reportDao.dishSales(param, storeId, startDate, endDate, 19);
                        break;
                    case 16:
                        report = reportDao.dishSales(param, storeId, startDate, endDate, 1);
                        break;
                    case 17:
                        // Cases 17 and 18 differ only in the boolean passed to cancelledSales.
                        report = reportDao.cancelledSales(param, storeId, startDate, endDate, false, null);
                        break;
                    case 18:
                        report = reportDao.cancelledSales(param, storeId, startDate, endDate, true, null);
                        break;
                    case 19:
                        report = reportDao.mixedSales(param, storeId, startDate, endDate, null, null);
                        break;
                    case 20:
                        report = reportDao.orderSummary(param, storeId, startDate, endDate);
                        break;
                    case 21:
                        report = reportDao.employeeSales(param, paramMap.get(27), startDate, endDate, null);
                        break;
                    case 22:
                        // Example: reportType 2 gives openOrders for storeId, while 0, 1 or any
                        // other value gives closedOrders.
                        if (reportType == 2) {
                            report = reportDao.openOrders(param, storeId);
                        } else {
                            report = reportDao.closedOrders(param, storeId);
                        }
                        break;
                    default:
                        break;
                }
                return report;
            }
        });

    }

    /**
     * Non-audit, account-filtered layout with twelve reports, indices 0 to 11, each passing
     * account where buildReport passes null. Reports that take no account argument, such as
     * tableSales or discountReport, have no slot in this layout.
     */
    private Report buildReportForAccount(final String param, final int reportIndex) {
        // A fresh TaskRunner per call, as in buildReport, keeps parallel tasks in separate
        // sessions.
        final TaskRunner dbSession = new TaskRunner();
        final ReportDao reportDao = dbSession.reportDao();
        reportDao.setAuditMode(false);
        return dbSession.runQuery(new TaskRunner.ApiTask<Report>() {

            @Override
            public Report execute() {
                Report report = null;
                // Indices above 11 leave report null.
                switch (reportIndex) {
                    case 0:
                        report = reportDao.itemSales(param, storeId, paramMap.get(10), startDate, endDate, account);
                        break;
                    case 1:
                        report = reportDao.categorySales(param, storeId, startDate, endDate, account);
                        break;
                    case 2:
                        report = reportDao.dailySales(param, storeId, startDate, endDate, account);
                        break;
                    case 3:
                        report = reportDao.hourlySales(param, storeId, startDate, endDate, account);
                        break;
                    case 4:
                        report = reportDao.taxSales(param, paramMap.get(12), startDate, endDate, account, rate);
                        break;
                    case 5:
                        report = reportDao.shiftSales(param, storeId, startDate, endDate, account);
                        break;
                    case 6:
                        report = reportDao.customerSales(param, storeId, startDate, endDate, account);
                        break;
                    case 7:
                        report = reportDao.cancelledSales(param, storeId, startDate, endDate, false, account);
                        break;
                    case 8:
                        report = reportDao.cancelledSales(param, storeId, startDate, endDate, true, account);
                        break;
                    case 9:
                        report = reportDao.modifierSales(param, paramMap.get(14), startDate, endDate, account);
                        break;
                    case 10:
                        report = reportDao.paymentSales(param, storeId, startDate, endDate, account);
                        break;
                    case 11:
                        report = reportDao.employeeSales(param, paramMap.get(27), startDate, endDate, account);
                        break;
                    default:
                        break;
                }
                return report;
            }
        });
    }

    /**
     * Build report according to parameter.
     *
     * @param param report title
     * @return the report, or null for an unknown report index.
     */
    private Report buildAuditReport(final String param, final int reportIndex) {
        final TaskRunner dbSession = new TaskRunner();
        final ReportDao reportDao = dbSession.reportDao();
        // Audit mode is turned on before runQuery. This layout has fifteen reports, indices 0 to
        // 14.
        reportDao.setAuditMode(true);

        return dbSession.runQuery(new TaskRunner.ApiTask<Report>() {

            @Override
            public Report execute() {
                Report report = null;
                // From index 5 on, the order differs from buildReport; modifierSales, for example,
                // is 6 here but 8 there.
                switch (reportIndex) {
                    case 0:
                        report = reportDao.itemSales(param, storeId, paramMap.get(10), startDate, endDate, null);
                        break;
                    case 1:
                        report = reportDao.categorySales(param, storeId, startDate, endDate, null);
                        break;
                    case 2:
                        report = reportDao.dailySales(param, storeId, startDate, endDate, null);
                        break;
                    case 3:
                        report = reportDao.hourlySales(param, storeId, startDate, endDate, null);
                        break;
                    case 4:
                        report = reportDao.taxSales(param, paramMap.get(12), startDate, endDate, null, rate);
                        break;
                    case 5:
                        // Passes true as the last argument, where buildReport passes false.
                        report = reportDao.discountReport(param, paramMap.get(13), paramMap.get(10), startDate, endDate, true);
                        break;
                    case 6:
                        report = reportDao.modifierSales(param, paramMap.get(14), startDate, endDate, null);
                        break;
                    case 7:
                        report = reportDao.paymentSales(param, storeId, startDate, endDate, null);
                        break;
                    case 8:
                        report = reportDao.tableSales(param, storeId, paramMap.get(28), startDate, endDate);
                        break;
                    case 9:
                        report = reportDao.voidSales(param, paramMap.get(16), startDate, endDate, null, true);
                        break;
                    case 10:
                        report = reportDao.dishSales(param, storeId, startDate, endDate, 19);
                        break;
                    case 11:
                        report = reportDao.dishSales(param, storeId, startDate, endDate, 1);
                        break;
                    case 12:
                        report = reportDao.cancelledSales(param, storeId, startDate, endDate, false, null);
                        break;
                    case 13:
                        report = reportDao.employeeSales(param, paramMap.get(27), startDate, endDate, null);
                        break;
                    case 14:
                        // Same open-or-closed choice as case 22 of buildReport.
                        if (reportType == 2) {
                            report = reportDao.openOrders(param, storeId);
                        } else {
                            report = reportDao.closedOrders(param, storeId);
                        }
                        break;
                    default:
                        break;
                }
                return report;
            }
        });
    }

    /**
     * Audit, account-filtered layout with eight reports, indices 0 to 7, each passing account.
     * Only the false variant of cancelledSales is included, and indices above 7 return null.
     */
    private Report buildAuditReportForAccount(final String param, final int reportIndex) {
        final TaskRunner dbSession = new TaskRunner();
        final ReportDao reportDao = dbSession.reportDao();
        // Audit mode is turned on before the query, as in buildAuditReport.
        reportDao.setAuditMode(true);
        return dbSession.runQuery(new TaskRunner.ApiTask<Report>() {

            @Override
            public Report execute() {
                Report report = null;
                switch (reportIndex) {
                    case 0:
                        report = reportDao.itemSales(param, storeId, paramMap.get(10), startDate, endDate, account);
                        break;
                    case 1:
                        report = reportDao.categorySales(param, storeId, startDate, endDate, account);
                        break;
                    case 2:
                        report = reportDao.dailySales(param, storeId, startDate, endDate, account);
                        break;
                    case 3:
                        report = reportDao.hourlySales(param, storeId, startDate, endDate, account);
                        break;
                    case 4:
                        report = reportDao.taxSales(param, paramMap.get(12), startDate, endDate, account, rate);
                        break;
                    case 5:
                        report = reportDao.cancelledSales(param, storeId, startDate, endDate, false, account);
                        break;
                    case 6:
                        report = reportDao.paymentSales(param, storeId, startDate, endDate, account);
                        break;
                    case 7:
                        report = reportDao.employeeSales(param, paramMap.get(27), startDate, endDate, account);
                        break;
                    default:
                        break;
                }
                return report;
            }
        });
    }

    /**
     * Loads the orders for the period and order type, then attaches to each order its open
     * payments sorted by paymentMethodName. This makes one payment query per order, all inside a
     * single runQuery on a fresh TaskRunner rather than the inherited one.
     */
    public ApiResponse<List<Order>> findOrdersWithPayments(final String startTime, final String endTime, final int orderType) {
        final TaskRunner dbSession = new TaskRunner();
        final ReportDao reportDao = dbSession.reportDao();
        final OrderPaymentDao orderPaymentDao = dbSession.orderPaymentDao();
        return dbSession.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> list = reportDao.findOrdersForPeriod(startTime, endTime, orderType);
                for (Order order : list) {
                    // Replaces whatever payments the order carried with the sorted open payments
                    // read from the DAO.
                    order.setOrderPayments(orderPaymentDao.getOpenPaymentsSorted(order.getId(), "paymentMethodName"));
                }
                return ApiResponse.success(list);
            }
        });
    }

    /**
     * Lists orders from searchOrders. For each order with status 1, it fills cancelPerson,
     * cancelReason and subTotal from that order's items that have status 1. Orders with any other
     * status are returned exactly as loaded.
     */
    public ApiResponse<List<Order>> listCancelledOrders(final String startTime, final String endTime) {
        final TaskRunner dbSession = new TaskRunner();
        final OrderDao orderDao = dbSession.orderDao();
        final OrderItemDao orderItemDao = dbSession.orderItemDao();
        return dbSession.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> list = orderDao.searchOrders(startTime, endTime, null, true, true, false, 0L, null, "");
                for (Order order : list) {
                    if (order.getStatus() == 1) {
                        double subTotal = 0;
                        // The order's waiter name is used as its cancelling person.
                        String cancelPerson = order.getWaiterName();
                        String cancelReason = "";
                        List<OrderItem> orderItems = orderItemDao.getItemsByOrderId(order.getId());
                        for (OrderItem orderItem : orderItems) {
                            if (orderItem.getStatus() == 1) {
                                // TextUtils.isEmpty is true for null or an empty string, so a null
                                // or empty reason so far is replaced rather than joined. Example:
                                // two items with status 1 and reasons "late" and "wrong" give
                                // "late, wrong".
                                if (TextUtils.isEmpty(cancelReason)) {
                                    cancelReason = orderItem.getCancelReason();
                                } else {
                                    cancelReason = cancelReason + ", " + orderItem.getCancelReason();
                                }
                                // Only items with status 1 add to subTotal; amounts 4.5 and 3.0
                                // give 7.5. An order with no such item gets subTotal 0 and an
                                // empty reason.
                                subTotal = subTotal + OrderPricing.getItemAmount(orderItem);
                            }
                        }
                        order.setCancelPerson(cancelPerson);
                        order.setCancelReason(cancelReason);
                        order.setSubTotal(subTotal);
                    }
                }
                return ApiResponse.success(list);
            }
        });
    }

}
