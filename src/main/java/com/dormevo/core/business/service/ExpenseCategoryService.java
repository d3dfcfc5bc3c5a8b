/*
 * Client for expense-category records on the remote server. Each public method builds a URL from
 * the inherited baseUrl plus an expenseCategoryService path. Add, update and delete first
 * serialize their argument into a one-key JSON object with the shared BaseService.gson. Every
 * method then hands an anonymous RetryCallback to callWithRetry with the same arguments (1, 500).
 * That callback supplies the request, a validity test on the response body, a Gson parse of the
 * body into a List of ExpenseCategory wrapped in ApiResponse.success, and an error mapping through
 * RetryResultFactory, so add, update and delete expect the same list-shaped response as fetch.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.BaseService;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseCategoryService extends BaseUrlService {

    public ExpenseCategoryService(Context context) {
        super(context);
    }

    /**
     * Sends a GET with no body; url is captured by the anonymous callback, so it has to stay an
     * effectively final local.
     */
    public ApiResponse<List<ExpenseCategory>> fetchExpenseCategories() {
        String url = baseUrl + "expenseCategoryService/fetch.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseCategory>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String body) {
                // The response is judged by passing it with the key categoryName to
                // TextValidator.containsValue; add, update and delete reuse this same test, so
                // their responses must carry that key too.
                return TextValidator.containsValue(body, "categoryName");
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> parse(String body) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds ExpenseCategory objects instead of generic maps; the body must be a
                // top-level JSON array for this List type.
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseCategory>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> error(String message) {
                // Inside the anonymous class, this is the callback instance, not the service, so
                // RetryResultFactory.error receives the callback along with the message.
                return RetryResultFactory.error(this, message);
            }
        });
    }


    public ApiResponse<List<ExpenseCategory>> addExpenseCategory(ExpenseCategory expenseCategory) {
        // Wraps the bean under the key expenseCategory, giving JSON of the form
        // {"expenseCategory":{...fields...}}; update builds the identical shape and differs only
        // in the URL path.
        Map<String, ExpenseCategory> map = new HashMap<>();
        map.put("expenseCategory", expenseCategory);
        // Serialized once before the callback is built, so each invocation of call() posts the
        // identical string rather than re-reading the bean.
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "expenseCategoryService/add.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseCategory>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "categoryName");
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseCategory>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });

    }

    public ApiResponse<List<ExpenseCategory>> updateExpenseCategory(ExpenseCategory expenseCategory) {
        Map<String, ExpenseCategory> map = new HashMap<>();
        map.put("expenseCategory", expenseCategory);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "expenseCategoryService/update.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseCategory>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "categoryName");
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseCategory>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }


    public ApiResponse<List<ExpenseCategory>> deleteExpenseCategory(int id) {
        Map<String, Integer> map = new HashMap<>();
        // Example: id 7 becomes {"expenseCategoryId":7}; the int is autoboxed into the Integer map
        // value.
        map.put("expenseCategoryId", id);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "expenseCategoryService/delete.action";
        return callWithRetry(1, 500, new RetryCallback<List<ExpenseCategory>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "categoryName");
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<ExpenseCategory>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<ExpenseCategory>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
