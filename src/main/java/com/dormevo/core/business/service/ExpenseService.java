/*
 * Calls the expense endpoints at baseUrl, and add, delete, update and fetch each return a
 * List<Expense> parsed from the server's response. Each method puts its arguments in a map,
 * serializes it once with gson, and passes a callback to the inherited callWithRetry or execute
 * helper. The list callbacks all share one shape: call posts the body through ApiClient.postOrder,
 * isValid tests the raw text for itemName via TextValidator.containsValue, and parse reads the
 * text as a List<Expense> wrapped by ApiResponse.success. Every method sends fromTime, toTime and
 * a category value along with its own change.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseService extends BaseUrlService {

    public ExpenseService(Context context) {
        super(context);
    }


    /**
     * The server keys differ from the parameter names: nextExpenseId goes out as closeOutId and
     * categoryName as itemName.
     */
    public ApiResponse<List<Expense>> addExpense(Expense expense, long nextExpenseId, String fromTime, String toTime, String categoryName) {
        Map<String, Object> params = new HashMap<>();
        params.put("expense", expense);
        params.put("fromTime", fromTime);
        params.put("toTime", toTime);
        params.put("itemName", categoryName);
        params.put("closeOutId", nextExpenseId);
        // Because the body is serialized here, before the callback runs, later changes to the
        // expense object do not alter what call posts.
        final String json = gson.toJson(params);
        final String url = baseUrl + "expenseService/add.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Expense>>() {
            @Override
            public ApiResponse<List<Expense>> parse(String response) {
                // The anonymous TypeToken keeps List<Expense> past erasure so Gson builds Expense
                // elements.
                Type type = new TypeToken<List<Expense>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "itemName");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Deletes one expense by its id; like addExpense, it sends the category under the key
     * itemName.
     */
    public ApiResponse<List<Expense>> deleteExpense(int expenseId, String fromTime, String toTime, String categoryName) {
        Map<String, Object> params = new HashMap<>();
        params.put("expenseId", expenseId);
        params.put("fromTime", fromTime);
        params.put("toTime", toTime);
        params.put("itemName", categoryName);
        final String json = gson.toJson(params);
        final String url = baseUrl + "expenseService/delete.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Expense>>() {
            @Override
            public ApiResponse<List<Expense>> parse(String response) {
                Type type = new TypeToken<List<Expense>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "itemName");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Bulk delete through execute with a StatusCallback that supplies only call; the result type
     * is Void, and here the category is sent under categoryName.
     */
    public ApiResponse<Void> deleteAllExpenses(String fromTime, String toTime, String categoryName) {

        Map<String, Object> params = new HashMap<>();
        params.put("fromTime", fromTime);
        params.put("toTime", toTime);
        params.put("categoryName", categoryName);
        final String json = gson.toJson(params);
        final String url = baseUrl + "expenseService/deleteAll.action";
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Sends the three filters with the category under categoryName, so categoryName "Rent"
     * produces a body containing "categoryName":"Rent".
     */
    public ApiResponse<List<Expense>> fetchExpenses(String fromTime, String toTime, String categoryName) {

        Map<String, Object> params = new HashMap<>();
        params.put("fromTime", fromTime);
        params.put("toTime", toTime);
        params.put("categoryName", categoryName);
        final String json = gson.toJson(params);
        final String url = baseUrl + "expenseService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Expense>>() {
            @Override
            public ApiResponse<List<Expense>> parse(String response) {
                Type type = new TypeToken<List<Expense>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "itemName");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }

    /**
     * Posts the edited expense with the filters, and its category parameter, itemName, is sent
     * under that same key.
     */
    public ApiResponse<List<Expense>> updateExpense(Expense expense, String fromTime, String toTime, String itemName) {

        Map<String, Object> params = new HashMap<>();
        params.put("expense", expense);
        params.put("fromTime", fromTime);
        params.put("toTime", toTime);
        params.put("itemName", itemName);
        final String json = gson.toJson(params);
        final String url = baseUrl + "expenseService/update.action";
        return callWithRetry(1, 500L, new RetryCallback<List<Expense>>() {
            @Override
            public ApiResponse<List<Expense>> parse(String response) {
                Type type = new TypeToken<List<Expense>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "itemName");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, json);
            }
        });
    }
}
