/*
 * Handles held takeout orders on the server: placing an order on hold, removing a hold, listing
 * holds and listing the items of one hold. The writes, addHoldOrder and deleteHoldOrder, go
 * through execute with a StatusCallback and return only a status built by ResultFactory. The reads
 * go through callWithRetry with a RetryCallback that checks the reply for a marker string and
 * decodes it with Gson. Every request URL is built from the inherited baseUrl, and each POST body
 * is a Gson-serialized map.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class TakeoutOrderService extends BaseUrlService {

    public TakeoutOrderService(Context context) {
        super(context);
    }


    public ApiResponse<Void> addHoldOrder(Order order, String holdNumberStr, String userName) {
        Map<String, Object> post = new HashMap<>();
        // The whole order travels with the hold note and staff name in one body: holdNumberStr is
        // sent under "holdNote" and userName under "staff".
        post.put("order", order);
        post.put("holdNote", holdNumberStr);
        post.put("staff", userName);
        String body = gson.toJson(post);
        String url = baseUrl + "takeoutOrderService/addHoldOrder.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                // The raw reply is handed to ResultFactory.status together with this callback,
                // which builds the returned ApiResponse<Void>; no payload is decoded.
                return ResultFactory.status(this, response);
            }
        });
    }

    public ApiResponse<Void> deleteHoldOrder(long orderHoldId) {
        Map<String, Object> post = new HashMap<>();
        // Only the hold id is posted, as a JSON number under "orderHoldId".
        post.put("orderHoldId", orderHoldId);
        String body = gson.toJson(post);
        String url = baseUrl + "takeoutOrderService/deleteHoldOrder.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                return ResultFactory.status(this, response);
            }
        });
    }

    public ApiResponse<List<OrderHold>> fetchHoldOrders() {
        // Listing holds is a GET with no body; the records come back as OrderHold beans from the
        // retailpos package, not the Order type that addHoldOrder sends.
        String url = baseUrl + "takeoutOrderService/fetchHoldOrder.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<OrderHold>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.getRequest(url);
                    }

                    @Override
                    public boolean isValid(String response) {
                        // The marker passed to TextValidator.containsValue is "orderHoldNum",
                        // different from the "itemName" marker that fetchHoldOrderItems checks.
                        return TextValidator.containsValue(response, "orderHoldNum");
                    }

                    @Override
                    public ApiResponse<List<OrderHold>> parse(String response) {
                        Type type = new TypeToken<List<OrderHold>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<OrderHold>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<OrderItem>> fetchHoldOrderItems(long orderHoldId) {
        Map<String, Object> post = new HashMap<>();
        // The hold id selects which held order's items come back; the reply is decoded as
        // OrderItem lines rather than OrderHold records.
        post.put("orderHoldId", orderHoldId);
        String body = gson.toJson(post);
        String url = baseUrl + "takeoutOrderService/fetchHoldOrderItem.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<OrderItem>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postOrder(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "itemName");
                    }

                    @Override
                    public ApiResponse<List<OrderItem>> parse(String response) {
                        Type type = new TypeToken<List<OrderItem>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<OrderItem>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }
}
