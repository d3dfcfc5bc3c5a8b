/*
 * Opens, closes and reads the operation time record through the operationTimeService endpoints.
 * Open and close POST the OperationTime under the key operationTime through execute with a
 * StatusCallback, so they return no data. fetchLastOperationTime sends a GET with no body through
 * callWithRetry, passing 1 and 500, and parses a single OperationTime.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OperationTimeService extends BaseUrlService {

    public OperationTimeService(Context context) {
        super(context);
    }

    public ApiResponse<Void> closeOperationTime(OperationTime operationTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationTime", operationTime);
        final String json = gson.toJson(params);

        String url = baseUrl + "operationTimeService/close.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    public ApiResponse<OperationTime> fetchLastOperationTime() {
        final String url = baseUrl + "operationTimeService/fetchLast.action";
        return callWithRetry(1, 500, new RetryCallback<OperationTime>() {
            @Override
            public ApiResponse<OperationTime> parse(String response) {
                // Gson fills only the fields present in the reply. Fields the reply omits keep
                // their default values.
                OperationTime operationTime = gson.fromJson(response, OperationTime.class);
                return ApiResponse.success(operationTime);
            }

            @Override
            public boolean isValid(String response) {
                // The marker is the field name openTime, so the reply must contain that text to
                // match; a bare '{}' does not.
                return TextValidator.containsValue(response, "openTime");
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    /**
     * Same body shape as closeOperationTime under the key operationTime. Only the open.action path
     * differs, so swapping the two URLs would reverse the action.
     */
    public ApiResponse<Void> openOperationTime(OperationTime operationTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("operationTime", operationTime);
        final String json = gson.toJson(params);

        String url = baseUrl + "operationTimeService/open.action";

        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }
}
