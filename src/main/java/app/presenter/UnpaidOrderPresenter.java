/*
 * Drives the unpaid-orders screen: listing orders, loading one order's items, paying a batch of
 * orders and voiding an order, each through a background task. Payment and void both end by
 * refreshing the list, payOrders by calling loadOrders(-1) and voidOrder through the activity's
 * refreshOrders. The preferences helper and both facades are created once in the constructor and
 * shared by every task this presenter starts. getNotes is the one call that does not start a task.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.facade.OrderFacade;
import app.facade.OrderPaymentFacade;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpUnpaidOrderActivity;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.OrderLogHandler;
import com.dormevo.ixvovex.async.OrderTask;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.OrderLogs;
import com.dormevo.ixvovex.util.PosUtils;
import app.task.OrderPaymentTask;
import task.TaskCallback;
import app.messages.MessageIds;

import java.util.List;

public class UnpaidOrderPresenter extends BasePresenter<OpUnpaidOrderActivity> {

    private final OpUnpaidOrderActivity activity;
    /**
     * Read in voidOrder to decide whether voided items are printed and passed to CfdOrderSender.
     */
    private final AppPreferences settingHelper;
    private final OrderFacade noteService;
    private final OrderPaymentFacade paymentService;

    public UnpaidOrderPresenter(OpUnpaidOrderActivity activity) {
        super(activity);
        this.activity = activity;
        this.settingHelper = new AppPreferences(activity);
        this.noteService = new OrderFacade(activity);
        this.paymentService = new OrderPaymentFacade(activity);
    }


    /**
     * Pays orders one at a time in list order, in a single background pass, and stops at the first
     * rejection.
     */
    public void payOrders(final List<Order> orders) {
        new OrderPaymentTask(new TaskCallback() {
            // Lives in the anonymous callback so the background loop can hand its outcome to
            // onPostExecute; it stays null when every payment is accepted or the list is empty,
            // and then no toast appears.
            private String failureMessage;

            @Override
            public void onPostExecute() {
                if (failureMessage != null) {
                    Toast.makeText(activity, failureMessage, Toast.LENGTH_LONG).show();
                }
                // Reloads whether or not a payment failed, so the list also reflects the orders
                // paid before a rejection.
                loadOrders(-1);
            }

            @Override
            public void doInBackground() {
                // Example: for three orders where the second is rejected, the first stays paid,
                // the third is never sent, and one toast is shown before the reload.
                for (Order order : orders) {
                    // Each payment is built from the payment methods current when the loop
                    // reaches that order.
                    OrderPayment orderPayment = PosUtils.createOrderPayment(order, UnpaidOrderPresenter.this.app.getPaymentMethods());
                    // stop at the first payment that is not accepted
                    if (!"1".equals(paymentService.addPayment(order, orderPayment).getStatus())) {
                        // Resolved in the background and only displayed later in onPostExecute.
                        failureMessage = activity.getString(MessageIds.paymentFailed);
                        break;
                    }
                }
            }
        }, activity, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * The status is forwarded unchanged to listOrdersByTable, and only the response data reaches
     * onOrdersLoaded.
     */
    public void loadOrders(final int status) {
        new ProgressTask<List<Order>>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return noteService.listOrdersByTable(status);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.onOrdersLoaded(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The loaded items are written into the caller's own Order object before it is shown, so the
     * caller's reference carries them afterward.
     */
    public void loadOrderItems(final Order order) {
        new ProgressTask<List<OrderItem>>(new ApiResponseHandler<List<OrderItem>>(activity) {
            @Override
            public ApiResponse<List<OrderItem>> request() {
                return noteService.listOrderItems(order.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<OrderItem>> response) {
                order.setOrderItems(response.getData());
                activity.showOrderDetail(order);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs synchronously on the calling thread with no task, so the caller waits for the facade to
     * return.
     */
    public List<Note> getNotes() {
        return noteService.listNotes(1);
    }

    public void voidOrder(final Order order) {
        // Set before createOrderLog runs, so the log built from this order carries the event name.
        order.setLogEvent("voidOrder");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> request() {
                return noteService.saveOrder(order);
            }

            @Override
            public void logOrder(ApiResponse<Order> response) {
                // Shadows the parameter, so printing, sending and processing of voided items all
                // use the order returned by saveOrder, not the one passed in.
                Order order = response.getData();
                // PrintOrderTask is passed as the callback of an OrderPaymentTask, and it runs
                // only when the void-item print preference is on.
                if (settingHelper.isPrintVoidOrderItem()) {
                    new OrderPaymentTask(new PrintOrderTask(activity, order, order.getOrderItems(), 4, false), activity, false)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
                CfdOrderSender.sendOrder(activity, settingHelper, order);
                ActivityUtils.processVoidedItems(activity, order.getOrderItems());
                // Refreshes the list last, after the print task has been started and the order has
                // been sent.
                activity.refreshOrders();
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
