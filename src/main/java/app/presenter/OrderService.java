/*
 * Builds the pre-order list for PreOrderActivity by querying open orders by table for type 2 and
 * then type 7. It keeps only orders with an arrival date and sorts them by arrival date, then by
 * arrival time. Merging and sorting happen in request() on the worker thread, and the result is
 * returned as a new success response. loadOrder fetches the lines of one order and attaches them
 * to that same Order object before handing it over.
 */
package app.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.facade.OrderFacade;

import com.dormevo.ixvovex.PreOrderActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pre-orders of PreOrderActivity: open delivery (type 2) and pickup (type 7) orders
 * scheduled for an arrival date, in the order of their arrival, and the lines of one of them.
 */
public class OrderService extends WeakReferenceHolder<PreOrderActivity> {

    private final PreOrderActivity activity;
    private final OrderFacade service;

    public OrderService(PreOrderActivity activity) {
        this.activity = activity;
        this.service = new OrderFacade(activity);
    }

    public void loadOrders() {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                List<Order> preOrders = new ArrayList<>();
                // Fixed order: type 2 is queried before type 7, so if the first query fails the
                // second is never made.
                for (int type : new int[]{2, 7}) {
                    ApiResponse<List<Order>> response = service.listOrdersByTable(type);
                    // Any status other than "1" ends the whole load with that response, and the
                    // orders gathered so far are dropped.
                    if (!"1".equals(response.getStatus())) {
                        return response;
                    }
                    for (Order order : response.getData()) {
                        // Orders with a null or empty arrival date are skipped, which also keeps
                        // null out of the date comparison below.
                        if (!TextUtils.isEmpty(order.getDeliveryArriveDate())) {
                            preOrders.add(order);
                        }
                    }
                }
                Collections.sort(preOrders, new Comparator<Order>() {
                    @Override
                    public int compare(Order a, Order b) {
                        // Both keys are compared as strings, so the result follows time order only
                        // when the strings share one fixed-width format; for example "9" sorts
                        // after "10". A null arrival time becomes the text "null" through
                        // String.valueOf.
                        int byDate = a.getDeliveryArriveDate().compareTo(b.getDeliveryArriveDate());
                        return byDate != 0 ? byDate : String.valueOf(a.getDeliveryArriveTime())
                                .compareTo(String.valueOf(b.getDeliveryArriveTime()));
                    }
                });
                // A new success response carries the merged list, whatever the statuses of the two
                // queries were, once both returned "1".
                return ApiResponse.success(preOrders);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.updateOrders(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The order with its lines, under "serviceData".
     */
    public void loadOrder(final Order order) {
        new ProgressTask<>(new ApiResponseHandler<List<OrderItem>>(activity) {
            @Override
            public ApiResponse<List<OrderItem>> request() {
                return service.listOrderItems(order.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<OrderItem>> response) {
                // The passed Order is changed in place, so any caller holding it sees the new
                // lines too.
                order.setOrderItems(response.getData());
                Map<String, Object> map = new HashMap<>();
                map.put("serviceData", order);
                activity.updateOrderDetail(map);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
