/*
 * Client for location records, each represented by the general Field bean. Add, fetch, update and
 * delete hit inventoryService location endpoints, and each one parses the server's answer as a
 * JSON array that Gson turns into a List of Field. Requests are one-key maps serialized by
 * BaseService.gson, except fetch, which sends a GET with none. Each method passes an anonymous
 * RetryCallback to callWithRetry(1, 500, ...), whose validity test passes "{" to
 * TextValidator.containsValue. Errors go through RetryResultFactory with the callback itself as
 * the first argument.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.BaseService;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService extends BaseUrlService {

    public LocationService(Context context) {
        super(context);
    }

    public ApiResponse<List<Field>> addLocation(String name) {
        // Only the name is sent, as {"name":"..."}; the request carries no id.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "inventoryService/addLocation.action";
        return callWithRetry(1, 500, new RetryCallback<List<Field>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                // The "{" argument is not tied to any Field property; all four methods use the
                // same test.
                return TextValidator.containsValue(body, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                // TypeToken keeps List<Field> at runtime so Gson yields Field objects; add, update
                // and delete parse their responses into the same list type as fetch.
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<Field>> fetchLocations() {
        String url = baseUrl + "inventoryService/fetchLocation.action";
        return callWithRetry(1, 500, new RetryCallback<List<Field>>() {
            @Override
            public String call() throws IOException {
                // GET without a payload; the url local is captured by the anonymous class and must
                // stay effectively final.
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<Field>> updateLocation(Field locationField) {
        // The whole Field bean is sent under the key location, giving {"location":{...}}.
        Map<String, Field> map = new HashMap<>();
        map.put("location", locationField);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "inventoryService/updateLocation.action";
        return callWithRetry(1, 500, new RetryCallback<List<Field>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<Field>> deleteLocation(long id) {
        Map<String, Long> map = new HashMap<>();
        // The id is a long here, boxed into the Long map value; deleteLocation(5L) posts {"id":5}.
        map.put("id", id);
        String json = BaseService.gson.toJson(map);
        String url = baseUrl + "inventoryService/deleteLocation.action";
        return callWithRetry(1, 500, new RetryCallback<List<Field>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String body) {
                return TextValidator.containsValue(body, "{");
            }

            @Override
            public ApiResponse<List<Field>> parse(String body) {
                Type typeOfObjectsList = new com.google.gson.reflect.TypeToken<List<Field>>() {
                }.getType();
                return ApiResponse.success(BaseService.gson.fromJson(body, typeOfObjectsList));
            }

            @Override
            public ApiResponse<List<Field>> error(String message) {
                // this refers to the anonymous callback, which RetryResultFactory.error receives
                // together with the message.
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
