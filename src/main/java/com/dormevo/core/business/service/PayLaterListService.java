/*
 * Calls the server's payLaterListService endpoints to list orders by time range and customer name,
 * reload one order, and delete an order by id. fetch and fetchOrder use callWithRetry with a
 * callback that posts through ApiClient.postOrder, accepts replies containing orderNum and parses
 * them with gson. delete uses execute and yields only a Void status.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayLaterListService extends BaseUrlService {

    public PayLaterListService(Context context) {
        super(context);
    }

    /**
     * The three strings are sent unchanged under startDateTime, endDateTime and customerName.
     * Their format is whatever the caller passes, since nothing here checks or converts it.
     */
    public ApiResponse<List<Order>> fetch(String startDateTime, String endDateTime,
                                          String customerName) {
        final String url = baseUrl + "payLaterListService/fetch.action";

        Map<String, Object> params = new HashMap<>();
        params.put("startDateTime", startDateTime);
        params.put("endDateTime", endDateTime);
        params.put("customerName", customerName);
        final String body = gson.toJson(params);

        return callWithRetry(1, 500L, new RetryCallback<List<Order>>() {
            @Override
            public boolean isValid(String resp) {
                // A reply with no orders lacks the text orderNum and so fails this check.
                return TextValidator.containsValue(resp, "orderNum");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public ApiResponse<List<Order>> parse(String response) {
                Type type = new TypeToken<List<Order>>() {
                }.getType();
                List<Order> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Order>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Posts the whole Order under order and parses the reply as one Order, not a list.
     */
    public ApiResponse<Order> fetchOrder(Order order) {
        final String url = baseUrl + "payLaterListService/fetchOrder.action";

        Map<String, Object> params = new HashMap<>();
        params.put("order", order);
        final String body = gson.toJson(params);

        return callWithRetry(1, 500L, new RetryCallback<Order>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "orderNum");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public ApiResponse<Order> parse(String response) {
                // This local order shadows the method parameter. The value returned is the parsed
                // reply, not the order that was sent.
                Order order = gson.fromJson(response, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends orderId as a JSON number under orderId. The result carries only the status from
     * ResultFactory.status, or ResultFactory.error on failure.
     */
    public ApiResponse<Void> delete(long orderId) {
        final String url = baseUrl + "payLaterListService/delete.action";

        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        final String body = gson.toJson(params);

        return execute(new StatusCallback<Void>() {

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                return ResultFactory.status(this, response);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }
        });
    }
}
