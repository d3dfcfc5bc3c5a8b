/*
 * Issues every service request of the take-order screens and returns results to
 * TakeOrderAbstractActivity through its callbacks. Plain lookups and unlogged saves go through
 * run, a ProgressTask on the thread pool. Changes to a stored order go through change, an
 * OrderTask whose handler carries an order log built from the order and an event name before the
 * request starts. Most requests work in request() on a worker thread and touch the screen only in
 * onSuccess, usually with the data in a map from result. loadCourses and getCancelReasons run
 * synchronously on the caller's thread. showReport is static and takes any FragmentActivity.
 */
package app.presenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.TakeOrderAbstractActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.OrderLogHandler;
import com.dormevo.ixvovex.async.OrderTask;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.SilentTask;
import com.dormevo.ixvovex.fragment.ReportDetailFragment;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.OrderLogs;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.ReportColumns;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.retailpos.bean.OrderHold;

import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderItemsDialog2;
import app.dialog2.UserPickerDialog;
import app.facade.CustomerFacade;
import app.facade.MemberGiftFacade2;
import app.facade.OperationTimeFacade;
import app.facade.OrderGateway;
import app.facade.OrderHoldFacade;
import app.facade.OrderPaymentFacade;
import app.facade.ReportGateway;
import app.order.util.OrderPricing;
import app.pos.feature.SessionUtil;
import app.task.OrderPaymentTask;
import app.util.TimeUtils;
import resources.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests of the take-order screens (TakeOrderAbstractActivity and its subclasses). Each
 * goes through the app's facades off the main thread; a result reaches the screen in a map under
 * "serviceData".
 */
public class TakeOrderPresenter extends WeakReferenceHolder<TakeOrderAbstractActivity> {

    private final TakeOrderAbstractActivity activity;
    private final OrderGateway orders;
    private final OrderHoldFacade holds;
    private final OrderPaymentFacade payments;
    /**
     * Read for the separate-item, void-print and report options during order changes and reports.
     */
    private final AppPreferences settings;

    public TakeOrderPresenter(TakeOrderAbstractActivity activity) {
        this.activity = activity;
        orders = new OrderGateway(activity);
        holds = new OrderHoldFacade(activity);
        payments = new OrderPaymentFacade(activity);
        settings = new AppPreferences(activity);
    }

    /**
     * Every screen callback that takes a map gets one built here, with the data under
     * "serviceData", null included.
     */
    private static Map<String, Object> result(Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", data);
        return map;
    }

    /**
     * Used for requests that carry no order log, including some that store data such as saveOrder,
     * updateItemStatus and splitOrder; the pool executor lets them overlap instead of queueing on
     * AsyncTask's serial default.
     */
    private <T> void run(ApiResponseHandler<T> handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * A change of a stored order, logged under the event name when it succeeds.
     */
    private abstract class OrderChange extends OrderLogHandler {
        /**
         * The log is created here, while the handler is being built, so it is made before
         * request() runs and before any change that request() makes to the order.
         */
        OrderChange(Order order, String event) {
            super(activity, log(order, event));
        }
    }

    /**
     * The event is written onto the order before the log is made from it, and stays set on the
     * order afterwards.
     */
    private com.dormevo.pos.bean.LogOrder log(Order order, String event) {
        order.setLogEvent(event);
        return OrderLogs.createOrderLog(activity, order);
    }

    /**
     * Runs a logged order change; OrderTask takes the OrderLogHandler that holds the log.
     */
    private void change(OrderLogHandler handler) {
        new OrderTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Synchronous, unlike the other requests: it runs on the caller's thread and returns the
     * courses directly, keyed by integer.
     */
    public Map<Integer, Course> loadCourses() {
        return orders.getCourses();
    }

    /**
     * Also synchronous; it asks listNotes for note type 1.
     */
    public List<Note> getCancelReasons() {
        return orders.listNotes(1);
    }

    /**
     * Sends the screen's new items: a new order is stored with them, a stored order gets them
     * added and its totals cover all of its items.
     */
    public void sendOrder() {
        final Order order = activity.getOrder();
        // Copied so that later changes to the screen's list cannot alter what is sent.
        final List<OrderItem> items = new ArrayList<>(activity.getOrderingItems());
        // An id of 0 marks an order not yet stored; the same choice sets the log event,
        // "sendOrder" or "addOrder".
        final boolean isNew = order.getId() == 0;
        change(new OrderChange(order, isNew ? "sendOrder" : "addOrder") {
            @Override
            public ApiResponse<Order> request() {
                if (isNew) {
                    order.setOrderItems(items);
                    // A new order's totals come from the new items alone, which are all of its
                    // items.
                    OrderCalculator.calculate(order, order.getOrderItems());
                    return orders.closeOrder(order);
                }
                // For a stored order the totals cover old and new items together, but only the new
                // ones are then sent. Example: 3 stored items and 2 new ones give totals over 5
                // items and a request with 2 items. The order count rises by one, say from 1 to 2.
                // After this the order object holds only the 2 new items.
                List<OrderItem> all = new ArrayList<>(order.getOrderItems());
                all.addAll(items);
                OrderCalculator.calculate(order, all);
                order.setOrderItems(items);
                order.setOrderCount(order.getOrderCount() + 1);
                return orders.saveOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // A new order gets the stored order back in a map; an addition to a stored order
                // only signals the screen.
                if (isNew) {
                    activity.onOrderSubmitted(result(response.getData()));
                } else {
                    activity.onSubmitOrder();
                }
            }
        });
    }

    /**
     * Keeps the new items as a held order under the note, to be retrieved later.
     */
    public void saveOrder(final Order order, final List<OrderItem> items, final String note) {
        // Items and subtotal are set on the calling thread before the task starts; the user's
        // account is read later, inside request().
        order.setOrderItems(items);
        OrderPricing.updateSubTotal(order, order.getOrderItems());
        run(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return holds.saveOrderHold(order, note, activity.getCurrentUser().getAccount());
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.finishOrderChange();
            }
        });
    }

