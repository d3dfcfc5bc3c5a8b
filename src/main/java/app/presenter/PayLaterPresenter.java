/*
 * Drives PayLaterListActivity's three requests, each run through the private run helper as a
 * ProgressTask on the thread pool. Listing goes through the order record facade with a date range
 * and a name filter. Loading one order passes it to saveOrderRecord and adds the returned order to
 * the screen's list. Paying builds a full payment from the app's payment methods, then asks the
 * activity to reload its fragment.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.OrderPaymentFacade;
import app.facade.OrderRecordFacade;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.PayLaterListActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * The pay-later orders of PayLaterListActivity: listing them, loading one with its lines, and
 * settling one.
 */
public class PayLaterPresenter extends WeakReferenceHolder<PayLaterListActivity> {

    private final PayLaterListActivity activity;
    private final OrderRecordFacade service;

    public PayLaterPresenter(PayLaterListActivity activity) {
        this.activity = activity;
        this.service = new OrderRecordFacade(activity);
    }

    /**
     * Shared by all three requests so each runs on the parallel pool executor rather than on
     * AsyncTask's serial default.
     */
    private <T> void run(ApiResponseHandler<T> handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadOrders(final String fromDate, final String toDate, final String name) {
        run(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                return service.listOrderRecords(fromDate, toDate, name);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.setOrders(response.getData());
            }
        });
    }

    public void loadOrder(final Order order) {
        run(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                return service.saveOrderRecord(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // The returned order, not the one passed in, is added to the screen's list.
                activity.addOrder(response.getData());
            }
        });
    }

    public void payOrder(final Order order) {
        run(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                // Paid in full with the default payment method, as the unpaid orders list pays one.
                return new OrderPaymentFacade(activity).addPayment(order,
                        PosUtils.createOrderPayment(order, POSApp.getInstance().getPaymentMethods()));
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // Only the fragment is reloaded; the paid order itself is not passed to the
                // screen.
                activity.reloadFragment();
            }
        });
    }
}
