package app.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.CustomerAppOrderActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.service.OrderApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for CustomerAppOrderActivity: the orders placed by customers (orders with a customer)
 * that closed within a date range, with their customer, items and payments.
 */
public class CustomerAppOrderPresenter extends BasePresenter<CustomerAppOrderActivity> {

    private final CustomerAppOrderActivity activity;
    private final OrderApi orderApi = new OrderApi();

    public CustomerAppOrderPresenter(CustomerAppOrderActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * An invoice number keeps that order only. Pre-refunds are the refunded orders; pre-orders are
     * those ordered for a later arrival date.
     */
    public void queryOrderList(final String startDate, final String endDate, final String invoiceNum,
                               final boolean preOrder, final boolean preRefund) {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                ApiResponse<List<Order>> response = orderApi.searchOrders(startDate, endDate,
                        invoiceNum, preRefund, false, false, -1, "", true);
                if (preOrder && response.getData() != null) {
                    List<Order> preOrders = new ArrayList<>();
                    for (Order order : response.getData()) {
                        if (!TextUtils.isEmpty(order.getDeliveryArriveDate())) {
                            preOrders.add(order);
                        }
                    }
                    response.setData(preOrders);
                }
                return response;
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.showOrders(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
