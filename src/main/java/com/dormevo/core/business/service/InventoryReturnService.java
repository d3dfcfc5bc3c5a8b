/*
 * Calls the inventory return endpoints with JSON POST bodies that Gson builds from parameter maps.
 * Each method goes through callWithRetry with the arguments 1 and 500 and a RetryCallback. That
 * callback's call posts the body, its isValid looks for '{' in the raw text, and its parse builds
 * the typed result. Adding a return yields a list of InventoryAnalysis, fetching yields a list of
 * returns, and deleting discards the reply body.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryReturnService extends BaseUrlService {

    public InventoryReturnService(Context context) {
        super(context);
    }

    /**
     * The return header and its operation items go in one body under two keys, so they reach the
     * server together. The reply is read as analysis records, not as the saved return.
     */
    public ApiResponse<List<InventoryAnalysis>> addReturn(final InventoryReturn inventoryReturn,
                                                          final List<InventoryOperationItem> operationItemList) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("inventoryReturn", inventoryReturn);
        paramMap.put("operationItemList", operationItemList);

        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "inventoryService/addReturn.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryAnalysis>>() {
            @Override
            public ApiResponse<List<InventoryAnalysis>> parse(String response) {
                // The element type is InventoryAnalysis to match addReturn's declared result, and
                // the anonymous TypeToken keeps that generic type for Gson.
                Type type = new TypeToken<List<InventoryAnalysis>>() {
                }.getType();
                List<InventoryAnalysis> inventoryAnalysisList = gson.fromJson(response, type);
                return ApiResponse.success(inventoryAnalysisList);
            }


            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

        });
    }

    /**
     * Deletes several returns in one request by sending the full objects under inventoryReturnList
     * rather than just their ids.
     */
    public ApiResponse<Void> deleteReturnList(final List<InventoryReturn> inventoryReturnList) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("inventoryReturnList", inventoryReturnList);

        final String json = gson.toJson(paramMap);

        final String url = baseUrl + "inventoryService/deleteReturnList.action";
        return callWithRetry(1, 500, new RetryCallback<Void>() {
            @Override
            public ApiResponse<Void> parse(String response) {
                // The response text is ignored and an empty success is built, so nothing from the
                // reply reaches the caller.
                return ApiResponse.success();
            }


            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

        });
    }

    /**
     * The three filters go to the server unchanged as strings. No format or range check happens on
     * this side, so the caller must supply values the endpoint accepts.
     */
    public ApiResponse<List<InventoryReturn>> fetchReturn(final String fromDate, final String toDate, final String vendorName) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("fromDate", fromDate);
        paramMap.put("toDate", toDate);
        paramMap.put("vendorName", vendorName);

        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "inventoryService/fetchReturn.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryReturn>>() {
            @Override
            public ApiResponse<List<InventoryReturn>> parse(String response) {
                Type type = new TypeToken<List<InventoryReturn>>() {
                }.getType();
                List<InventoryReturn> inventoryReturnList = gson.fromJson(response, type);
                return ApiResponse.success(inventoryReturnList);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }


            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

        });
    }

}
