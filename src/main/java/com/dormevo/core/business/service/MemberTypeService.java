/*
 * Fetches, adds, updates and deletes member types on the server, and each call returns the list
 * the server replies with, parsed into List<MemberType>. All four methods give the inherited
 * callWithRetry the same arguments, 1 and 500L, plus a RetryCallback. In it, call() performs the
 * request, isValid checks the raw text for the "name" marker, parse wraps the list in
 * ApiResponse.success, and error goes to RetryResultFactory. The read uses GET; writes post JSON
 * through ApiClient.postSetting.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class MemberTypeService extends BaseUrlService {

    public MemberTypeService(Context context) {
        super(context);
    }

    public ApiResponse<List<MemberType>> fetchMemberTypes() {
        // Nothing filters this read; the path alone selects what the server returns.
        final String url = baseUrl + "memberTypeService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberType>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String json) {
                // Checks only that the raw text passes TextValidator for "name"; a reply that
                // passes can still make fromJson throw in parse if it is not a JSON array.
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public ApiResponse<List<MemberType>> parse(String json) {
                // The trailing {} creates a subclass so the List<MemberType> type argument
                // survives erasure and Gson builds MemberType objects for each element.
                TypeToken<List<MemberType>> token = new TypeToken<List<MemberType>>() {
                };
                List<MemberType> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                // Errors go through RetryResultFactory with the callback itself, not through the
                // ResultFactory used by status-only calls.
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Wraps the type as {"memberType": ...}; the reply is read as a MemberType array rather than
     * as the single added type.
     */
    public ApiResponse<List<MemberType>> addMemberType(MemberType memberType) {
        final Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("memberType", memberType);
        // Built once outside the callback, so repeated runs of call() send identical text.
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberTypeService/add.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberType>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public ApiResponse<List<MemberType>> parse(String json) {
                TypeToken<List<MemberType>> token = new TypeToken<List<MemberType>>() {
                };
                List<MemberType> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });

    }

    /**
     * Same body shape and pipeline as addMemberType, differing only in the update.action path.
     */
    public ApiResponse<List<MemberType>> updateMemberType(MemberType memberType) {
        final Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("memberType", memberType);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberTypeService/update.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberType>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public ApiResponse<List<MemberType>> parse(String json) {
                TypeToken<List<MemberType>> token = new TypeToken<List<MemberType>>() {
                };
                List<MemberType> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<MemberType>> deleteMemberType(int id) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // The boxed int is written as a JSON number, so deleteMemberType(3) posts {"id":3}.
        reqMap.put("id", id);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberTypeService/delete.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberType>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public boolean isValid(String json) {
                // Uses the same "name" marker as the other three callbacks, so the reply to a
                // delete is judged the same way as the reply to a fetch.
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public ApiResponse<List<MemberType>> parse(String json) {
                TypeToken<List<MemberType>> token = new TypeToken<List<MemberType>>() {
                };
                List<MemberType> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }


}