    public void retrieveOrder() {
        run(new ApiResponseHandler<List<OrderHold>>(activity) {
            @Override
            public ApiResponse<List<OrderHold>> request() {
                return holds.getOrderHolds();
            }

            @Override
            public void onSuccess(ApiResponse<List<OrderHold>> response) {
                activity.showOrderHoldList(result(response.getData()));
            }
        });
    }

    public void restoreOrderHold(final OrderHold orderHold) {
        run(new ApiResponseHandler<List<OrderItem>>(activity) {
            @Override
            public ApiResponse<List<OrderItem>> request() {
                return holds.getOrderHoldItems(orderHold.getOrderHoldId());
            }

            @Override
            public void onSuccess(ApiResponse<List<OrderItem>> response) {
                // The hold itself is passed along with the items that were fetched for it.
                activity.onHoldRestored(result(response.getData()), orderHold);
            }
        });
    }

    public void deleteOrderHold(final long id) {
        // SilentTask with only request() overridden, so the screen gets no callback when the hold
        // is deleted.
        new SilentTask<Void>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return holds.deleteOrderHold(id);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Wraps the print in an OrderPaymentTask with false as its flag; printType and allItems go to
     * PrintOrderTask unchanged, and cancelOrder uses type 4 with allItems false.
     */
    public void print(Order order, List<OrderItem> items, int printType, boolean allItems) {
        new OrderPaymentTask(new PrintOrderTask(activity, order, items, printType, allItems), activity, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Stores the items with their new status (course, hold, kitchen) on the order.
     */
    public void updateItemStatus(final Order order, final List<OrderItem> items) {
        run(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                // The order and the changed items go to placeOrder together; no log is made for
                // this change.
                return orders.placeOrder(order, items);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onStatusChanged(result(response.getData()));
            }
        });
    }

    public void updateOrderCustomer(final Order order) {
        change(new OrderChange(order, "updateCustomer") {
            @Override
            public ApiResponse<Order> request() {
                // Order matters: promotion discounts are applied, then member pricing with the
                // member price note, and only then are totals recalculated. The totals therefore
                // include both; calculating earlier would leave them out of date.
                PosUtils.applyPromotionDiscounts(activity.getPromotionDiscounts(), settings.isSeparateItem(), order.getOrderItems());
                OrderPricing.applyMemberPricing(settings.isSeparateItem(), order, order.getOrderItems(),
                        activity.getString(ResourceIds.memberPriceNote));
                OrderCalculator.calculate(order, order.getOrderItems());
                return orders.confirmOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderUpdated(result(response.getData()));
            }
        });
    }

    public void updatePersonNum(final Order order) {
        // Logged as "updatePersonNum"; the updated order comes back through onOrderUpdated.
        change(new OrderChange(order, "updatePersonNum") {
            @Override
            public ApiResponse<Order> request() {
                return orders.cancelOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderUpdated(result(response.getData()));
            }
        });
    }

    /**
     * Voids the order; its items are printed as voided when the setting asks for it.
     */
    public void cancelOrder(final Order order) {
        change(new OrderChange(order, "voidOrder") {
            @Override
            public ApiResponse<Order> request() {
                return orders.payOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // All follow-up steps use the returned order and its items, not the order that was
                // passed in.
                Order voided = response.getData();
                if (settings.isPrintVoidOrderItem()) {
                    // Printed with type 4 and allItems false, and only when the void-print setting
                    // is on.
                    print(voided, voided.getOrderItems(), 4, false);
                }
                CfdOrderSender.sendOrder(activity, settings, voided);
                ActivityUtils.processVoidedItems(activity, voided.getOrderItems());
                // Called last, after printing, CfdOrderSender and the voided item processing.
                activity.finishOrderChange();
            }
        });
    }

    public void notifyPayment(final Order order) {
        change(new OrderChange(order, "notifyPayment") {
            @Override
            public ApiResponse<Order> request() {
                // The status is set inside request(), on the worker thread and after the log was
                // created in the constructor.
                order.setOpenOrderStatus(2);
                return orders.refundOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onOrderUpdated(result(response.getData()));
            }
        });
    }

    public void showKdsTime(final Order order) {
        change(new OrderChange(order, "updateKdsOrderTime") {
            @Override
            public ApiResponse<Order> request() {
                return orders.printOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // The session is told about the items of the passed order, while the screen gets
                // the returned one.
                SessionUtil.notifyItemsChanged(activity, order.getOrderItems());
                activity.onOrderUpdated(result(response.getData()));
            }
        });
    }

    public void updateDeliveryTime(final Order order) {
        change(new OrderChange(order, "updateDeliveryTime") {
            @Override
            public ApiResponse<Order> request() {
                return orders.reopenOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // Only a toast is shown; no screen callback receives the returned order.
                Toast.makeText(activity, ResourceIds.msgDeliveryTimeUpdated, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void selectCustomer() {
        run(new ApiResponseHandler<List<Customer>>(activity) {
            @Override
            public ApiResponse<List<Customer>> request() {
                return new CustomerFacade(activity).listCustomers();
            }

            @Override
            public void onSuccess(ApiResponse<List<Customer>> response) {
                activity.setCustomers(response.getData());
                // The customers are stored on the screen and then shown for picking, with null as
                // the second argument.
                activity.showCustomerSelect(response.getData(), null);
            }
        });
    }

    public void redeemGift() {
        run(new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return new MemberGiftFacade2(activity).getActiveMemberGifts();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                activity.onGiftsLoaded(response.getData());
            }
        });
    }

    public void loadGiftHistory(final Customer customer) {
        run(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return orders.listCustomerOrders(customer);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.onGiftDataReceived(result(response.getData()));
            }
        });
    }

    public void changeWaiter() {
        run(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                return orders.listStaff();
            }

            @Override
            public void onSuccess(ApiResponse<List<User>> response) {
                // Two steps: the staff list is loaded first, and the waiter change starts only
                // when a user is picked in the dialog.
                UserPickerDialog dialog = new UserPickerDialog(activity, response.getData());
                dialog.setListener(new ListenerBeanDialog.ResultListener<User>() {
                    @Override
                    public void onResult(User user) {
                        // The screen's order is read when the user is picked, not when the staff
                        // list was requested; its waiter name is set to the user's account before
                        // the logged change starts.
                        final Order order = activity.getOrder();
                        order.setWaiterName(user.getAccount());
                        change(new OrderChange(order, "updateWaiter") {
                            @Override
                            public ApiResponse<Order> request() {
                                return orders.updateWaiter(order);
                            }

                            @Override
                            public void onSuccess(ApiResponse<Order> response) {
                                activity.onWaiterChangeSuccess(result(response.getData()));
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    public void loadTables() {
        // Passes 0 as the table id.
        showTransferTable(0L);
    }

    /**
     * The tables an order can move to, for the table the order is on.
     */
    public void showTransferTable(final long tableId) {
        run(new ApiResponseHandler<List<Table>>(activity) {
            @Override
            public ApiResponse<List<Table>> request() {
                return orders.listTables(tableId);
            }

            @Override
            public void onSuccess(ApiResponse<List<Table>> response) {
                activity.showTransferTableDialog(result(response.getData()));
            }
        });
    }

    /**
     * Moves the screen's order to the table.
     */
    public void setTable(final Table table) {
        final Order order = activity.getOrder();
        // The event is set directly here because this log comes from createOrderTableLog, which
        // also takes the target table, rather than from OrderChange.
        order.setLogEvent("transferTable");
        change(new OrderLogHandler(activity, OrderLogs.createOrderTableLog(activity, order, table)) {
            @Override
            public ApiResponse<Order> request() {
                // null is passed as the third argument of transferOrder.
                return orders.transferOrder(order, table, null);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.onTableChanged(result(response.getData()));
            }
        });
    }

    /**
     * The other open orders, for combining the screen's order into one of them.
     */
    public void loadOrder(final long orderId) {
        run(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return orders.listOrders(orderId);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.onOrderLoaded(result(response.getData()));
            }
        });
    }

    public void combineOrders(final Order order, final Order targetOrder, final String account) {
        order.setLogEvent("combineOrder");
        // The log, made by createOrderPairLog, names both orders; the order being merged carries
        // the event "combineOrder".
        change(new OrderLogHandler(activity, OrderLogs.createOrderPairLog(activity, order, targetOrder)) {
            @Override
            public ApiResponse<Order> request() {
                return orders.mergeOrders(order, targetOrder, account);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.finishOrderChange();
            }
        });
    }

    public void splitOrder(final Order orderFrom, final Order orderTo, final List<OrderItem> itemsFrom,
                           final List<OrderItem> itemsTo, final OrderItemsDialog2 dialog, final boolean print) {
        // Runs through run, so a split makes no order log; the dialog and the print flag are
        // passed back to onSplitResult untouched.
        run(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return orders.splitOrder(orderFrom, orderTo, itemsFrom, itemsTo);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.onSplitResult(result(response.getData()), dialog, print);
            }
        });
    }

    /**
     * Pays the whole amount with the default payment method and closes the screen.
     */
    public void payExactly(final Order order) {
        // The payment is built once, before the log, so the log and the request use the same
        // payment object.
        final com.dormevo.pos.bean.OrderPayment payment =
                PosUtils.createOrderPayment(order, activity.getPaymentMethods());
        order.setLogEvent("closeOrderQuick");
        change(new OrderLogHandler(activity, OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> request() {
                return payments.addPayment(order, payment);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // The paid order is handed over before the screen is closed.
                activity.onOrderPaid(result(response.getData()));
                activity.finishOrderChange();
            }
        });
    }

    /**
     * Shows the end-of-day (0) or shift (1) report from the open time to now.
     */
    public void showShiftReport(final int reportType) {
        // Delegates with this presenter's activity.
        showReport(activity, reportType);
    }

    /**
     * The end-of-day (0) or shift (1) report of the open business day, in a dialog over the
     * screen; the shift report covers the signed-in user.
     */
    public static void showReport(final androidx.fragment.app.FragmentActivity activity, final int reportType) {
        // Settings are read from the given activity, since the static method cannot use the
        // presenter's fields.
        final AppPreferences settings = new AppPreferences(activity);
        new ProgressTask<>(new ApiResponseHandler<List<Report>>(activity) {
            // Set in request() and read in onSuccess, which runs only after a successful response,
            // by which point it has been assigned.
            private OperationTime operationTime;

            @Override
            public ApiResponse<List<Report>> request() {
                ApiResponse<OperationTime> open = new OperationTimeFacade(activity).loadOperationTime();
                // If loading the open time fails, the report query is skipped and the error
                // carries the same status.
                if (!"1".equals(open.getStatus())) {
                    return ApiResponse.error(open.getStatus());
                }
                operationTime = open.getData();
                // Any type other than 0 is treated as a shift report, for example 1.
                boolean endDay = reportType == 0;
                com.dormevo.pos.bean.Company company = com.dormevo.ixvovex.POSApp.getInstance().getCompany();
                String[] keys = endDay ? ReportColumns.getDefaultKeys() : ReportColumns.getAltDefaultKeys();
                Map<Integer, String[]> columns = endDay
                        ? ReportColumns.getColumnMap(activity.getResources(), company, settings)
                        : ReportColumns.getAltColumnMap(activity.getResources(), company, settings);
                // One flag per report key, each read from a preference named by prefix and key.
                // With 3 keys the array has 3 entries; for a shift report the first is read from
                // "prefReportShift_" plus the first key.
                boolean[] shown = new boolean[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    shown[i] = settings.isPreferenceEnabled((endDay ? "prefReportEndDay_" : "prefReportShift_") + keys[i]);
                }
                // The range runs from the open time to now; the user is null for the end-of-day
                // report and the current user for a shift report.
                return new ReportGateway(activity).queryReports(shown, columns, operationTime.getOpenTime(),
                        TimeUtils.now(), settings.getReportOption(), false,
                        endDay ? null : com.dormevo.ixvovex.POSApp.getInstance().getCurrentUser());
            }

            @Override
            public void onSuccess(ApiResponse<List<Report>> response) {
                ReportDetailFragment frag = new ReportDetailFragment();
                Bundle b = new Bundle();
                b.putString("fromDate", operationTime.getOpenTime());
                // TimeUtils.now() is called again here, so the bundle's end time is taken when the
                // result is shown, not when the query was made.
                b.putString("toDate", TimeUtils.now());
                b.putInt("bundleReportType", reportType);
                b.putString("bundleTitle", activity.getString(reportType == 0
                        ? ResourceIds.titleEndDayReport : ResourceIds.titleShiftReport));
                b.putInt("bundleShowingType", 1);
                // Raw cast: the response data must be an ArrayList at run time for this to
                // succeed.
                b.putParcelableArrayList("bundleReport", (ArrayList) response.getData());
                frag.setArguments(b);
                // Shown as a dialog with the tag "dialog".
                frag.show(activity.getSupportFragmentManager(), "dialog");
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
