package app.presenter;

import android.os.AsyncTask;

import service.OrderService;
import service.PaymentService;
import service.ReceiptService;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ReceiptListActivity;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.OrderLogAsyncTask;
import com.dormevo.ixvovex.async.OrderLogTask;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.OrderLogUtil;

import task.PrintTask;
import task.TaskCallback;

import app.ui.helpers.DateUtils;

import java.util.List;

public class ReceiptListPresenter extends BaseListPresenter<ReceiptListActivity> {

    private final ReceiptListActivity activity;
    private final PaymentService paymentService;
    private final OrderService orderService;
    private final AppSettings settings;
    private final ReceiptService receiptService;

    public ReceiptListPresenter(ReceiptListActivity view) {
        super(view);
        this.activity = view;
        this.settings = new AppSettings(view);
        // settings is built from view and the services from activity. Both are the same object,
        // assigned just above.
        this.paymentService = new PaymentService(activity);
        this.orderService = new OrderService(activity);
        this.receiptService = new ReceiptService(activity);
    }

    /**
     * Each task here is started on AsyncTask.THREAD_POOL_EXECUTOR, so the refresh after this
     * delete can race other requests from this screen and finish in any order.
     */
    public void deletePayment(OrderPayment orderPayment) {
        ApiResponseHandler<Void> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Void> run() {
                return orderService.deletePayment(orderPayment);
            }

            @Override
            public void onResult(ApiResponse<Void> response) {
                activity.refreshReceipts();
            }
        };
        new ProgressTask<Void>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteOrders(List<Long> orderIds) {
        ApiResponseHandler<Void> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Void> run() {
                return paymentService.deleteOrders(orderIds);
            }

            @Override
            public void onResult(ApiResponse<Void> response) {
                activity.onReceiptsChanged();
            }
        };

        new ProgressTask<Void>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrder(Order order) {
        ApiResponseHandler<Order> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<Order> run() {
                return paymentService.fetchOrder(order);
            }

            @Override
            public void onResult(ApiResponse<Order> response) {
                // reprintReceipt gets the fetched order, not the one passed in.
                activity.reprintReceipt(response.getData());
            }
        };

        new ProgressTask<Order>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void searchOrders(final String customerPhone, final String orderNo, final String tableName, final boolean includeTable, final boolean includeCancelled, final boolean includeRefund, final long startTime, final String userName, final boolean isDesc) {
        ApiResponseHandler<List<Order>> task = new ApiResponseHandler<>(activity) {
            @Override
            public ApiResponse<List<Order>> run() {
                return paymentService.searchOrders(customerPhone, orderNo, tableName, includeTable, includeCancelled, includeRefund, startTime, userName, isDesc);
            }

            @Override
            public void onResult(ApiResponse<List<Order>> response) {
                activity.setOrders(response.getData());
            }
        };

        new ProgressTask<List<Order>>(task, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadUsers() {
        new PrintTask(new TaskCallback() {
            List<User> users;

            @Override
            public void doInBackground() {
                // users is written on the worker in doInBackground and read in onPostExecute. It
                // is valid only once the first has finished.
                users = paymentService.fetchUsers();
            }

            @Override
            public void onPostExecute() {
                activity.setUsers(users);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs on the caller's thread, unlike the other methods here. A call from the UI thread waits
     * for fetchNotes to return.
     */
    public List<Note> loadNotes() {
        return receiptService.fetchNotes(1);
    }

    public void refundOrder(final Order order, final String category) {
        // Set before the log is built from this order, so any read of the event by buildOrderLog
        // sees refundOrder rather than an earlier event.
        order.setLogEvent("refundOrder");
        OrderLogTask apiTask;
        apiTask = new OrderLogTask(activity, OrderLogUtil.buildOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> run() {
                RefundOrder refundOrderReq = new RefundOrder();
                // Time, operator and settings are read when the task runs on the worker, not when
                // refundOrder is called.
                refundOrderReq.setOperationTime(DateUtils.currentDateTime());
                refundOrderReq.setOperator(ReceiptListPresenter.this.app.getLoginUser().getAccount());
                refundOrderReq.setOperation(category);
                refundOrderReq.setOrder(order);
                // The refund carries the payments already on the order, so the caller's order must
                // hold them before this call.
                refundOrderReq.setPayments(order.getOrderPayments());
                boolean isSyncEnable = settings.isSyncEnabled();
                int timeout = settings.getTimeout();
                return paymentService.refundOrder(refundOrderReq, timeout, isSyncEnable);
            }

            @Override
            public void onResult(ApiResponse<Order> response) {
                activity.printOrder(response.getData());
            }
        };

        new OrderLogAsyncTask(apiTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void voidOrder(final Order order) {
        order.setLogEvent("voidOrder");
        OrderLogTask apiTask;
        apiTask = new OrderLogTask(activity, OrderLogUtil.buildOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> run() {
                return receiptService.voidOrder(order);
            }

            @Override
            public void onResult(ApiResponse<Order> response) {
                activity.printOrder(response.getData());
            }
        };

        new OrderLogAsyncTask(apiTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void voidPayment(final Order order, final OrderPayment payment) {
        order.setLogEvent("voidPayment");
        // The log is built from this payment as well as the order. The result goes to
        // reprintReceipt, whereas voidOrder and refundOrder use printOrder.
        OrderLogTask apiTask = new OrderLogTask(activity, OrderLogUtil.buildPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> run() {
                return orderService.voidPayment(order, payment);
            }

            @Override
            public void onResult(ApiResponse<Order> response) {
                activity.reprintReceipt(response.getData());
            }
        };
        new OrderLogAsyncTask(apiTask, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
