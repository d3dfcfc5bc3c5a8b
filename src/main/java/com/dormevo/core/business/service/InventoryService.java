/*
 * Sends inventory adjustment requests to the server: adding an adjustment with its item lines,
 * deleting a batch of adjustments, and fetching adjustments for a date range. Each method
 * serializes a map of its arguments with Gson and posts it through ApiClient.postSetting to a URL
 * built from baseUrl. It then passes an anonymous RetryCallback to callWithRetry with the
 * arguments 1 and 500. baseUrl, gson and callWithRetry come from the superclass chain through
 * InventoryService3. Every callback's isValid checks for "{", and failures are built with
 * RetryResultFactory.error.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class InventoryService extends InventoryService3 {

    public InventoryService(Context context) {
        super(context);
    }

    public ApiResponse<List<InventoryAnalysis>> addInventoryAdjust(InventoryAdjust e, List<InventoryOperationItem> itemList) {
        Map<String, Object> post = new HashMap<>();
        post.put("inventoryAdjust", e);
        // The adjustment header and its item lines go in one body under "inventoryAdjust" and
        // "operationItemList", so both reach the server in a single request.
        post.put("operationItemList", itemList);
        String body = gson.toJson(post);
        String url = baseUrl + "inventoryService/addAdjust.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<InventoryAnalysis>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "{");
                    }

                    @Override
                    public ApiResponse<List<InventoryAnalysis>> parse(String response) {
                        // Adding an adjustment returns InventoryAnalysis records rather than the
                        // adjustment itself; the TypeToken gives Gson that element type.
                        Type type = new TypeToken<List<InventoryAnalysis>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<InventoryAnalysis>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<Void> deleteInventoryAdjusts(List<InventoryAdjust> adjustList) {
        Map<String, Object> post = new HashMap<>();
        // The whole list is sent in one request under "inventoryAdjustList", so a batch of
        // adjustments is removed with a single call.
        post.put("inventoryAdjustList", adjustList);
        String body = gson.toJson(post);
        String url = baseUrl + "inventoryService/deleteAdjustList.action";
        return callWithRetry(1,
                500,
                new RetryCallback<Void>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "{");
                    }

                    @Override
                    public ApiResponse<Void> parse(String response) {
                        // The reply body is ignored here; success() carries no data, so callers
                        // learn only that the request produced an accepted reply.
                        return ApiResponse.success();
                    }

                    @Override
                    public ApiResponse<Void> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<List<InventoryAdjust>> fetchInventoryAdjusts(String startDate, String endDate, String userName) {
        Map<String, Object> post = new HashMap<>();
        // The dates are sent as the strings given, with no parsing or format check here; the
        // userName argument is sent under the key "locationName".
        post.put("fromDate", startDate);
        post.put("toDate", endDate);
        post.put("locationName", userName);
        String body = gson.toJson(post);
        String url = baseUrl + "inventoryService/fetchAdjust.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<InventoryAdjust>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.postSetting(url, body);
                    }

                    @Override
                    public boolean isValid(String response) {
                        return TextValidator.containsValue(response, "{");
                    }

                    @Override
                    public ApiResponse<List<InventoryAdjust>> parse(String response) {
                        Type type = new TypeToken<List<InventoryAdjust>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<InventoryAdjust>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }


}
