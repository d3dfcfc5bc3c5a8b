/*
 * Sends payment settlement records to the backend, and deletes or fetches them by a time range,
 * each at baseUrl plus a paymentSettlementService action. Adding goes through execute and only
 * reports status. Delete and fetch go through callWithRetry with the same 1 and 500 arguments,
 * test the raw reply for the marker batchNum, and parse it into a list of PaymentSettlement.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.PaymentSettlement;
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

/**
 * Call backend service for payment settlement related operation.
 */
public class PaymentSettlementService extends BaseUrlService {

    public PaymentSettlementService(Context context) {
        super(context);
    }

    /**
     * The whole list goes in one request under paymentSettlementList; an empty list is still
     * posted, as an empty JSON array.
     */
    public ApiResponse<Void> addSettlements(List<PaymentSettlement> settlements) {
        HashMap<String, Object> para = new HashMap<>();
        para.put("paymentSettlementList", settlements);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentSettlementService/add.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                // Status and error text both become an ApiResponse<Void> through ResultFactory, so
                // adding returns no records.
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    /**
     * fromTime and toTime are passed on as given, with no parsing or range check here, so they
     * must already be in the form the server expects. The reply is read as a list of settlements.
     */
    public ApiResponse<List<PaymentSettlement>> deleteSettlements(String fromTime, String toTime) {
        HashMap<String, Object> para = new HashMap<>();
        para.put("fromTime", fromTime);
        para.put("toTime", toTime);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentSettlementService/delete.action";
        return callWithRetry(1, 500, new RetryCallback<List<PaymentSettlement>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<List<PaymentSettlement>> parse(String s) {
                // The TypeToken subclass keeps the PaymentSettlement element type through erasure,
                // so Gson builds typed objects.
                Type type = new TypeToken<List<PaymentSettlement>>() {
                }.getType();
                List<PaymentSettlement> paymentSettlements = gson.fromJson(s, type);
                return ApiResponse.success(paymentSettlements);
            }

            @Override
            public boolean isValid(String s) {
                // batchNum is the marker string for both the delete and the fetch replies.
                return TextValidator.containsValue(s, "batchNum");
            }

            @Override
            public ApiResponse<List<PaymentSettlement>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * The request body is the same as in deleteSettlements and only the action path differs, so
     * calling the wrong method with these arguments deletes records instead of reading them.
     */
    public ApiResponse<List<PaymentSettlement>> fetchSettlements(String fromTime, String toTime) {
        HashMap<String, Object> para = new HashMap<>();
        para.put("fromTime", fromTime);
        para.put("toTime", toTime);
        final String strJson = gson.toJson(para);
        final String url = baseUrl + "paymentSettlementService/fetch.action";
        return callWithRetry(1, 500, new RetryCallback<List<PaymentSettlement>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, strJson);
            }

            @Override
            public ApiResponse<List<PaymentSettlement>> parse(String s) {
                Type type = new TypeToken<List<PaymentSettlement>>() {
                }.getType();
                List<PaymentSettlement> PaymentSettlements = gson.fromJson(s, type);
                return ApiResponse.success(PaymentSettlements);
            }

            @Override
            public boolean isValid(String s) {
                return TextValidator.containsValue(s, "batchNum");
            }

            @Override
            public ApiResponse<List<PaymentSettlement>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
