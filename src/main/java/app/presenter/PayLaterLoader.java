/*
 * Serves the pay-later screen through OrderRecordFacade, running each call in a ProgressTask.
 * loadOrders lists order records for a date range and name. loadOrder saves one order record and
 * adds the version the server returns to the activity. payOrder deletes the order by id and then
 * has the activity reload its orders. Nothing is cached here, and every screen update goes through
 * the activity's own callbacks.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.OrderRecordFacade;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpPayLaterActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

/**
 * The presenter handles the logic for the pay later screen.
 */
public class PayLaterLoader extends BasePresenter<OpPayLaterActivity> {

    private final OpPayLaterActivity activity;
    private final OrderRecordFacade service;

    public PayLaterLoader(OpPayLaterActivity activity) {
        super(activity);
        this.activity = activity;
        service = new OrderRecordFacade(activity);
    }

    public void payOrder(final Order order) {
        ApiResponseHandler<Void> handler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // Paying is carried out as deleteOrder on the order's id, and only the id is sent.
                return service.deleteOrder(order.getId());
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // The activity's reloadOrders is called instead of removing the one order from a
                // list here.
                activity.reloadOrders();
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void loadOrders(final String fromDate, final String toDate, final String name) {
        ApiResponseHandler<List<Order>> handler = new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                // The dates and name reach listOrderRecords as given.
                return service.listOrderRecords(fromDate, toDate, name);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> result) {
                activity.setOrders(result.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrder(final Order order) {
        ApiResponseHandler<Order> handler = new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                // The whole order is sent to saveOrderRecord.
                return service.saveOrderRecord(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // The order from the response is added, not the one passed in, so the activity
                // receives whatever the server saved.
                activity.addOrder(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


}
