/*
 * Sends discount changes to the server and reads the discount list back from each reply. The four
 * public methods differ only in the action path and the request map. All of them go through
 * postList, whose RetryCallback posts the JSON, checks the reply for "name" and parses it as
 * List<Discount>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Discount calls on the discountService path. Every call returns the full Discount list.
 */
public class DiscountService extends BaseUrlService {

    public DiscountService(Context context) {
        super(context);
    }

    public ApiResponse<List<Discount>> addDiscount(Discount discount) {
        Map<String, Object> params = new HashMap<>();
        params.put("discount", discount);
        return postList("discountService/add.action", gson.toJson(params));
    }

    public ApiResponse<List<Discount>> deleteDiscount(int id) {
        Map<String, Object> params = new HashMap<>();
        // The int id is written as a plain JSON number, so deleteDiscount(4) sends {"id":4}.
        params.put("id", id);
        return postList("discountService/delete.action", gson.toJson(params));
    }

    public ApiResponse<List<Discount>> fetchDiscounts() {
        // Even the fetch is a POST, with the empty object {} as its body, which lets it share
        // postList with the writes.
        return postList("discountService/fetch.action", gson.toJson(new HashMap<String, Object>()));
    }

    public ApiResponse<List<Discount>> updateDiscount(Discount discount) {
        Map<String, Object> params = new HashMap<>();
        params.put("discount", discount);
        return postList("discountService/update.action", gson.toJson(params));
    }

    private ApiResponse<List<Discount>> postList(String action, final String json) {
        // url and json are final because the anonymous callback captures them; the arguments
        // passed to callWithRetry are the same as in the other services.
        final String url = baseUrl + action;
        return callWithRetry(1, 500L, new RetryCallback<List<Discount>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Discount>> parse(String body) {
                // The TypeToken subclass keeps the element type Discount at runtime, so gson
                // builds Discount objects and not generic maps.
                Type type = new TypeToken<List<Discount>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }
        });
    }
}
