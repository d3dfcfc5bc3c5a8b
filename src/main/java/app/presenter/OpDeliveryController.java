/*
 * Delivery management presenter: loads users and orders by tab, and saves order status changes
 * through TakeOrderFacade. Sending orders takes one of two paths chosen from AppPreferences at
 * call time: a direct save, or a KooxlOrderUploader run first whose callback supplies the orders
 * to save. Both paths end in SendOrdersTask, which stamps the current time, saves, shows a toast
 * and then acts on whichever tab the activity shows when the save completes.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.facade.TakeOrderFacade;
import app.facade.UserListFacade;
import resources.ResourceIds;
import app.util.TimeUtils;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpDeliveryManageActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.KooxlOrderUploader;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.AppPreferences;
import app.task.BackgroundTask;

import java.util.List;

public class OpDeliveryController extends BasePresenter<OpDeliveryManageActivity> {

    private final OpDeliveryManageActivity activity;
    private final TakeOrderFacade orderService;
    private final UserListFacade userService;
    /**
     * Read at different moments: sendOrders checks it when called, while loadOrders reads
     * isKooxlEnable inside request(), when the task runs.
     */
    private final AppPreferences settings;

    public OpDeliveryController(OpDeliveryManageActivity activity) {
        super(activity);
        this.activity = activity;
        this.settings = new AppPreferences(activity);
        this.orderService = new TakeOrderFacade(activity);
        this.userService = new UserListFacade(activity);
    }

    /**
     * Both arguments to listUsersPage are fixed in code; the resulting list goes unchanged to
     * setUsers.
     */
    public void loadUsers() {
        ApiResponseHandler<List<User>> handler =
                new ApiResponseHandler<List<User>>(activity) {
                    @Override
                    public ApiResponse<List<User>> request() {
                        return userService.listUsersPage(1006, 4);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<User>> response) {
                        List<User> list = response.getData();
                        activity.setUsers(list);
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * type is passed both to the query and to setOrdersByTab, so the result is filed under the tab
     * that was requested even if the user has since moved on.
     */
    public void loadOrders(final int type) {
        ApiResponseHandler<List<Order>> handler =
                new ApiResponseHandler<List<Order>>(activity) {
                    @Override
                    public ApiResponse<List<Order>> request() {
                        return orderService.listOrders(type, settings.isKooxlEnable());
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<Order>> response) {
                        List<Order> order = response.getData();
                        activity.setOrdersByTab(order, type);
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Saves every given order with the new status, the time taken when the request runs and a null
     * remark, then switches to the delivering tab whatever tab was open.
     */
    public void updateOrders(final List<Order> orders, final int status) {
        ApiResponseHandler<Void> handler =
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return orderService.saveTakeOrder(orders, status, TimeUtils.currentTime(), null);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.selectDeliveringTab();
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void sendOrders(final List<Order> orders, final String remark, final int status) {
        // upload to the ordering service first when it is enabled but not automatic
        if (settings.isKooxlEnable() && !settings.isKooxlAuto()) {
            checkAndSendOrders(orders, remark, status);
        } else {
            // Taken when the upload is off or automatic: all given orders are saved straight away.
            SendOrdersTask ownerServicesTask = new SendOrdersTask(orders, remark, status);
            new ProgressTask<>(ownerServicesTask, activity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * The uploader runs under a BackgroundTask rather than a ProgressTask, and only the list
     * handed to onUploaded, which shadows the outer orders, is saved; an empty list ends the flow
     * with no save and no toast.
     */
    private void checkAndSendOrders(
            final List<Order> orders, final String remark, final int status) {
        KooxlOrderUploader kooxlSynTask = new KooxlOrderUploader(activity, orders);
        kooxlSynTask.setCallback(
                new KooxlOrderUploader.UploadCallback() {
                    @Override
                    public void onUploaded(List<Order> orders) {
                        if (!orders.isEmpty()) {
                            SendOrdersTask ownerServicesTask =
                                    new SendOrdersTask(orders, remark, status);
                            new ProgressTask<>(ownerServicesTask, activity)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                        }
                    }
                });
        new BackgroundTask(kooxlSynTask, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Non-static inner class, so it uses the outer activity and orderService directly; one
     * instance serves one save.
     */
    private class SendOrdersTask extends ApiResponseHandler<Void> {

        private final List<Order> orders;
        private final String remark;
        private final int status;

        SendOrdersTask(List<Order> orders, String remark, int status) {
            super(activity);
            this.orders = orders;
            this.remark = remark;
            this.status = status;
        }

        @Override
        public ApiResponse<Void> request() {
            // The timestamp is taken when the request runs, not when the task was built.
            String currentTime = TimeUtils.currentTime();
            return orderService.saveTakeOrder(orders, status,
                    currentTime, remark);
        }

        @Override
        public void onSuccess(ApiResponse<Void> response) {
            Toast.makeText(activity, ResourceIds.orderSentMessage, Toast.LENGTH_LONG).show();
            // currentTab is read at completion, so if it changed while the save was running,
            // the callback follows the current value. Any index other than 0 or 1 gets only the
            // toast.
            switch (activity.currentTab) {
                case 0:
                    // Passes this task's own orders, which in the upload path are the list
                    // returned by the uploader.
                    activity.updatePendingList(orders);
                    break;
                case 1:
                    activity.selectDeliveringTab();
                    break;
                default:
                    break;
            }
        }
    }
}
