/*
 * Sends modifier recipe requests to inventoryService and reads each reply as a list of modifiers.
 * addModifierRecipe, deleteModifierRecipe and updateModifierRecipe each put the
 * InventoryDishRecipe into a one-entry map, serialise it with BaseService.gson and post it with
 * ApiClient.postSetting. fetchModifierRecipe sends a bodyless GET. Every method hands
 * callWithRetry the arguments 1 and 500 and a RetryCallback: call performs the request, isValid
 * checks the raw reply text and parse turns it into a List<Modifier>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Modifier;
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

public class ModifierRecipeService extends BaseUrlService {


    /**
     * Only forwards the context; the baseUrl prefix used in every path is inherited from
     * BaseUrlService.
     */
    public ModifierRecipeService(Context context) {
        super(context);
    }

    /**
     * The recipe goes under the key itemRecipe, the same key the item recipe requests use, even
     * though these paths are for modifiers.
     */
    public ApiResponse<List<Modifier>> addModifierRecipe(InventoryDishRecipe itemRecipe) {
        Map<String, Object> map = new HashMap<>();
        map.put("itemRecipe", itemRecipe);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "inventoryService/addModifierRecipe.action";
        // url and jsonData are final locals captured by the anonymous callback, so each time call
        // runs it sends the same request.
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Modifier>>() {

            @Override
            public ApiResponse<List<Modifier>> parse(String json) {
                // The TypeToken subclass keeps the element type Modifier at runtime, which Gson
                // needs to build Modifier objects rather than maps.
                Type listType = new TypeToken<List<Modifier>>() {
                }.getType();
                List<Modifier> itemList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemList);
            }

            @Override
            public boolean isValid(String json) {
                // isValid is whatever TextValidator.containsValue gives for the reply with an
                // opening brace.
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * The body is the same as for add and update; only the deleteModifierRecipe path marks this as
     * a removal.
     */
    public ApiResponse<List<Modifier>> deleteModifierRecipe(InventoryDishRecipe itemRecipe) {
        Map<String, Object> map = new HashMap<>();
        map.put("itemRecipe", itemRecipe);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "inventoryService/deleteModifierRecipe.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Modifier>>() {

            @Override
            public ApiResponse<List<Modifier>> parse(String json) {
                Type listType = new TypeToken<List<Modifier>>() {
                }.getType();
                List<Modifier> itemList = BaseService.gson.fromJson(json, listType);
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
     * The request is a GET with no body, so no map is built and nothing but the URL is sent.
     */
    public ApiResponse<List<Modifier>> fetchModifierRecipe() {
        final String url = baseUrl + "inventoryService/fetchModifierRecipe.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Modifier>>() {

            @Override
            public ApiResponse<List<Modifier>> parse(String json) {
                Type listType = new TypeToken<List<Modifier>>() {
                }.getType();
                List<Modifier> itemList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(itemList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public String call() throws IOException {
                // ApiClient.getRequest is used here instead of postSetting, so the request has
                // only its URL.
                return ApiClient.getRequest(url);
            }
        });
    }

    /**
     * The whole InventoryDishRecipe is serialised, so every field Gson writes for it reaches the
     * server.
     */
    public ApiResponse<List<Modifier>> updateModifierRecipe(InventoryDishRecipe itemRecipe) {
        Map<String, Object> map = new HashMap<>();
        map.put("itemRecipe", itemRecipe);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "inventoryService/updateModifierRecipe.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<Modifier>>() {

            @Override
            public ApiResponse<List<Modifier>> parse(String json) {
                Type listType = new TypeToken<List<Modifier>>() {
                }.getType();
                List<Modifier> itemList = BaseService.gson.fromJson(json, listType);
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
