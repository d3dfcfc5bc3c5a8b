/*
 * Handles sign-in, sign-out and a readiness probe against the POS server. login and logout call
 * ApiClient directly inside their own try blocks and fill an ApiResponse by hand, and login turns
 * three kinds of network failure into numeric status strings. serverReady goes through execute
 * with a StatusCallback, like the other services. Every caught exception is passed to
 * CrashReporter.recordException2.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import app.remote.ResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.CrashReporter;
import app.util2.TextValidator;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginService extends BaseUrlService {

    public LoginService(Context context) {
        super(context);
    }

    public ApiResponse<User> login(User u, String serialNumber, boolean magneticStripe,boolean force) {

        ApiResponse<User> apiResponse = new ApiResponse<>();
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("user", u);
            map.put("magneticStripe", magneticStripe);
            // Gson writes Locale.getDefault() through its built-in Locale adapter as the locale's
            // string form, such as en_US.
            map.put("locale", Locale.getDefault());
            map.put("force", force);
            map.put("serialNumber", serialNumber);
            String json = gson.toJson(map);

            final String url = baseUrl + "loginService/login.action";
            String jsonUser = ApiClient.postLogin(url, json);
            // A reply containing password is treated as a serialized User: the status becomes 1
            // and the parsed user becomes the data. Any other reply text is stored as the status
            // itself, so server codes reach the caller unchanged.
            if (TextValidator.containsValue(jsonUser, "password")) {
                User user = gson.fromJson(jsonUser, User.class);
                apiResponse.setStatus("1");
                apiResponse.setData(user);
            } else {
                apiResponse.setStatus(jsonUser);
            }
        } catch (NoRouteToHostException e) {
            apiResponse.setStatus("92");
            CrashReporter.recordException2(e);
        } catch (SocketTimeoutException e) {
            apiResponse.setStatus("93");
            CrashReporter.recordException2(e);
        } catch (ConnectException e) {
            apiResponse.setStatus("94");
            CrashReporter.recordException2(e);
        } catch (IOException e) {
            // Any other IOException is recorded but leaves the status as the new ApiResponse had
            // it.
            CrashReporter.recordException2(e);
        }
        return apiResponse;
    }

    public ApiResponse<Void> logout(User user) {

        ApiResponse<Void> apiResponse = new ApiResponse<>();
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("user", user);
            String json = gson.toJson(map);

            final String url = baseUrl + "loginService/logout.action";
            // The raw reply is copied into the status unchecked. An IOException leaves the status
            // as constructed.
            String status = ApiClient.postOrder(url, json);
            apiResponse.setStatus(status);
        } catch (IOException e) {
            CrashReporter.recordException2(e);
        }
        return apiResponse;
    }

    public ApiResponse<Void> serverReady(String serverIp) {

        // The root is built from the serverIp argument, not from baseUrl, so the probe can target
        // a host other than the stored one. The scheme, port 8080 and posst path repeat
        // BaseUrlService and must change together.
        String url = "http://" + serverIp + ":8080/posst/";

        final String requestUrl = url + "loginService/serverReady.action";
        return execute(new StatusCallback<Void>() {

            @Override
            public String call() throws IOException {
                return ApiClient.getRequest(requestUrl);
            }

            @Override
            public ApiResponse<Void> onStatus(String status) {
                return ResultFactory.status(this, status);
            }

            @Override
            public ApiResponse<Void> onError(String status) {
                return ResultFactory.error(this, status);
            }
        });
    }
}
