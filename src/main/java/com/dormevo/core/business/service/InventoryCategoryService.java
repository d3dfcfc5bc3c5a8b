/*
 * Manages inventory categories through the remote inventoryService endpoints, with each category
 * carried as a Field bean. Every method builds a JSON object with the inherited gson and appends a
 * Category action path to baseUrl. It then hands callWithRetry an anonymous callback that requests
 * through ApiClient, screens the reply, and parses it into a List<Field>. No method in this class
 * uses the status-only execute path.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryCategoryService extends BaseUrlService {

    public InventoryCategoryService(Context context) {
        super(context);
    }

    public ApiResponse<List<Field>> addInventoryCategory(String name) {

        Map<String, Object> params = new HashMap<>();
        // Adding sends only the name string, {"name": "..."}, rather than a Field bean, yet the
        // reply is still read as the whole category list.
        params.put("name", name);

        String json = gson.toJson(params);
        String url = baseUrl + "inventoryService/addCategory.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<Field>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // The reply is screened for an opening brace rather than a member name, unlike the
                // zipcode and department services.
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                // Capturing List<Field> through the TypeToken subclass makes Gson build Field
                // elements instead of generic maps.
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Field>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<Field>> deleteInventoryCategory(long id) {

        Map<String, Object> params = new HashMap<>();
        // The long id is boxed and written as a number; for example, 3L gives {"id":3}.
        params.put("id", id);

        String json = gson.toJson(params);
        String url = baseUrl + "inventoryService/deleteCategory.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<Field>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Field>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<Field>> fetchInventoryCategories() {

        // A GET with no body, so there are no parameters to build.
        String url = baseUrl + "inventoryService/fetchCategory.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<Field>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Field>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<Field>> updateInventoryCategory(Field category) {

        Map<String, Object> params = new HashMap<>();
        // Update sends the full Field under the key category, while add sends only a name, so the
        // two endpoints expect different body shapes.
        params.put("category", category);

        String json = gson.toJson(params);
        String url = baseUrl + "inventoryService/updateCategory.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<Field>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                Type type = new TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Field>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }
}
