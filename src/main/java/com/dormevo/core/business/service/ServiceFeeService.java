/*
 * Adds, updates, deletes and lists service fees through serviceFeeService/ endpoints built from
 * the inherited baseUrl. All four methods go through callWithRetry with the same arguments, 1 and
 * 500L. Each passes a callback that issues the request, checks the response with TextValidator
 * against "name" and parses it into List<ServiceFee>. So even add, update and delete hand back a
 * fee list from the server's reply rather than a bare status. Fetch uses a GET with no body, while
 * the others POST a gson-serialized map.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFeeService extends BaseUrlService {

    public ServiceFeeService(Context context) {
        super(context);
    }

    public ApiResponse<List<ServiceFee>> addServiceFee(final ServiceFee serviceFee) {
        Map<String, Object> param = new HashMap<>();
        // The fee is nested under "serviceFee", giving a body of the form {"serviceFee":{...}}.
        // The reply is then read as the fee list.
        param.put("serviceFee", serviceFee);

        final String json = gson.toJson(param);
        final String url = baseUrl + "serviceFeeService/add.action";

        return callWithRetry(1, 500L, new RetryCallback<List<ServiceFee>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // The text "[]" of an empty list holds no "name", so how containsValue treats such
                // a reply decides whether an empty result gets to parse.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<ServiceFee>> parse(String r) {
                // TypeToken carries the List<ServiceFee> element type through erasure, so each
                // array entry becomes a ServiceFee rather than a map.
                Type listType = new com.google.gson.reflect.TypeToken<List<ServiceFee>>() {
                }.getType();
                List<ServiceFee> list = gson.fromJson(r, listType);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<ServiceFee>> deleteServiceFee(final int serviceFeeId) {
        Map<String, Object> param = new HashMap<>();
        // The int id is written as a JSON number, so 7 becomes {"serviceFeeId":7}.
        param.put("serviceFeeId", serviceFeeId);
        final String json = gson.toJson(param);
        final String url = baseUrl + "serviceFeeService/delete.action";

        return callWithRetry(1, 500L, new RetryCallback<List<ServiceFee>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<ServiceFee>> parse(String r) {
                Type listType = new com.google.gson.reflect.TypeToken<List<ServiceFee>>() {
                }.getType();
                List<ServiceFee> list = gson.fromJson(r, listType);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<ServiceFee>> fetchServiceFees() {
        final String url = baseUrl + "serviceFeeService/fetch.action";

        return callWithRetry(1, 500L, new RetryCallback<List<ServiceFee>>() {
            @Override
            public String call() throws IOException {
                // Nothing is serialized for this GET, so there is no param map.
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<ServiceFee>> parse(String r) {
                Type listType = new com.google.gson.reflect.TypeToken<List<ServiceFee>>() {
                }.getType();
                List<ServiceFee> list = gson.fromJson(r, listType);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<ServiceFee>> updateServiceFee(final ServiceFee serviceFee) {
        Map<String, Object> param = new HashMap<>();
        param.put("serviceFee", serviceFee);

        final String json = gson.toJson(param);
        // The body has the same wrapping as add; only the action path differs, so both endpoints
        // get one body shape.
        final String url = baseUrl + "serviceFeeService/update.action";


        return callWithRetry(1, 500L, new RetryCallback<List<ServiceFee>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<ServiceFee>> parse(String r) {
                Type listType = new com.google.gson.reflect.TypeToken<List<ServiceFee>>() {
                }.getType();
                List<ServiceFee> list = gson.fromJson(r, listType);
                return ApiResponse.success(list);
            }
        });
    }

}
