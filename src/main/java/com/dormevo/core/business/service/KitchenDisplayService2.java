/*
 * Posts order data as JSON to a kitchen display server whose host is given per call and whose port
 * is fixed at construction. The three refresh methods and sendOrder build the URL from serverIP,
 * the stored port and an action path under /posst/kitchenDisplayOrderService/, while postOrders
 * takes a ready URL. The request body is built with the inherited gson and sent from an anonymous
 * StatusCallback through ApiClient.postOrder, with the inherited execute running it. Status or
 * error text becomes an ApiResponse<Void> through ResultFactory, so callers learn the outcome but
 * get no payload back.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.KDSOrder;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import app.remote.BaseService;
import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call kitchen display service for order related operation.
 */
public class KitchenDisplayService2 extends BaseService {

    /**
     * Fixed for the life of the instance, so one object talks to one port on whatever hosts are
     * passed in; serverIP must be a bare host without its own port or scheme, as both are added
     * around it.
     */
    private final int port;

    public KitchenDisplayService2(Context context, int port) {
        super(context);
        this.port = port;
    }

    /**
     * Refresh current order to server.
     *
     * @param serverIP  server ip address
     * @param orderList orders to send
     */
    public ApiResponse<Void> refreshCurrentOrder(String serverIP, List<Order> orderList) {
        String host = "http://" + serverIP + ":" + port + "/posst/";
        String url = host + "kitchenDisplayOrderService/refreshCurrentOrder.action";
        // refreshCurrentOrder and refreshHistoryOrder build their URL the same way and send
        // through postOrders, so only the action path differs between them.
        return postOrders(orderList, url);
    }

    /**
     * Refresh history order to server.
     *
     * @param serverIP  server ip address
     * @param orderList orders to send
     */
    public ApiResponse<Void> refreshHistoryOrder(String serverIP, List<Order> orderList) {
        String host = "http://" + serverIP + ":" + port + "/posst/";
        String url = host + "kitchenDisplayOrderService/refreshHistoryOrder.action";
        return postOrders(orderList, url);
    }

    /**
     * Refresh last order to server.
     *
     * @param serverIP  server ip address
     * @param orderList orders to send
     */
    public ApiResponse<Void> refreshLastOrder(String serverIP, List<Order> orderList) {
        // Serialized before execute, so the posted body is a snapshot of the list at call time and
        // later edits to the orders are not sent. The bare list becomes a JSON array, unlike
        // sendOrder's wrapped object.
        final String strJson = gson.toJson(orderList);
        String host = "http://" + serverIP + ":" + port + "/posst/";
        final String url = host + "kitchenDisplayOrderService/refreshLastOrder.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Public, so callers may post any order list to any full URL, not just the kitchen display
     * paths built above.
     */
    public ApiResponse<Void> postOrders(List<Order> orderList, String url) {
        final String strJson = gson.toJson(orderList);
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * Send order info to server.
     *
     * @param serverIP server ip address
     * @param kdsOrder order to send
     */
    public ApiResponse<Void> sendOrder(String serverIP, KDSOrder kdsOrder) {
        // Wraps the order under the key kdsOrder, so the body is a one-field JSON object rather
        // than the bare array the refresh calls send.
        Map<String, Object> para = new HashMap<>();
        para.put("kdsOrder", kdsOrder);
        final String strJson = gson.toJson(para);
        String host = "http://" + serverIP + ":" + port + "/posst/";
        final String url = host + "kitchenDisplayOrderService/sendOrder.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }
}
