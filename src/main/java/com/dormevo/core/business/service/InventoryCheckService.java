/*
 * Talks to the inventory check endpoints. Every request is a POST of JSON built with the inherited
 * gson, even the two fetches, whose filters travel in the body. The three list methods return
 * three different element types: saving a check yields InventoryAnalysis, a date and name query
 * yields InventoryCheck, and a category and location pair yields InventoryOperationItem. Those
 * three go through callWithRetry with the reply screened for a brace. deleteInventoryChecks uses
 * execute and returns only a status.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryCheckService extends BaseUrlService {

    public InventoryCheckService(Context context) {
        super(context);
    }

    public ApiResponse<List<InventoryAnalysis>> addInventoryCheck(
            InventoryCheck check, List<InventoryOperationItem> items) {

        Map<String, Object> params = new HashMap<>();
        // The check header and its operation items travel in one body, under inventoryCheck and
        // operationItemList.
        params.put("inventoryCheck", check);
        params.put("operationItemList", items);

        String json = gson.toJson(params);
        String url = baseUrl + "inventoryService/addCheck.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<InventoryAnalysis>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<InventoryAnalysis>> parse(String body) {
                // The reply is parsed as InventoryAnalysis records, not as the check that was
                // sent.
                Type type = new TypeToken<List<InventoryAnalysis>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<InventoryAnalysis>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<Void> deleteInventoryChecks(List<InventoryCheck> checks) {

        Map<String, Object> params = new HashMap<>();
        // A whole batch is deleted in one request by sending the list under inventoryCheckList; an
        // empty list is still sent, as an empty JSON array.
        params.put("inventoryCheckList", checks);

        String json = gson.toJson(params);
        String url = baseUrl + "inventoryService/deleteCheckList.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public ApiResponse<Void> onError(String e) {
                return ResultFactory.error(this, e);
            }

            @Override
            public ApiResponse<Void> onStatus(String s) {
                return ResultFactory.status(this, s);
            }

            @Override
            public String call() throws IOException {
                // Unlike the delete-all methods in the other services, this status callback POSTs
                // a body instead of issuing a GET.
                return ApiClient.postSetting(url, json);
            }
        });
    }

    public ApiResponse<List<InventoryCheck>> fetchInventoryChecks(
            String fromDate,
            String toDate,
            String categoryName,
            String locationName) {

        Map<String, Object> params = new HashMap<>();
        // The dates and names are sent as the caller's strings, with no parsing or format check
        // here.
        params.put("fromDate", fromDate);
        params.put("toDate", toDate);
        params.put("categoryName", categoryName);
        params.put("locationName", locationName);

        String json = gson.toJson(params);
        String url = baseUrl + "inventoryService/fetchCheck.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<InventoryCheck>>() {

            @Override
            public String call() throws IOException {
                // The filters ride in the POST body, which is why this fetch is a POST rather than
                // a GET.
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<InventoryCheck>> parse(String body) {
                Type type = new TypeToken<List<InventoryCheck>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<InventoryCheck>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<InventoryOperationItem>> fetchInventoryCheckItems(
            long categoryId,
            long locationId) {

        Map<String, Object> params = new HashMap<>();
        // Both ids are longs written as JSON numbers. categoryId 2 and locationId 5 give an object
        // with those two members, whose order follows the HashMap, not the put order.
        params.put("categoryId", categoryId);
        params.put("locationId", locationId);

        String json = gson.toJson(params);
        String url = baseUrl + "inventoryService/fetchCheckItem.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<InventoryOperationItem>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<InventoryOperationItem>> parse(String body) {
                // The TypeToken subclass keeps InventoryOperationItem as the element type so Gson
                // builds those beans.
                Type type = new TypeToken<List<InventoryOperationItem>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<InventoryOperationItem>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }
}
