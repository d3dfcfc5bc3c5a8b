/*
 * Sends requests to the table list endpoints under baseUrl + "tableListService/". Four reads go
 * through callWithRetry, with callbacks that post a JSON body, check the reply for a marker, and
 * parse it into barcodes, one order, a table's orders or the tables of a group. The order item
 * status update goes through execute. Table status is posted with ApiClient.postHeartbeat, and
 * everything else with postOrder. The class holds no state beyond the inherited baseUrl and gson.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import app.remote.BaseService;
import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableListService extends BaseUrlService {
    public TableListService(Context context) {
        super(context);
    }

    /**
     * Posts an empty map, which gson writes as {}, so the endpoint gets a JSON object rather than
     * no body.
     */
    public ApiResponse<List<String>> fetchKitchenBarcodes() {
        final Map<String, Object> param = new HashMap<>();
        final String request = gson.toJson(param);
        final String url = baseUrl + "tableListService/fetchKitchenBarcode.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<List<String>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse<List<String>> parse(String response) {
                // The TypeToken keeps List<String>, so the elements come back as strings.
                Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                // The marker is "[" rather than a field name because a list of plain strings has
                // no keys to look for; the opening bracket of a JSON array is its only fixed text.
                return TextValidator.containsValue(response, "[");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * A barcode of "A12" gives {"barcode":"A12"}; the reply is parsed as a single Order object.
     */
    public ApiResponse<Order> fetchOrderByBarcode(String barcode) {
        final Map<String, Object> param = new HashMap<>();
        param.put("barcode", barcode);
        final String request = gson.toJson(param);
        final String url = baseUrl + "tableListService/fetchOrderByBarcode.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse<Order> parse(String response) {
                // Order is not generic, so Order.class is enough and no TypeToken is needed.
                return ApiResponse.success(gson.fromJson(response, Order.class));
            }

            @Override
            public boolean isValid(String response) {
                // orderNum marks a reply that holds an order; fetchTableOrders uses the same
                // marker for its list.
                return TextValidator.containsValue(response, "orderNum");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * A long tableId goes as a JSON number, for example {"tableId":15}; the reply is parsed as a
     * list of orders.
     */
    public ApiResponse<List<Order>> fetchTableOrders(long tableId) {
        final Map<String, Object> param = new HashMap<>();
        param.put("tableId", tableId);
        final String request = gson.toJson(param);
        // url and request are final so the anonymous callback can capture them.
        final String url = baseUrl + "tableListService/fetchTableOrders.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<List<Order>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse<List<Order>> parse(String response) {
                Type type = new com.google.gson.reflect.TypeToken<List<Order>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "orderNum");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * For tableGroupId 3, enableReservation false and reservationTime 30, the body is
     * {"tableGroupId":3,"enableReservation":false,"reservationTime":30}, with key order left to
     * HashMap.
     */
    public ApiResponse<List<Table>> fetchTableWithStatus(int tableGroupId, boolean enableReservation,
                                                         int reservationTime) {
        final Map<String, Object> param = new HashMap<>();
        param.put("tableGroupId", tableGroupId);
        param.put("enableReservation", enableReservation);
        param.put("reservationTime", reservationTime);
        final String request = gson.toJson(param);
        final String url = baseUrl + "tableListService/fetchTableWithStatus.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<List<Table>>() {
            @Override
            public String call() throws IOException {
                // Unlike every other call in this class, this one posts through
                // ApiClient.postHeartbeat.
                return ApiClient.postHeartbeat(url, request);
            }

            @Override
            public ApiResponse<List<Table>> parse(String response) {
                Type type = new com.google.gson.reflect.TypeToken<List<Table>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                // name is the marker passed to TextValidator.containsValue for a table list.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * The whole OrderItem list is sent under orderItemList; only a status comes back, through
     * onStatus.
     */
    public ApiResponse<java.lang.Void> updateOrderItemStatus(List<OrderItem> orderItemList) {
        final Map<String, Object> param = new HashMap<>();
        param.put("orderItemList", orderItemList);
        final String request = gson.toJson(param);
        final String url = baseUrl + "tableListService/updateOrderItemStatus.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                // this is the anonymous callback, not the TableListService.
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }
}
