/*
 * Client for the receipt list on the POS server: bulk deletion, single and filtered order reads,
 * and refunds. The deletions go through execute with a StatusCallback whose status ResultFactory
 * maps. The reads and refundOrder go through callWithRetry with a RetryCallback that screens the
 * raw reply for the orderNum key and parses it with gson. Every method except deleteAll posts a
 * gson-serialized HashMap with ApiClient.postOrder; deleteAll sends a GET with no parameters.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.product.bean.ApiResponse;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptListService extends BaseUrlService {

    public ReceiptListService(Context context) {
        super(context);
    }

    /**
     * The request names no orders and no range, so its scope is decided entirely on the server
     * side.
     */
    public ApiResponse<Void> deleteAll() {

        final String url = baseUrl + "receiptListService/deleteAll.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String status) {
                return ResultFactory.error(this, status);
            }
        });
    }

    /**
     * The id list is serialized as a JSON array, so [11,12] gives {"orderIdList":[11,12]}, and an
     * empty list is sent as [].
     */
    public ApiResponse<Void> deleteList(List<Long> orderIdList) {

        Map<String, Object> map = new HashMap<>();
        map.put("orderIdList", orderIdList);
        String json = gson.toJson(map);

        final String url = baseUrl + "receiptListService/deleteList.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String status) {
                return ResultFactory.error(this, status);
            }
        });
    }

    /**
     * Sends the whole order bean and returns a new Order parsed from the reply. The argument
     * itself is left unchanged by this method.
     */
    public ApiResponse<Order> fetchOrder(Order order) {

        Map<String, Object> map = new HashMap<>();
        map.put("order", order);
        String json = gson.toJson(map);

        final String url = baseUrl + "receiptListService/fetchOrder.action";
        return callWithRetry(1, 500L, new RetryCallback<Order>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> parse(String json) {
                // This local order shadows the method parameter, so the object returned is the
                // parsed one.
                Order order = gson.fromJson(json, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public ApiResponse<Order> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * Filtered receipt query. Every filter key is put in the map on each call, whatever its value.
     */
    public ApiResponse<List<Order>> fetch(String startDateTime, String endDateTime,
            String orderNumber, boolean isOrderCancel, boolean isOrderItemCancel,
            boolean isOrderRefund, long customerId, String waiterName, boolean isDetail) {

        Map<String, Object> map = new HashMap<>();
        map.put("startDateTime", startDateTime);
        map.put("endDateTime", endDateTime);
        map.put("orderNumber", orderNumber);
        map.put("isOrderCancel", isOrderCancel);
        map.put("isOrderItemCancel", isOrderItemCancel);
        map.put("isOrderRefund", isOrderRefund);
        map.put("customerId", customerId);
        map.put("waiterName", waiterName);
        // isDetail is passed to the server as given. The reply is parsed the same way whatever its
        // value.
        map.put("isDetail", isDetail);
        String json = gson.toJson(map);

        final String url = baseUrl + "receiptListService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Order>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public boolean isValid(String json) {
                // In a non-empty reply, each order carries orderNum. An empty [] does not contain
                // it.
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<List<Order>> parse(String json) {
                // OrderListType is the shared named token for List<Order>, used the same way in
                // ReportService.
                Type type = new OrderListType().getType();
                List<Order> orderList = gson.fromJson(json, type);
                return ApiResponse.success(orderList);
            }

            @Override
            public ApiResponse<List<Order>> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * Posts the refund together with the inventory module number and the allowMinus flag, and
     * parses the reply as the resulting Order.
     */
    public ApiResponse<Order> refundOrder(RefundOrder refundOrder, int inventoryModule,
            boolean allowMinus) {

        Map<String, Object> map = new HashMap<>();
        map.put("inventoryModule", inventoryModule);
        map.put("refundOrder", refundOrder);
        map.put("allowMinus", allowMinus);
        String json = gson.toJson(map);

        final String url = baseUrl + "receiptListService/refundOrder.action";
        return callWithRetry(1, 500L, new RetryCallback<Order>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "orderNum");
            }

            @Override
            public ApiResponse<Order> parse(String json) {
                Order order = gson.fromJson(json, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public ApiResponse<Order> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }
}
