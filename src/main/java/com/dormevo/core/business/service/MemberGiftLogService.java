/*
 * Queries and bulk-deletes member gift log records on the server; both operations send a start
 * date-time, an end date-time and a namePhone string as JSON through ApiClient.postOrder. Fetching
 * goes through the inherited callWithRetry with a RetryCallback that checks the raw text and then
 * parses it into a list. Deleting goes through execute with a StatusCallback that only reports
 * status or error text.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class MemberGiftLogService extends BaseUrlService {

    public MemberGiftLogService(Context context) {
        super(context);
    }

    /**
     * Builds the three-key body from the arguments exactly as given; nothing is checked or
     * reformatted here, so the server sees what the caller passed.
     */
    public ApiResponse<List<MemberGiftLog>> fetchMemberGiftLogs(
            String startDateTime, String endDateTime, String namePhone) {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("startDateTime", startDateTime);
        reqMap.put("endDateTime", endDateTime);
        reqMap.put("namePhone", namePhone);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberGiftLogService/fetch.action";
        return callWithRetry(1, 500L, new RetryCallback<List<MemberGiftLog>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public boolean isValid(String json) {
                // Judges the raw text only by whether TextValidator accepts it for the "giftName"
                // marker; reading the JSON happens later, in parse.
                return TextValidator.containsValue(json, "giftName");
            }

            @Override
            public ApiResponse<List<MemberGiftLog>> parse(String json) {
                // The empty anonymous subclass keeps List<MemberGiftLog> visible at runtime, so
                // fromJson builds MemberGiftLog elements instead of generic maps.
                TypeToken<List<MemberGiftLog>> token = new TypeToken<List<MemberGiftLog>>() {
                };
                List<MemberGiftLog> response = gson.fromJson(json, token.getType());
                return ApiResponse.success(response);
            }

            @Override
            public ApiResponse error(String message) {
                return RetryResultFactory.error(this, message);
            }
        });
    }

    /**
     * Sends the same three filter fields in the same body shape as fetchMemberGiftLogs, so
     * identical arguments give an identical filter.
     */
    public ApiResponse<Void> deleteAllMemberGiftLogs(
            String startDateTime, String endDateTime, String namePhone) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("startDateTime", startDateTime);
        reqMap.put("endDateTime", endDateTime);
        reqMap.put("namePhone", namePhone);
        final String body = gson.toJson(reqMap);
        final String url = baseUrl + "memberGiftLogService/deleteAll.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, body);
            }

            @Override
            public ApiResponse onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse onError(String message) {
                return ResultFactory.error(this, message);
            }
        });
    }

}
