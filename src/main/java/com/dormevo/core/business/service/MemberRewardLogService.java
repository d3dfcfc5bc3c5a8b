/*
 * Sends requests to the member reward log endpoints under baseUrl, one to deleteAll and one to
 * fetch. Both methods serialize the same three filter values, the start and end time and the name
 * or phone text, into a JSON map. Each then hands an anonymous callback to an inherited helper:
 * execute for the status-only delete, and callWithRetry for the fetch, whose callback also screens
 * the reply and parses it into MemberRewardLog objects.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;
import app.remote.BaseService;
import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberRewardLogService extends BaseUrlService {
    public MemberRewardLogService(Context context) {
        super(context);
    }

    public ApiResponse<java.lang.Void> deleteAllMemberRewardLogs(String startDateTime, String endDateTime,
                                                                 String namePhone) {
        // request and url are final so the anonymous callback below can capture them.
        final Map<String, Object> param = new HashMap<>();
        param.put("startDateTime", startDateTime);
        param.put("endDateTime", endDateTime);
        param.put("namePhone", namePhone);
        final String request = gson.toJson(param);
        final String url = baseUrl + "memberRewardLogService/deleteAll.action";
        return execute(new BaseService.StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse onStatus(String status) {
                // Here this is the anonymous callback, not the service, so the factory receives
                // the callback itself.
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

    public ApiResponse<List<MemberRewardLog>> fetchMemberRewardLogs(
            String startDateTime, String endDateTime, String namePhone) {
        final Map<String, Object> param = new HashMap<>();
        param.put("startDateTime", startDateTime);
        param.put("endDateTime", endDateTime);
        param.put("namePhone", namePhone);
        final String request = gson.toJson(param);
        final String url = baseUrl + "memberRewardLogService/fetch.action";
        return callWithRetry(1, 500L, new BaseService.RetryCallback<List<MemberRewardLog>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, request);
            }

            @Override
            public ApiResponse<List<MemberRewardLog>> parse(String response) {
                // An anonymous TypeToken subclass keeps List<MemberRewardLog> past erasure; with a
                // plain List.class, Gson would build generic maps instead of MemberRewardLog
                // objects.
                Type type = new com.google.gson.reflect.TypeToken<List<MemberRewardLog>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(response, type));
            }

            @Override
            public boolean isValid(String response) {
                // isValid passes the customerName field name to TextValidator.containsValue as the
                // marker of a log list.
                return TextValidator.containsValue(response, "customerName");
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }
}
