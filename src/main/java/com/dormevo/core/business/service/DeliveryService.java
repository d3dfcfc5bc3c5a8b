/*
 * Wraps the delivery endpoints found under baseUrl, using the gson instance and the callWithRetry
 * and execute helpers inherited from BaseUrlService. The methods that send data put their
 * arguments in a map and serialize it once with gson, then build the endpoint URL and pass an
 * anonymous callback to an inherited helper. Read calls supply call to perform the HTTP request,
 * isValid to test the raw text with TextValidator.containsValue against a field name such as name
 * or orderNum, and parse to turn the text into the typed result wrapped by ApiResponse.success.
 * The status update goes through execute with a StatusCallback that supplies only call.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryService extends BaseUrlService {

    public DeliveryService(Context context) {
        super(context);
    }

    /**
     * Fetches one delivery record with a GET, so no JSON body is built, and the response is parsed
     * as a single TakeOrderDeliveryDto rather than a list.
     */
    public ApiResponse<TakeOrderDeliveryDto> fetchDelivery() {
        // url is final so the anonymous callback can capture it.
        final String url = baseUrl + "deliveryService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<TakeOrderDeliveryDto>() {
            @Override
            public ApiResponse<TakeOrderDeliveryDto> parse(String response) {
                return ApiResponse.success(gson.fromJson(response, TakeOrderDeliveryDto.class));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    /**
     * Asks for the orders in one delivery status; the int is sent as a JSON number, so status 2
     * produces the body {"deliveryStatus":2}.
     */
    public ApiResponse<List<Order>> fetchOrders(int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("deliveryStatus", status);
        // The body is serialized once, here, so every invocation of call posts exactly this text.
        final String json = gson.toJson(params);
        final String url = baseUrl + "deliveryService/fetchOrder.action";

        return callWithRetry(1, 500L, new RetryCallback<List<Order>>() {
            @Override
            public ApiResponse<List<Order>> parse(String response) {
                // An anonymous TypeToken subclass keeps the generic List<Order> type past erasure,
                // which Gson needs to build Order elements instead of plain maps.
                Type type = new TypeToken<List<Order>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "orderNum");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Same callback shape and validity field as fetchOrders, aimed at the report endpoint, with
     * the three filters sent under keys matching the parameter names.
     */
    public ApiResponse<List<Order>> fetchReport(String startDateTime, String endDateTime,
                                                String deliveryMan) {
        Map<String, Object> params = new HashMap<>();
        params.put("startDateTime", startDateTime);
        params.put("endDateTime", endDateTime);
        params.put("deliveryMan", deliveryMan);
        final String json = gson.toJson(params);
        final String url = baseUrl + "deliveryService/fetchReport.action";

        return callWithRetry(1, 500L, new RetryCallback<List<Order>>() {
            @Override
            public ApiResponse<List<Order>> parse(String response) {
                Type type = new TypeToken<List<Order>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "orderNum");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends the whole order list together with the new status, the timestamp and the delivery man
     * id in a single POST.
     */
    public ApiResponse<Void> updateStatus(List<Order> orders, int status, String updateTime,
                                          String deliveryManId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderList", orders);
        params.put("deliveryStatus", status);
        params.put("time", updateTime);
        params.put("deliveryMan", deliveryManId);
        final String json = gson.toJson(params);
        final String url = baseUrl + "deliveryService/updateStatus.action";
        // The result type is Void, so there is no parse or isValid here.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }
}
