/*
 * Drives the time clock against timeClockService/ endpoints: punching in and out, starting and
 * ending breaks, automatic clock-out, and reading, updating or deleting work-time records. Each
 * method with arguments puts them into a HashMap, serializes it with the inherited gson and posts
 * it with ApiClient.postOrder. Methods without arguments issue ApiClient.getRequest instead.
 * Status-only actions go through execute with a lambda. Queries and record edits go through
 * callWithRetry with 1, 500L and a callback that checks the reply for "userName", or for
 * "true"/"false", and parses it with Gson.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeClockService extends BaseUrlService {
    public TimeClockService(Context context) {
        super(context);
    }

    /**
     * The float is boxed to Float and written as a JSON number, so 1.5f gives {"interval":1.5}.
     */
    public ApiResponse<Void> autoClockOut(float interval) {
        Map<String, Object> params = new HashMap<>();
        params.put("interval", interval);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/autoClockOut.action";

        // The lambda provides the callback's single call method. url and jsonParam are final,
        // which lets it capture them.
        return execute(() -> ApiClient.postOrder(url, jsonParam));
    }

    public ApiResponse<Boolean> checkPunchIn() {
        final String url = baseUrl + "timeClockService/checkPunchIn.action";
        return callWithRetry(1, 500L, new RetryCallback<Boolean>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                // Both "true" and "false" are checked, so a negative answer passes the check as
                // well as a positive one.
                return TextValidator.containsValue(response, "true") || TextValidator.containsValue(response, "false");
            }

            @Override
            public ApiResponse<Boolean> parse(String response) {
                // Boolean.parseBoolean gives true only for the text true in any letter case.
                // "TRUE" gives true, while " true" with a space, a quoted "\"true\"" or any other
                // text gives false.
                boolean checkedIn = Boolean.parseBoolean(response);
                return ApiResponse.success(checkedIn);
            }
        });
    }

    public ApiResponse<List<WorkTime>> deleteAllWorkTimes(long userId, String selectFromDateTime, String selectToDateTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The range bounds pass through as the caller's strings; this method neither parses nor
        // checks them.
        params.put("selectFromDateTime", selectFromDateTime);
        params.put("selectToDateTime", selectToDateTime);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/deleteAll.action";

        // The reply to the delete is read as a work-time list, so the caller gets records back
        // from the same call.
        return callWithRetry(1, 500L, new RetryCallback<List<WorkTime>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, jsonParam);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "userName");
            }

            @Override
            public ApiResponse<List<WorkTime>> parse(String response) {
                Type listType = new com.google.gson.reflect.TypeToken<List<WorkTime>>() {
                }.getType();
                List<WorkTime> workTimes = gson.fromJson(response, listType);
                return ApiResponse.success(workTimes);
            }
        });
    }

    public ApiResponse<List<WorkTime>> deleteWorkTime(long workTimeId, long userId, String selectFromDateTime, String selectToDateTime) {
        Map<String, Object> params = new HashMap<>();
        // workTimeId picks the record. userId and the range go with it as in deleteAllWorkTimes,
        // and the reply is parsed as a List<WorkTime>.
        params.put("workTimeId", workTimeId);
        params.put("userId", userId);
        params.put("selectFromDateTime", selectFromDateTime);
        params.put("selectToDateTime", selectToDateTime);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/deleteWork.action";

        return callWithRetry(1, 500L, new RetryCallback<List<WorkTime>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, jsonParam);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "userName");
            }

            @Override
            public ApiResponse<List<WorkTime>> parse(String response) {
                Type listType = new com.google.gson.reflect.TypeToken<List<WorkTime>>() {
                }.getType();
                List<WorkTime> workTimes = gson.fromJson(response, listType);
                return ApiResponse.success(workTimes);
            }
        });
    }

    public ApiResponse<Void> endBreak(String endBreakTime, long breakTimeId, int punchStatus, long workTimeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("endBreakTime", endBreakTime);
        params.put("breakTimeId", breakTimeId);
        // punchStatus is an int passed on as given; this method does not check which values are
        // allowed.
        params.put("punchStatus", punchStatus);
        params.put("workTimeId", workTimeId);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/endBreak.action";

        return execute(() -> ApiClient.postOrder(url, jsonParam));
    }

    public ApiResponse<List<WorkTime>> fetchPunchInWorkTimes() {
        final String url = baseUrl + "timeClockService/fetchPunchIn.action";

        // With no arguments this is a GET with no body, and the reply is parsed as a list of
        // WorkTime records.
        return callWithRetry(1, 500L, new RetryCallback<List<WorkTime>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "userName");
            }

            @Override
            public ApiResponse<List<WorkTime>> parse(String response) {
                Type listType = new com.google.gson.reflect.TypeToken<List<WorkTime>>() {
                }.getType();
                List<WorkTime> workTimes = gson.fromJson(response, listType);
                return ApiResponse.success(workTimes);
            }
        });
    }

    public ApiResponse<List<WorkTime>> fetchWorkTimes(long userId, String selectFromDateTime, String selectToDateTime, double interval) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("selectFromDateTime", selectFromDateTime);
        params.put("selectToDateTime", selectToDateTime);
        // interval is a double here, while autoClockOut takes a float. Both become JSON numbers,
        // so 0.25 gives "interval":0.25.
        params.put("interval", interval);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/fetchWorkTime.action";

        return callWithRetry(1, 500L, new RetryCallback<List<WorkTime>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, jsonParam);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "userName");
            }

            @Override
            public ApiResponse<List<WorkTime>> parse(String response) {
                Type listType = new com.google.gson.reflect.TypeToken<List<WorkTime>>() {
                }.getType();
                List<WorkTime> workTimes = gson.fromJson(response, listType);
                return ApiResponse.success(workTimes);
            }
        });
    }


    public ApiResponse<WorkTime> fetchWorkingTime(String password, boolean isSwitch) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        // The boolean isSwitch goes out under the key "magneticStripe", so true yields
        // "magneticStripe":true alongside the password.
        params.put("magneticStripe", isSwitch);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/fetchWorkingTime.action";
        return callWithRetry(1, 500L, new RetryCallback<WorkTime>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, jsonParam);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "userName");
            }

            @Override
            public ApiResponse<WorkTime> parse(String response) {
                // Unlike the other queries, the reply is parsed as one WorkTime object through
                // WorkTime.class. A JSON array reply would not map onto it the way the list parses
                // do.
                WorkTime workTime = gson.fromJson(response, WorkTime.class);
                return ApiResponse.success(workTime);
            }
        });
    }

    public ApiResponse<Void> punchIn(WorkTime workTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("workTime", workTime);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/punchIn.action";

        return execute(() -> ApiClient.postOrder(url, jsonParam));
    }

    public ApiResponse<Void> punchOut(WorkTime workListTime) {
        Map<String, Object> params = new HashMap<>();
        // The record goes under "workTime", the same key punchIn uses, so both endpoints receive
        // one body shape.
        params.put("workTime", workListTime);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/punchOut.action";

        return execute(() -> ApiClient.postOrder(url, jsonParam));
    }

    public ApiResponse<Void> punchOutAll(List<WorkTime> workTimeList) {
        Map<String, Object> params = new HashMap<>();
        // All records travel in one body under "workTimeList"; an empty list posts
        // {"workTimeList":[]}.
        params.put("workTimeList", workTimeList);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/punchOutAll.action";

        return execute(() -> ApiClient.postOrder(url, jsonParam));
    }

    public ApiResponse<Void> startBreak(BreakTime breakTime, WorkTime dateListTime) {
        Map<String, Object> params = new HashMap<>();
        // The break and its work-time record share one body, under "breakTime" and "workTime".
        params.put("workTime", dateListTime);
        params.put("breakTime", breakTime);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/startBreak.action";

        return execute(() -> ApiClient.postOrder(url, jsonParam));
    }

    public ApiResponse<List<WorkTime>> updateWorkTime(WorkTime workListTime, long userId, String selectFromDateTime, String selectToDateTime) {
        Map<String, Object> params = new HashMap<>();
        // The edited record goes under "workTime" with userId and the range. The reply is parsed
        // as a work-time list, like the other record edits.
        params.put("workTime", workListTime);
        params.put("userId", userId);
        params.put("selectFromDateTime", selectFromDateTime);
        params.put("selectToDateTime", selectToDateTime);
        final String jsonParam = gson.toJson(params);
        final String url = baseUrl + "timeClockService/updateWork.action";
        return callWithRetry(1, 500L, new RetryCallback<List<WorkTime>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postOrder(url, jsonParam);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "userName");
            }

            @Override
            public ApiResponse<List<WorkTime>> parse(String response) {
                Type listType = new com.google.gson.reflect.TypeToken<List<WorkTime>>() {
                }.getType();
                List<WorkTime> workTimes = gson.fromJson(response, listType);
                return ApiResponse.success(workTimes);
            }
        });
    }
}
