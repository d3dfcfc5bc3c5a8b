/*
 * Requests inventory analysis rows, filtered by category and location name, from
 * inventoryService/fetchAnalysis.action. The three filters are serialized with the inherited gson
 * into one JSON body and posted through ApiClient.postSetting inside a RetryCallback. The response
 * is then checked and parsed into a List<InventoryAnalysis> wrapped in a successful ApiResponse.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.product.bean.ApiResponse;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryService2 extends BaseUrlService {

    public InventoryService2(Context context) {
        super(context);
    }

    public ApiResponse<List<InventoryAnalysis>> fetchInventoryAnalysis(
            String categoryName,
            String locationName,
            boolean includeZeroStock) {
        Map<String, Object> params = new HashMap<>();
        params.put("categoryName", categoryName);
        params.put("locationName", locationName);
        // The flag goes out under "includeZero", not its parameter name, so a true argument yields
        // "includeZero":true in the body.
        params.put("includeZero", includeZeroStock);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "inventoryService/fetchAnalysis.action";

        return callWithRetry(1, 500L, new RetryCallback<List<InventoryAnalysis>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonParam);
            }

            @Override
            public boolean isValid(String response) {
                // The check only looks for "{" with TextValidator.containsValue, so no particular
                // field name is required of the rows.
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<InventoryAnalysis>> parse(String response) {
                Type type = new com.google.gson.reflect.TypeToken<List<InventoryAnalysis>>() {
                }.getType();
                List<InventoryAnalysis> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }
        });
    }
}
