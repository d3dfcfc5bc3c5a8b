/*
 * Fetches orders between a start time and an end time from the server prefix held by
 * BaseUrlService, going through callWithRetry. Both methods post the same JSON body of startTime
 * and endTime and parse the reply as a list of Order. They differ only in the endpoint path.
 */
package com.dormevo.core.business.service;

import android.content.Context;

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

public class OrderService extends BaseUrlService {

    public OrderService(Context context) {
        super(context);
    }

    /**
     * Requests the fetchLastOrder endpoint. The time strings are sent exactly as given, with no
     * parsing or check on their order.
     */
    public ApiResponse<List<Order>> fetchLastOrders(String startTime, String endTime) {
        Map<String, String> param = new HashMap<>();
        param.put("startTime",startTime);
        param.put("endTime",endTime);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "kitchenDisplayOrderService/fetchLastOrder.action";

        // A reply is accepted only when TextValidator reports that it contains orderNum. error
        // passes the raw text and this callback to RetryResultFactory.
        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(serviceUrl, jsonStr);
            }
            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }
            @Override
            public ApiResponse<List<Order>> parse(String result) {
                // The anonymous TypeToken subclass keeps the List<Order> element type at runtime,
                // so Gson builds Order objects rather than generic maps.
                Type type = new TypeToken<List<Order>>() {}.getType();
                List<Order> list = gson.fromJson(result, type);
                return ApiResponse.success(list);
            }
            @Override
            public ApiResponse<List<Order>> error(String result) {
                return RetryResultFactory.error(this, result);
            }
        });
    }
    /**
     * Builds the request and handles the reply the same way as fetchLastOrders, but sends it to
     * the fetchOrder endpoint.
     */
    public ApiResponse<List<Order>> fetchOrders(String startTime, String endTime) {
        Map<String, String> param = new HashMap<>();
        param.put("startTime",startTime);
        param.put("endTime",endTime);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "kitchenDisplayOrderService/fetchOrder.action";

        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(serviceUrl, jsonStr);
            }
            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }
            @Override
            public ApiResponse<List<Order>> parse(String result) {
                Type type = new TypeToken<List<Order>>() {}.getType();
                List<Order> list = gson.fromJson(result, type);
                return ApiResponse.success(list);
            }
            @Override
            public ApiResponse<List<Order>> error(String result) {
                return RetryResultFactory.error(this, result);
            }
        });
    }
}
