/*
 * Wraps the server's course endpoints. fetchCourses sends a GET and turns the JSON reply into
 * Course objects. updateCourses posts the whole list as one JSON body. Both build the URL from the
 * inherited baseUrl and hand an anonymous callback to an inherited runner: the retry path supplies
 * call, isValid, parse and error, and the status path supplies call, onError and onStatus.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class CourseService extends BaseUrlService {

    public CourseService(Context context) {
        super(context);
    }


    public ApiResponse<List<Course>> fetchCourses() {
        String url = baseUrl + "courseService/fetch.action";
        return callWithRetry(1,
                500,
                new RetryCallback<List<Course>>() {
                    @Override
                    public String call() throws IOException {
                        return ApiClient.getRequest(url);
                    }

                    @Override
                    public boolean isValid(String response) {
                        // Passes the raw reply and the marker "name" to
                        // TextValidator.containsValue; the boolean tells the inherited retry
                        // runner whether this reply counts as usable.
                        return TextValidator.containsValue(response, "name");
                    }

                    @Override
                    public ApiResponse<List<Course>> parse(String response) {
                        // The anonymous TypeToken subclass keeps the List<Course> type that Java
                        // erases at run time, so Gson builds Course elements instead of generic
                        // maps.
                        Type type = new TypeToken<List<Course>>() {
                        }.getType();
                        return ApiResponse.success(gson.fromJson(response, type));
                    }

                    @Override
                    public ApiResponse<List<Course>> error(String message) {
                        return RetryResultFactory.error(this, message);
                    }
                });
    }

    public ApiResponse<Void> updateCourses(List<Course> courseList) {
        // The list is nested under "courseList", so Gson writes a JSON object of the form
        // {"courseList":[...]} rather than a bare array.
        Map<String, Object> post = new HashMap<>();
        post.put("courseList", courseList);
        String body = gson.toJson(post);
        String url = baseUrl + "courseService/update.action";
        // This goes through execute with a StatusCallback, not callWithRetry: the reply is handed
        // to ResultFactory.status instead of being decoded, so the result carries no data (Void).
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, body);
            }

            @Override
            public ApiResponse<Void> onError(String message) {
                return ResultFactory.error(this, message);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                return ResultFactory.status(this, response);
            }
        });
    }

}
