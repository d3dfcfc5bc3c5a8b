/*
 * Sends payment method changes to the server and reads the payment method list back from each
 * reply. add, delete, fetch and update each build a parameter map, serialize it with gson and pass
 * it to postList. postList posts the JSON to baseUrl plus the action through one RetryCallback,
 * which checks the reply for "name" and parses it as List<PaymentMethod>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

/**
 * Calls the paymentMethodService endpoints under baseUrl; every operation returns the payment
 * method list parsed from the reply.
 */
public class PaymentMethodRemoteService extends BaseUrlService {
    public PaymentMethodRemoteService(Context context) {
        super(context);
    }

    public ApiResponse<List<PaymentMethod>> add(PaymentMethod paymentMethod) {
        Map<String, Object> paramMap = new HashMap<>();
        // The payment method is nested under one key, so the body is {"paymentMethod":{...}}.
        paramMap.put("paymentMethod", paymentMethod);
        return postList("paymentMethodService/add.action", gson.toJson(paramMap));
    }

    public ApiResponse<List<PaymentMethod>> delete(int id) {
        Map<String, Object> paramMap = new HashMap<>();
        // The key is paymentMethodId here, not id as in the other delete calls, so delete(3) sends
        // {"paymentMethodId":3}.
        paramMap.put("paymentMethodId", id);
        return postList("paymentMethodService/delete.action", gson.toJson(paramMap));
    }

    public ApiResponse<List<PaymentMethod>> fetch() {
        // The fetch posts the empty object {}, so it can reuse the same postList path as the
        // writes.
        return postList("paymentMethodService/fetch.action", gson.toJson(new HashMap<String, Object>()));
    }

    public ApiResponse<List<PaymentMethod>> update(PaymentMethod paymentMethod) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("paymentMethod", paymentMethod);
        return postList("paymentMethodService/update.action", gson.toJson(paramMap));
    }

    private ApiResponse<List<PaymentMethod>> postList(String action, final String requestParams) {
        // requestParams and url are final because the anonymous callback below captures them.
        final String url = baseUrl + action;
        return callWithRetry(1, 500L, new RetryCallback<List<PaymentMethod>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, requestParams);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<PaymentMethod>> parse(String response) {
                // The anonymous TypeToken keeps List<PaymentMethod> through erasure, so gson
                // builds PaymentMethod elements and not maps.
                Type type = new TypeToken<List<PaymentMethod>>() {
                }.getType();
                List<PaymentMethod> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }
        });
    }
}
