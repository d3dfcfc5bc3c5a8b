/*
 * Calls the remote department endpoints under mgrDepartmentService, all in one pattern. Each
 * method builds a JSON object from its arguments with the inherited gson, appends the endpoint
 * path to baseUrl, and passes an anonymous callback to callWithRetry or execute. Each list
 * callback requests through ApiClient, screens the reply for the name field, and parses it as a
 * List<Department>. deleteAllDepartments instead reports a status as ApiResponse<Void>.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Department;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentService extends BaseUrlService {

    public DepartmentService(Context context) {
        super(context);
    }

    public ApiResponse<List<Department>> addDepartment(Department department) {

        Map<String, Object> params = new HashMap<>();
        // The bean is nested under the key department, giving {"department": {...}}.
        params.put("department", department);

        String json = gson.toJson(params);
        String url = baseUrl + "mgrDepartmentService/add.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<Department>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // Every list-returning method here screens for the name field, whereas the zipcode
                // service checks zipCode. The marker follows the bean type being read.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Department>> parse(String body) {
                Type type = new TypeToken<List<Department>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Department>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<Department>> deleteDepartment(long id) {
        Map<String, Object> params = new HashMap<>();
        // The long id is boxed to Long, which Gson writes as a plain number; for example, 15L
        // gives {"id":15}.
        params.put("id", id);

        String json = gson.toJson(params);
        String url = baseUrl + "mgrDepartmentService/delete.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<Department>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                // The delete reply is screened and parsed as a department list, the same as add
                // and update.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Department>> parse(String body) {
                Type type = new TypeToken<List<Department>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Department>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<Void> deleteAllDepartments() {

        String url = baseUrl + "mgrDepartmentService/deleteAll.action";

        // The overrides are declared in a different order than in the other status callbacks; in
        // Java, declaration order has no effect on which method is called.
        return execute(new StatusCallback<Void>() {
            @Override
            public ApiResponse<Void> onError(String e) {
                return ResultFactory.error(this, e);
            }

            @Override
            public ApiResponse<Void> onStatus(String s) {
                // The callback and the raw body go to ResultFactory.status, and nothing is
                // deserialized on this path.
                return ResultFactory.status(this, s);
            }

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }
        });
    }

    public ApiResponse<List<Department>> fetchDepartments() {

        // A GET with no parameters, so no map or json is built.
        String url = baseUrl + "mgrDepartmentService/fetch.action";

        return callWithRetry(1, 500L,
                new RetryCallback<List<Department>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Department>> parse(String body) {
                Type type = new TypeToken<List<Department>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Department>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }

    public ApiResponse<List<Department>> updateDepartment(Department department) {

        Map<String, Object> params = new HashMap<>();
        // Same payload shape as addDepartment; only the update.action path differs.
        params.put("department", department);

        String json = gson.toJson(params);
        String url = baseUrl + "mgrDepartmentService/update.action";

        // This callback is a copy of the one in addDepartment. A change to validation or parsing
        // has to be made in every copy.
        return callWithRetry(1, 500L,
                new RetryCallback<List<Department>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<Department>> parse(String body) {
                Type type = new TypeToken<List<Department>>() {
                }.getType();
                return ApiResponse.success(gson.fromJson(body, type));
            }

            @Override
            public ApiResponse<List<Department>> error(String e) {
                return RetryResultFactory.error(this, e);
            }
        });
    }
}
