/*
 * Client for the backend payment endpoints and one inventory check, each reached at baseUrl plus a
 * fixed action path. Every method packs its arguments into a map under fixed keys, serializes it
 * with the inherited gson, and posts it through ApiClient.postOrder from an anonymous callback.
 * Calls that return an order, an order list or an inventory map go through callWithRetry with the
 * same 1 and 500 arguments and a RetryCallback whose isValid tests the raw body for a marker
 * string and whose parse turns it into the typed result. adjustTip and printReceipt return no data
 * and go through execute with a StatusCallback instead.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call backend service for payment related operation.
 */
public class PaymentService extends BaseUrlService {

    public PaymentService(Context context) {
        super(context);
    }

    /**
     * Posts the paid order under the key order and returns the order the server sends back, not
     * the one passed in.
     */
    public ApiResponse<Order> updateReceiptNote(Order paidOrder) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", paidOrder);
        // The JSON is built once here and captured by the callback, so the same text is posted
        // even if the order object changes afterwards.
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/updateReceiptNote.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                // The whole reply body is mapped to one Order and wrapped as a success value.
                Order order = gson.fromJson(result, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public boolean isValid(String result) {
                // Validity is a text test of the raw body against the marker orderNum rather than
                // a full parse.
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                // Failures are turned into an ApiResponse<Order> by RetryResultFactory, which
                // receives this callback together with the message.
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends both the order and the payment to void, under the keys order and orderPayment; the
     * reply is parsed as the updated order.
     */
    public ApiResponse<Order> voidPayment(Order paidOrder, OrderPayment payment) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", paidOrder);
        para.put("orderPayment", payment);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/voidPayment.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order order = gson.fromJson(result, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Only the payment is sent, under orderPayment, with no order beside it, and the outcome comes
     * back as a status-only ApiResponse<Void>.
     */
    public ApiResponse<Void> adjustTip(OrderPayment orderPayment) {
        Map<String, Object> para = new HashMap<>();
        para.put("orderPayment", orderPayment);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/adjustTip.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                // Posts through the same ApiClient.postOrder used by every call in this class,
                // though no reply body is parsed.
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                // The status text is handed to ResultFactory with this callback, which builds the
                // returned ApiResponse<Void>.
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * module and allowInventoryQtyMinus are sent as a plain JSON number and boolean beside the
     * item list. The result maps string keys to lists of CheckOrderItem.
     */
    public ApiResponse<Map<String, List<CheckOrderItem>>> checkInventoryQty(
            List<OrderItem> orderItemList, int module, boolean allowInventoryQtyMinus) {
        Map<String, Object> para = new HashMap<>();
        para.put("orderItemList", orderItemList);
        para.put("module", module);
        para.put("allowInventoryQtyMinus", allowInventoryQtyMinus);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "inventoryService/checkInventoryQty.action";
        return callWithRetry(1, 500, new RetryCallback<Map<String, List<CheckOrderItem>>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Map<String, List<CheckOrderItem>>> parse(String result) {
                // The anonymous TypeToken subclass keeps the full generic type at runtime; a plain
                // Map.class would lose the CheckOrderItem element type to erasure, and Gson would
                // build untyped maps instead.
                Type type = new TypeToken<Map<String, List<CheckOrderItem>>>() {
                }.getType();
                Map<String, List<CheckOrderItem>> list = gson.fromJson(result, type);
                return ApiResponse.success(list);
            }

            @Override
            public boolean isValid(String result) {
                // The marker here is only {, as the map reply has no fixed key such as orderNum to
                // look for.
                return TextValidator.containsValue(result, "{");
            }

            @Override
            public ApiResponse<Map<String, List<CheckOrderItem>>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * printType is sent under the key module, the same key checkInventoryQty and refund use, so
     * the server sees it by that name.
     */
    public ApiResponse<Order> payLater(Order order, int printType, boolean allowInventoryQtyMinus) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        para.put("module", printType);
        para.put("allowInventoryQtyMinus", allowInventoryQtyMinus);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/payLater.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                // This local order shadows the method parameter; the success value is the server's
                // order, not the argument.
                Order order = gson.fromJson(result, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Same body shape as payLater, with printType again sent as module; only the action path
     * differs.
     */
    public ApiResponse<Order> payFullNewOrder(Order order, int printType,
                                              boolean allowInventoryQtyMinus) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        para.put("module", printType);
        para.put("allowInventoryQtyMinus", allowInventoryQtyMinus);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/paymentFullNewOrder.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order order = gson.fromJson(result, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * The payment travels beside the order under orderPayment rather than inside it, the same
     * two-key body payPartial sends.
     */
    public ApiResponse<Order> payFullOldOrder(Order order, OrderPayment orderPayment) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        para.put("orderPayment", orderPayment);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/paymentFullOldOrder.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order order = gson.fromJson(result, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Same two-key body as payFullOldOrder, sent to the paymentPartial action; the reply is read
     * as the updated order.
     */
    public ApiResponse<Order> payPartial(Order order, OrderPayment orderPayment) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        para.put("orderPayment", orderPayment);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/paymentPartial.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order order = gson.fromJson(result, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Both orders are sent, under order and oldOrder, so both states travel in one request; the
     * reply is a single order.
     */
    public ApiResponse<Order> updatePayment(Order order, Order oldOrder) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        para.put("oldOrder", oldOrder);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/updatePayment.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order order = gson.fromJson(result, Order.class);
                return ApiResponse.success(order);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Goes through execute rather than callWithRetry and has no parse step, so the caller gets
     * only an ApiResponse<Void>.
     */
    public ApiResponse<Void> printReceipt(Order order) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/printReceipt.action";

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
     * module is passed straight through as a JSON number; the refunded order is parsed from the
     * reply.
     */
    public ApiResponse<Order> refund(Order order, int module) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        para.put("module", module);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/refund.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order refundedOrder = gson.fromJson(result, Order.class);
                return ApiResponse.success(refundedOrder);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * The orders travel as a list under orderList to splitOrderNew.action, and the reply is read
     * back as a list of orders.
     */
    public ApiResponse<List<Order>> splitOrder(List<Order> list) {
        Map<String, Object> para = new HashMap<>();
        para.put("orderList", list);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/splitOrderNew.action";
        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<List<Order>> parse(String result) {
                // TypeToken keeps List<Order> at runtime, so Gson builds Order elements rather
                // than untyped maps.
                Type type = new TypeToken<List<Order>>() {
                }.getType();
                List<Order> list = gson.fromJson(result, type);
                return ApiResponse.success(list);
            }

            @Override
            public boolean isValid(String result) {
                // The orderNum marker is tested against the whole list body, not against each
                // element.
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<List<Order>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Posts only the order and returns the server's version of it.
     */
    public ApiResponse<Order> updatePaymentOrder(Order order) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/updatePaymentOrder.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order paidOrder = gson.fromJson(result, Order.class);
                return ApiResponse.success(paidOrder);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Same request and response shape as updatePaymentOrder, sent to updatePaymentTax.action.
     */
    public ApiResponse<Order> updatePaymentTax(Order order) {
        Map<String, Object> para = new HashMap<>();
        para.put("order", order);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentService/updatePaymentTax.action";
        return callWithRetry(1, 500, new RetryCallback<Order>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Order> parse(String result) {
                Order paidOrder = gson.fromJson(result, Order.class);
                return ApiResponse.success(paidOrder);
            }

            @Override
            public boolean isValid(String result) {
                return TextValidator.containsValue(result, "orderNum");
            }

            @Override
            public ApiResponse<Order> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
