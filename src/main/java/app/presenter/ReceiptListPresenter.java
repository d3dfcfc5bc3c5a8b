/*
 * Sends the receipt list screen's order work through three facades and routes each result to a
 * ReceiptListActivity callback: refresh, reprint, print, or set orders or users. Most methods
 * build a handler whose request() runs on AsyncTask's thread pool and whose onSuccess calls back
 * into the activity. Plain requests use ApiResponseHandler with ProgressTask. Order-changing
 * requests tag the order, build an order log first, and run an OrderLogHandler in an OrderTask.
 * loadUsers goes through PrintTask with a TaskCallback, and loadNotes returns its result
 * synchronously.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.OrderGateway;
import app.facade.OrderPaymentFacade;
import app.facade.RefundOrderFacade;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ReceiptListActivity;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.OrderLogHandler;
import com.dormevo.ixvovex.async.OrderTask;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.OrderLogs;

import task.PrintTask;
import task.TaskCallback;

import app.ui.helpers.DateUtils;

import java.util.List;

public class ReceiptListPresenter extends BasePresenter<ReceiptListActivity> {

    private final ReceiptListActivity activity;
    /**
     * The field names don't match the types: paymentService holds the RefundOrderFacade,
     * orderService the OrderPaymentFacade, and receiptService the OrderGateway.
     */
    private final RefundOrderFacade paymentService;
    private final OrderPaymentFacade orderService;
    /**
     * Read inside refundOrder's request(), so the inventory settings in force when the task runs
     * are the ones sent.
     */
    private final AppSettings settings;
    private final OrderGateway receiptService;

    public ReceiptListPresenter(ReceiptListActivity view) {
        super(view);
        this.activity = view;
        this.settings = new AppSettings(view);
        this.paymentService = new RefundOrderFacade(activity);
        this.orderService = new OrderPaymentFacade(activity);
        this.receiptService = new OrderGateway(activity);
    }

    /**
     * Passes orderPayment to OrderPaymentFacade.payOrder and, on success, asks the activity to
     * refreshReceipts.
     */
    public void deletePayment(OrderPayment orderPayment) {
        ApiResponseHandler<Void> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return orderService.payOrder(orderPayment);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.refreshReceipts();
            }
        };
        new ProgressTask<Void>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends all the ids in one facade call. Success triggers onReceiptsChanged rather than
     * refreshReceipts.
     */
    public void deleteOrders(List<Long> orderIds) {
        ApiResponseHandler<Void> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return paymentService.deleteOrders(orderIds);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onReceiptsChanged();
            }
        };

        new ProgressTask<Void>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches the order through queryOrderForRefund and gives reprintReceipt the returned Order,
     * not the argument.
     */
    public void loadOrder(Order order) {
        ApiResponseHandler<Order> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Order> request() {
                return paymentService.queryOrderForRefund(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.reprintReceipt(response.getData());
            }
        };

        new ProgressTask<Order>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * All nine filters are captured and passed unchanged, in the same order, to the facade's
     * searchOrders. The resulting list goes to setOrders.
     */
    public void searchOrders(final String customerPhone, final String orderNo, final String tableName, final boolean includeTable, final boolean includeCancelled, final boolean includeRefund, final long startTime, final String userName, final boolean isDesc) {
        ApiResponseHandler<List<Order>> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return paymentService.searchOrders(customerPhone, orderNo, tableName, includeTable, includeCancelled, includeRefund, startTime, userName, isDesc);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.setOrders(response.getData());
            }
        };

        new ProgressTask<List<Order>>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadUsers() {
        new PrintTask(new TaskCallback() {
            // Written by doInBackground and read by onPostExecute, so it carries the user list
            // between the two callbacks.
            List<User> users;

            @Override
            public void doInBackground() {
                users = paymentService.listUsers();
            }

            @Override
            public void onPostExecute() {
                activity.setUsers(users);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs on the caller's thread and returns the facade's list directly, with no task, progress
     * display or callback.
     */
    public List<Note> loadNotes() {
        return receiptService.listNotes(1);
    }

    public void refundOrder(final Order order, final String category) {
        // Set before createOrderLog receives the order, so the event tag is already on the order
        // when its log is built.
        order.setLogEvent("refundOrder");
        OrderLogHandler apiTask;
        apiTask = new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> request() {
                // Built inside request(), so the operation time and the current user are taken
                // when the worker runs, not when refundOrder is called.
                RefundOrder refundOrderReq = new RefundOrder();
                refundOrderReq.setOperationTime(DateUtils.currentDateTime());
                // The ReceiptListPresenter.this qualifier makes the code read the presenter's app
                // field rather than any member of the anonymous handler with the same name.
                refundOrderReq.setOperator(ReceiptListPresenter.this.app.getCurrentUser().getAccount());
                refundOrderReq.setOperation(category);
                refundOrderReq.setOrder(order);
                refundOrderReq.setPayments(order.getOrderPayments());
                boolean allowMinus = settings.isUseInventoryMinus();
                int inventoryModule = settings.getInventoryManageModule();
                return paymentService.refundOrder(refundOrderReq, inventoryModule, allowMinus);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.printOrder(response.getData());
            }
        };

        // OrderLogHandler tasks run through OrderTask instead of ProgressTask. The null fills the
        // whole params array, just as in the other calls.
        new OrderTask(apiTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void voidOrder(final Order order) {
        // Follows the same tag-then-log order as refundOrder.
        order.setLogEvent("voidOrder");
        OrderLogHandler apiTask;
        apiTask = new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> request() {
                // The Order returned by OrderGateway.payOrder is the one handed to printOrder.
                return receiptService.payOrder(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.printOrder(response.getData());
            }
        };

        new OrderTask(apiTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void voidPayment(final Order order, final OrderPayment payment) {
        order.setLogEvent("voidPayment");
        // Builds the log from both the order and the payment, and on success calls reprintReceipt
        // instead of printOrder.
        OrderLogHandler apiTask = new OrderLogHandler(activity, OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> request() {
                return orderService.refundPayment(order, payment);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.reprintReceipt(response.getData());
            }
        };
        new OrderTask(apiTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
