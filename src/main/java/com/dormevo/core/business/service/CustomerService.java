/*
 * Sends customer create, update, delete, reward, fetch and import requests to endpoints under
 * customerService/, each URL built by appending an action path to the inherited baseUrl. The write
 * calls serialize a HashMap of named arguments with the inherited gson and hand an
 * ApiClient.postSetting call to execute, which returns an ApiResponse<Void>. The fetch and import
 * calls go through callWithRetry instead. Their callback supplies the request, a response check
 * and a Gson parse into List<Customer>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerService extends BaseUrlService {

    public CustomerService(Context context) {
        super(context);
    }

    public ApiResponse<Void> addCustomer(final Customer customer) {
        Map<String, Object> param = new HashMap<>();
        param.put("customer", customer);
        // Wrapping the customer under "customer" makes the body a one-field JSON object of the
        // form {"customer":{...}}, not the bare customer fields.
        final String json = gson.toJson(param);
        final String url = baseUrl + "customerService/add.action";

        // url and json are final because the anonymous callback captures them. The POST happens
        // only when call() is invoked, not while the callback is built.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    public ApiResponse<Void> deleteCustomer(final long customerId) {
        Map<String, Object> param = new HashMap<>();
        // The long id is boxed into the map, and Gson writes it as a plain JSON number, so 42
        // becomes {"customerId":42}.
        param.put("customerId", customerId);
        final String json = gson.toJson(param);
        final String url = baseUrl + "customerService/delete.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    public ApiResponse<Void> deleteAllCustomers() {
        Map<String, Object> param = new HashMap<>();
        // With no arguments, the empty map serializes to "{}", so the endpoint still receives a
        // JSON object body.
        final String json = gson.toJson(param);
        final String url = baseUrl + "customerService/deleteAll.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    public ApiResponse<List<Customer>> fetchCustomers() {
        final String url = baseUrl + "customerService/fetch.action";

        // Unlike the write calls, this one returns data. callWithRetry is given 1 and 500L with a
        // callback whose call, isValid and parse steps produce the list. The GET carries no body.
        return callWithRetry(1, 500L, new RetryCallback<List<Customer>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                // The response is checked with TextValidator.containsValue against "name" before
                // it is parsed.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Customer>> parse(String r) {
                // The anonymous TypeToken subclass keeps the generic List<Customer> type past
                // erasure. Passing List.class instead would make Gson fill the list with maps, not
                // Customer objects.
                Type listType = new com.google.gson.reflect.TypeToken<List<Customer>>() {
                }.getType();
                List<Customer> list = gson.fromJson(r, listType);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<Customer>> importCustomers(List<Customer> customerList) {
        Map<String, Object> param = new HashMap<>();
        // The whole list goes under one "customerList" key, so three customers post as
        // {"customerList":[{...},{...},{...}]}. The reply is then read back as a customer list.
        param.put("customerList", customerList);
        final String json = gson.toJson(param);
        final String url = baseUrl + "customerService/importData.action";

        return callWithRetry(1, 500L, new RetryCallback<List<Customer>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Customer>> parse(String r) {
                Type listType = new com.google.gson.reflect.TypeToken<List<Customer>>() {
                }.getType();
                List<Customer> list = gson.fromJson(r, listType);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<Void> updateCustomer(final Customer customer) {
        Map<String, Object> param = new HashMap<>();
        param.put("customer", customer);
        final String json = gson.toJson(param);
        final String url = baseUrl + "customerService/update.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }


    public ApiResponse<Void> updateCustomerReward(final Customer customer,
                                                  final MemberRewardLog log) {
        Map<String, Object> param = new HashMap<>();

        // Both objects travel in one body, under "customer" and "memberRewardLog", so the endpoint
        // gets the customer and its reward log entry together.
        param.put("customer", customer);
        param.put("memberRewardLog", log);

        final String json = gson.toJson(param);
        final String url = baseUrl + "customerService/updateReward.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }
}
