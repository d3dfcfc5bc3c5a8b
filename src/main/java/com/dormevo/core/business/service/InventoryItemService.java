/*
 * Wraps the inventory item endpoints. Every method builds its URL from the inherited baseUrl and
 * passes callWithRetry the arguments 1 and 500 plus a RetryCallback. All methods except fetchItem
 * first turn their argument into a one-key JSON body with Gson. The callback's call sends a POST
 * with that body, or a GET with no body for fetchItem. Its isValid tests the raw text with
 * TextValidator.containsValue against '{', and its parse reads the text as a list of
 * InventoryItem. Every method, including delete, returns that list type.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryItemService extends BaseUrlService {

    public InventoryItemService(Context context) {
        super(context);
    }

    /**
     * The item is wrapped under the key inventoryItem, so the body has the shape
     * {"inventoryItem":{...}}. The reply is read as a JSON array of items, not as a single item.
     */
    public ApiResponse<List<InventoryItem>> addItem(final InventoryItem inventoryItem) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("inventoryItem", inventoryItem);
        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "inventoryService/addItem.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryItem>>() {
            @Override
            public ApiResponse<List<InventoryItem>> parse(String response) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime. With
                // a raw List, Gson would build generic maps instead of InventoryItem objects.
                Type type = new TypeToken<List<InventoryItem>>() {
                }.getType();
                List<InventoryItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }


            @Override
            public boolean isValid(String response) {
                // The test runs on the raw text, and an empty array reply '[]' holds no '{'
                // character to match.
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

        });
    }

    /**
     * The whole list goes in one request under inventoryItemList. An empty list serializes as
     * {"inventoryItemList":[]}.
     */
    public ApiResponse<List<InventoryItem>> addItemList(final List<InventoryItem> inventoryItemList) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("inventoryItemList", inventoryItemList);
        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "inventoryService/addItemList.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryItem>>() {
            @Override
            public ApiResponse<List<InventoryItem>> parse(String response) {
                Type type = new TypeToken<List<InventoryItem>>() {
                }.getType();
                List<InventoryItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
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
     * Only the numeric id is sent; for example, id 42 gives the body {"id":42}. The reply is still
     * parsed as the item list rather than as a status.
     */
    public ApiResponse<List<InventoryItem>> deleteItem(final long id) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", id);
        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "inventoryService/deleteItem.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryItem>>() {
            @Override
            public ApiResponse<List<InventoryItem>> parse(String response) {
                Type type = new TypeToken<List<InventoryItem>>() {
                }.getType();
                List<InventoryItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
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
     * Takes no arguments and sends no body. The call is a GET on the URL alone, unlike the
     * POST-based methods in this class.
     */
    public ApiResponse<List<InventoryItem>> fetchItem() {
        final String url = baseUrl + "inventoryService/fetchItem.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryItem>>() {
            @Override
            public ApiResponse<List<InventoryItem>> parse(String response) {
                Type type = new TypeToken<List<InventoryItem>>() {
                }.getType();
                List<InventoryItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }


            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

        });
    }



    /**
     * Uses the same body shape as addItem under the key inventoryItem. Only the endpoint path
     * differs, so the URL alone separates an update from an add.
     */
    public ApiResponse<List<InventoryItem>> updateItem(final InventoryItem inventoryItem) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("inventoryItem", inventoryItem);
        final String json = gson.toJson(paramMap);
        final String url = baseUrl + "inventoryService/updateItem.action";
        return callWithRetry(1, 500, new RetryCallback<List<InventoryItem>>() {
            @Override
            public ApiResponse<List<InventoryItem>> parse(String response) {
                Type type = new TypeToken<List<InventoryItem>>() {
                }.getType();
                List<InventoryItem> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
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
