/*
 * Sends user type (role) requests to userTypeService and reads each reply as the list of user
 * types. Each method serialises its arguments with BaseService.gson into a JSON object and posts
 * it with ApiClient.postSetting to a path under the inherited baseUrl. All four go through
 * callWithRetry with the arguments 1 and 500 and a RetryCallback. In that callback, call sends the
 * request, isValid checks the reply through TextValidator.containsValue with the text firstPage,
 * and parse reads the reply as a List<UserType>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.UserType;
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

public class UserTypeService extends BaseUrlService {


    /**
     * The context is only passed up; baseUrl, used in every request path, comes from
     * BaseUrlService.
     */
    public UserTypeService(Context context) {
        super(context);
    }

    /**
     * The role and its function ids go together in one body, so the role and its functions are
     * sent in a single request.
     */
    public ApiResponse<List<UserType>> addUserType(UserType userType, int[] functions) {
        Map<String, Object> map = new HashMap<>();
        map.put("userType", userType);
        // Gson writes the int array as a JSON array of numbers; for example {3, 7} becomes [3,7]
        // under functions.
        map.put("functions", functions);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "userTypeService/add.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<UserType>>() {

            @Override
            public ApiResponse<List<UserType>> parse(String json) {
                // The anonymous TypeToken subclass keeps List<UserType> at runtime so Gson builds
                // UserType elements.
                Type listType = new TypeToken<List<UserType>>() {
                }.getType();
                List<UserType> userTypeList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(userTypeList);
            }

            @Override
            public boolean isValid(String json) {
                // isValid is the result TextValidator.containsValue gives for the reply with the
                // text firstPage.
                return TextValidator.containsValue(json, "firstPage");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * The id is a long here, while the gift card and void reason deletes take an int; Gson writes
     * it as a plain JSON number under id.
     */
    public ApiResponse<List<UserType>> deleteUserType(long id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "userTypeService/delete.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<UserType>>() {

            @Override
            public ApiResponse<List<UserType>> parse(String json) {
                Type listType = new TypeToken<List<UserType>>() {
                }.getType();
                List<UserType> userTypeList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(userTypeList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "firstPage");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * The flag is sent as JSON true or false under includedAdmin.
     */
    public ApiResponse<List<UserType>> fetchUserTypes(boolean includedAdmin) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("includedAdmin", includedAdmin);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "userTypeService/fetch.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<UserType>>() {

            @Override
            public ApiResponse<List<UserType>> parse(String json) {
                Type listType = new TypeToken<List<UserType>>() {
                }.getType();
                List<UserType> userTypeList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(userTypeList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "firstPage");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }

    /**
     * Unlike addUserType, no functions array is sent, so this request carries only the UserType
     * object.
     */
    public ApiResponse<List<UserType>> updateUserType(UserType userType) {
        Map<String, Object> map = new HashMap<>();
        map.put("userType", userType);
        String jsonData = BaseService.gson.toJson(map);
        final String url = baseUrl + "userTypeService/update.action";
        return callWithRetry(1, 500, new BaseService.RetryCallback<List<UserType>>() {

            @Override
            public ApiResponse<List<UserType>> parse(String json) {
                Type listType = new TypeToken<List<UserType>>() {
                }.getType();
                List<UserType> userTypeList = BaseService.gson.fromJson(json, listType);
                return ApiResponse.success(userTypeList);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "firstPage");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, jsonData);
            }
        });
    }
}
