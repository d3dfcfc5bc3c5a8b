/*
 * Client for expense-item records. Fetch, add, update and delete each build a URL from baseUrl
 * plus an expenseItemService path and run an anonymous RetryCallback through callWithRetry(1, 500,
 * ...), parsing the body with BaseService.gson into a List of ExpenseItem. The bulk delete takes
 * the other path inherited from BaseUrlService: execute with a StatusCallback, where ResultFactory
 * turns the body into an ApiResponse<Void> and no list is parsed. Request payloads are one-key
 * maps serialized to JSON before the callback is created, and the callbacks close over those
 * finished url and json strings.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.BaseService;
import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseItemService extends BaseUrlService {

    public ExpenseItemService(Context context) {
        super(context);
    }

    public ApiResponse<List<ExpenseItem>> fetchExpenseItems() {
        String url = baseUrl + "expenseItemService/fetch.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseItem>>() {
            @Override
            public String call() throws IOException {
                // GET with no request body, unlike add, update and delete, which post JSON.
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String body) {
                // Validity hinges on TextValidator.containsValue with the key itemName; the same
                // key is used by all four list-returning methods, so a response from add, update
                // or delete has to contain it as well.
                return TextValidator.containsValue(body, "itemName");
            }

            @Override
            public ApiResponse<List<ExpenseItem>> parse(String body) {
                // TypeToken captures List<ExpenseItem> at runtime so Gson creates ExpenseItem
                // instances; a body that is not a JSON array makes fromJson throw rather than
                // return a list.
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseItem>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseItem>> error(String message) {
                // Here this is the anonymous callback, which is what RetryResultFactory.error is
                // given along with the message.
                return RetryResultFactory.error(this, message);
            }
        });

    }

    public ApiResponse<List<ExpenseItem>> addExpenseItem(ExpenseItem expenseItem) {
        // Payload shape is {"expenseItem":{...}}; the key name must match what the add path on the
        // server reads, and update sends the same shape.
        Map<String, ExpenseItem> map = new HashMap<>();
        map.put("expenseItem", expenseItem);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "expenseItemService/add.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseItem>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "itemName");
            }

            @Override
            public ApiResponse<List<ExpenseItem>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseItem>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseItem>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });

    }

    public ApiResponse<List<ExpenseItem>> updateExpenseItem(ExpenseItem expenseItem) {
        Map<String, ExpenseItem> map = new HashMap<>();
        map.put("expenseItem", expenseItem);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "expenseItemService/update.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseItem>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "itemName");
            }

            @Override
            public ApiResponse<List<ExpenseItem>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseItem>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseItem>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });

    }

    public ApiResponse<List<ExpenseItem>> deleteExpenseItem(int id) {
        Map<String, Integer> map = new HashMap<>();
        // Example: deleteExpenseItem(12) posts {"expenseItemId":12}, with the int boxed into the
        // Integer map value.
        map.put("expenseItemId", id);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "expenseItemService/delete.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseItem>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "itemName");
            }

            @Override
            public ApiResponse<List<ExpenseItem>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseItem>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseItem>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });

    }

    /**
     * Unlike the other operations, this one sends a GET with no payload and goes through execute
     * with a StatusCallback instead of callWithRetry, so it returns an ApiResponse<Void> built by
     * ResultFactory.
     */
    public ApiResponse<Void> deleteAllExpenseItems() {
        String url = baseUrl + "expenseItemService/deleteAll.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<Void> onStatus(String body) {
                // The whole body is handed to ResultFactory.status; no Gson parsing happens on
                // this path.
                return ResultFactory.status(this, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                // ResultFactory, not RetryResultFactory, maps failures on the execute path; this
                // is the StatusCallback instance.
                return ResultFactory.error(this, message);
            }
        });
    }
}
