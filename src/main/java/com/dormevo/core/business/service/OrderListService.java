/*
 * Calls the server's orderListService endpoints for order lists, course orders, print job details,
 * order items, an all-closed check and a kitchen count update. The read methods give callWithRetry
 * a callback that posts or GETs the request, accepts the reply only when it contains an expected
 * word, and parses it with the inherited gson. updateKitchenCount instead uses execute with a
 * StatusCallback that returns a Void status result. Posts go through ApiClient.postOrder, and each
 * request body is serialized before its callback is built.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Http operation to server.
 */
public class OrderListService extends BaseUrlService {

    public OrderListService(Context context) {
        super(context);
    }

    /**
     * Sends orderType as a JSON number under orderType and parses the reply as a list of Order
     * objects.
     */
    public ApiResponse<List<Order>> fetchOrderByType(int orderType) {
        final String url = baseUrl + "orderListService/fetchOrderByType.action";

        Map<String, Object> params = new HashMap<>();
        params.put("orderType", orderType);
        final String body = gson.toJson(params);

        return callWithRetry(1, 500L, new RetryCallback<List<Order>>() {
            @Override
            public boolean isValid(String resp) {
                // A reply passes only if it contains the text orderNum. A reply listing no orders,
                // such as [], fails this check.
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
     * GET with no body. The reply must contain true or false and is then parsed as a Boolean.
     */
    public ApiResponse<Boolean> checkAllOrderClose() {
        final String url = baseUrl + "orderListService/checkAllOrderClose.action";

        return callWithRetry(1, 500L, new RetryCallback<Boolean>() {

            @Override
            public boolean isValid(String resp) {
                // Either word is enough to pass here, but the text still has to parse as a JSON
                // boolean in parse. A JSON object in reply would make Gson throw.
                return TextValidator.containsValue(resp, "true") || TextValidator.containsValue(resp, "false");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<Boolean> parse(String response) {
                Boolean ret = gson.fromJson(response, Boolean.class);
                return ApiResponse.success(ret);
            }

            @Override
            public ApiResponse<Boolean> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<Order>> fetchCourseOrder() {
        final String url = baseUrl + "orderListService/fetchCourseOrder.action";

        Map<String, Object> params = new HashMap<>();
        // Posts an empty map, which Gson writes as {}, rather than sending a GET with no body.
        final String body = gson.toJson(params);

        return callWithRetry(1, 500L, new RetryCallback<List<Order>>() {
            @Override
            public boolean isValid(String resp) {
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
     * Sends the map under printJobMap. Gson writes the Long keys as JSON strings, so key 5 becomes
     * "5".
     */
    public ApiResponse<List<PrintJob>> fetchPrintJobDetail(Map<Long, PrintJob> printJobMap) {
        final String url = baseUrl + "orderListService/fetchPrintJobDetail.action";

        Map<String, Object> params = new HashMap<>();
        params.put("printJobMap", printJobMap);
        final String body = gson.toJson(params);

        return callWithRetry(1, 500L, new RetryCallback<List<PrintJob>>() {
            @Override
            public boolean isValid(String resp) {
                // The reply must contain orderNum, the same check the order methods use, even
                // though it is parsed as PrintJob objects.
                return TextValidator.containsValue(resp, "orderNum");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public ApiResponse<List<PrintJob>> parse(String response) {
                Type type = new TypeToken<List<PrintJob>>() {
                }.getType();
                List<PrintJob> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<PrintJob>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }


    /**
     * Sends orderId and reads a list of OrderItem. Here the reply is checked for the text price
     * instead of orderNum.
     */
    public ApiResponse<List<OrderItem>> fetchOrderItem(long orderId) {
        final String url = baseUrl + "orderListService/fetchOrderItem.action";

        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        final String body = gson.toJson(params);

        return callWithRetry(1, 500L, new RetryCallback<List<OrderItem>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "price");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public ApiResponse<List<OrderItem>> parse(String response) {
                Type type = new TypeToken<List<OrderItem>>() {
                }.getType();
                List<OrderItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<OrderItem>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Posts the items under orderItemList through execute. No data comes back, only the Void
     * status built by ResultFactory.status from the raw reply, or by ResultFactory.error on
     * failure.
     */
    public ApiResponse<Void> updateKitchenCount(List<OrderItem> orderItemList) {
        final String url = baseUrl + "orderListService/updateKitchenCount.action";

        Map<String, Object> params = new HashMap<>();
        params.put("orderItemList", orderItemList);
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
