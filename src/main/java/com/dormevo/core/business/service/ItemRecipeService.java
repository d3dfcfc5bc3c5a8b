/*
 * Sends dish recipe requests to the server's inventoryService and reads each reply as a list of
 * items. The add, delete and update methods differ only in their path: each one serialises the
 * InventoryDishRecipe under the key itemRecipe and posts it. fetchDish sends a GET with no body.
 * All four hand a RetryCallback to callWithRetry with the same arguments 1 and 500. In each
 * callback, call does the network work, isValid checks the raw reply and parse turns it into a
 * List<Item>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import app.remote.BaseService;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemRecipeService extends BaseUrlService {


    /**
     * The Context only goes up to BaseUrlService, which supplies the baseUrl that each request
     * path is appended to.
     */
    public ItemRecipeService(Context context) {
        super(context);
    }

    /**
     * The reply is parsed as a list of items, not as the recipe that was sent.
     */
    public ApiResponse<List<Item>> addItemRecipe(InventoryDishRecipe itemRecipe) {
        Map<String, Object> map = new HashMap<>();
        map.put("itemRecipe", itemRecipe);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "inventoryService/addItemRecipe.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Item>>() {

            @Override
            public ApiResponse<List<Item>> parse(String json) {
                // A new anonymous TypeToken is made on each parse so Gson sees the element type
                // Item; a plain List.class would give untyped maps.
                Type listType = new TypeToken<List<Item>>() {
                }.getType();
                List<Item> itemList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemList);
            }

            @Override
            public boolean isValid(String json) {
                // The reply goes to TextValidator.containsValue with an opening brace, and that
                // result is the whole check.
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * This sends the same itemRecipe body as add and update; only the delete path tells the server
     * what to do.
     */
    public ApiResponse<List<Item>> deleteItemRecipe(InventoryDishRecipe itemRecipe) {
        Map<String, Object> map = new HashMap<>();
        map.put("itemRecipe", itemRecipe);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "inventoryService/deleteItemRecipe.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Item>>() {

            @Override
            public ApiResponse<List<Item>> parse(String json) {
                Type listType = new TypeToken<List<Item>>() {
                }.getType();
                List<Item> itemList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * No map or jsonData is built, because the request is a GET through ApiClient.getRequest and
     * has only the URL.
     */
    public ApiResponse<List<Item>> fetchDish() {
        final String url = baseUrl + "inventoryService/fetchDish.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Item>>() {

            @Override
            public ApiResponse<List<Item>> parse(String json) {
                Type listType = new TypeToken<List<Item>>() {
                }.getType();
                List<Item> itemList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    /**
     * Update carries the full InventoryDishRecipe, so every field Gson writes for it is sent.
     */
    public ApiResponse<List<Item>> updateItemRecipe(InventoryDishRecipe itemRecipe) {
        Map<String, Object> map = new HashMap<>();
        map.put("itemRecipe", itemRecipe);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "inventoryService/updateItemRecipe.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Item>>() {

            @Override
            public ApiResponse<List<Item>> parse(String json) {
                Type listType = new TypeToken<List<Item>>() {
                }.getType();
                List<Item> itemList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }
}
