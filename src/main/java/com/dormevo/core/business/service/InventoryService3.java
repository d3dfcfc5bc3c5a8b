/*
 * Reads inventory data from the server's inventoryService endpoints: one GET for an InventoryDTO
 * and one POST for the items of an operation. Both methods pass callWithRetry a callback that
 * sends the request and accepts a reply only when it contains '{'. The callback then parses the
 * reply with the inherited gson and builds errors with RetryResultFactory.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryService3 extends BaseUrlService {

    public InventoryService3(Context context) {
        super(context);
    }

    /**
     * Same flow as InventorySIService.fetchInventoryDTO, only against the inventoryService path.
     */
    public ApiResponse<InventoryDTO> fetchInventoryDTO() {
        final String url = baseUrl + "inventoryService/fetchInventoryDTO.action";

        return callWithRetry(1, 500L, new RetryCallback<InventoryDTO>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public ApiResponse<InventoryDTO> parse(String response) {
                InventoryDTO result = gson.fromJson(response, InventoryDTO.class);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<InventoryDTO> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends id and operationType as JSON numbers. For example, id 42 and type 1 give
     * {"id":42,"operationType":1}, with keys in whatever order the HashMap yields. The reply is
     * parsed as a list of InventoryOperationItem.
     */
    public ApiResponse<List<InventoryOperationItem>> fetchOperationItem(long id, int operationType) {
        final String url = baseUrl + "inventoryService/fetchOperationItem.action";
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("operationType", operationType);
        final String body = gson.toJson(params);
        return callWithRetry(1, 500L, new RetryCallback<List<InventoryOperationItem>>() {
            @Override
            public boolean isValid(String resp) {
                return TextValidator.containsValue(resp, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<List<InventoryOperationItem>> parse(String response) {
                // The TypeToken subclass keeps the element type, so Gson builds
                // InventoryOperationItem objects rather than generic maps.
                Type type = new TypeToken<List<InventoryOperationItem>>() {
                }.getType();
                List<InventoryOperationItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<InventoryOperationItem>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
