/*
 * Presenter for the delivery report screen that loads orders and users through two facades and
 * hands each result to the activity. Each load wraps one facade call in an ApiResponseHandler,
 * runs it in a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR, and passes getData() to an activity
 * setter from onSuccess. The two loads share no mutable state and may be called in any order.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.OrderQueryFacade;
import app.facade.UserListFacade;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpDeliveryReportActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

/**
 * Delivery report activity presenter.
 */
public class DeliveryReportPresenter extends BasePresenter<OpDeliveryReportActivity> {
    private final OpDeliveryReportActivity activity;

    private final OrderQueryFacade orderService;
    private final UserListFacade userService;

    public DeliveryReportPresenter(OpDeliveryReportActivity activity) {
        super(activity);
        this.activity = activity;
        this.orderService = new OrderQueryFacade(activity);
        this.userService = new UserListFacade(activity);
    }

    /**
     * The three strings go unchanged to listOrdersByDate and are final so the anonymous handler
     * can capture them. On the thread pool executor a second call does not wait for the first, so
     * overlapping loads reach setOrders in the order they finish.
     */
    public void loadOrders(final String date1, final String date2, final String userId) {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return orderService.listOrdersByDate(date1, date2, userId);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.setOrders(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadUsers() {
        new ProgressTask<>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                // The two numeric arguments are fixed here, and loadUsers takes no parameters to
                // vary them.
                return userService.listUsersPage(1006, 4);
            }

            @Override
            public void onSuccess(ApiResponse<List<User>> response) {
                activity.setUsers(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
