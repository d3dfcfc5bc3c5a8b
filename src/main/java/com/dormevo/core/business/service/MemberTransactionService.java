/*
 * Talks to the member transaction endpoints: one call lists a member's transactions in a time
 * window as Order objects, and the other deletes all of them in that window. Both send the same
 * body, with fromTime and toTime under startDateTime and endDateTime and the member name under
 * namePhone, serialized once with gson before the inherited helper runs. The fetch goes through
 * callWithRetry with a callback whose isValid looks for customer in the raw text, while the delete
 * goes through execute with only a call.
 */
package com.dormevo.core.business.service;

import android.content.Context;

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

public class MemberTransactionService extends BaseUrlService {

    public MemberTransactionService(Context context) {
        super(context);
    }

    /**
     * The result type is Void, so no payload is parsed from the response.
     */
    public ApiResponse<Void> deleteAllTransactions(String fromTime, String toTime, String memberName) {
        Map<String, Object> params = new HashMap<>();
        params.put("startDateTime", fromTime);
        params.put("endDateTime", toTime);
        params.put("namePhone", memberName);
        final String json = gson.toJson(params);
        final String url = baseUrl + "memberTransactionService/deleteAll.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    public ApiResponse<List<Order>> fetchTransactions(String fromTime, String toTime, String memberName) {
        Map<String, Object> params = new HashMap<>();
        params.put("startDateTime", fromTime);
        params.put("endDateTime", toTime);
        params.put("namePhone", memberName);
        final String json = gson.toJson(params);
        final String url = baseUrl + "memberTransactionService/fetch.action";

        return callWithRetry(1, 500L, new RetryCallback<List<Order>>() {
            @Override
            public ApiResponse<List<Order>> parse(String response) {
                // The anonymous TypeToken keeps List<Order> past erasure so Gson builds Order
                // elements.
                Type type = new TypeToken<List<Order>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "customer");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }
}
