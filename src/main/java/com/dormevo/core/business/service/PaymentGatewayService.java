/*
 * Sends add, delete, fetch and update requests for payment gateways to a remote service and turns
 * each JSON reply into an ApiResponse holding a list of gateways. Each public method builds a URL
 * from the inherited baseUrl, serializes its argument with the inherited gson, and hands
 * callWithRetry a callback. In that callback, call sends the request, isValid checks the raw
 * reply, parse decodes it, and error builds the failure result through RetryResultFactory. The
 * four callbacks differ only in endpoint, HTTP helper and request body.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

public class PaymentGatewayService extends BaseUrlService {
    public PaymentGatewayService(Context context) {
        super(context);
    }

    public ApiResponse<List<PaymentGateway>> add(PaymentGateway entity) {
        // The entity is wrapped under the single key paymentGateway, so the body is a JSON object
        // like {"paymentGateway": {...}} rather than the bare entity.
        Map<String, PaymentGateway> paramMap = new HashMap<>();
        paramMap.put("paymentGateway", entity);
        String requestParams = gson.toJson(paramMap);
        // baseUrl is joined with no separator, so it must end with a slash for the path to come
        // out right.
        String url = baseUrl + "paymentGatewayService/add.action";

        // url and requestParams are effectively final locals, which is what lets the anonymous
        // callback below capture them.
        return callWithRetry(1, 500L, new RetryCallback<List<PaymentGateway>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, requestParams);
            }

            @Override
            public boolean isValid(String response) {
                // A reply is judged only by whether TextValidator.containsValue finds name in it;
                // the reply is not parsed at this step.
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<PaymentGateway>> parse(String response) {
                // The anonymous TypeToken subclass keeps the PaymentGateway element type, which
                // erasure would drop from a plain List.class, so Gson builds real PaymentGateway
                // objects.
                Type type = new TypeToken<List<PaymentGateway>>() {
                }.getType();
                List<PaymentGateway> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse error(String response) {
                // this is the callback, not the service, so RetryResultFactory gets the callback
                // together with the raw reply.
                return RetryResultFactory.error(this, response);
            }
        });
    }

    public ApiResponse<List<PaymentGateway>> delete(long id) {
        Map<String, Object> paramMap = new HashMap<>();
        // Gson writes the long as a JSON number, e.g. id 42 gives {"paymentGatewayId":42}; the
        // reply is still decoded as a full gateway list, as in add.
        paramMap.put("paymentGatewayId", id);
        String requestParams = gson.toJson(paramMap);
        String url = baseUrl + "paymentGatewayService/delete.action";

        return callWithRetry(1, 500L, new RetryCallback<List<PaymentGateway>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, requestParams);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<PaymentGateway>> parse(String response) {
                Type type = new TypeToken<List<PaymentGateway>>() {
                }.getType();
                List<PaymentGateway> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse error(String response) {
                return RetryResultFactory.error(this, response);
            }
        });
    }

    public ApiResponse<List<PaymentGateway>> fetch() {
        String url = baseUrl + "paymentGatewayService/fetch.action";

        return callWithRetry(1, 500L, new RetryCallback<List<PaymentGateway>>() {
            @Override
            public String call() throws IOException {
                // fetch sends no body, so it uses ApiClient.getRequest on the bare URL instead of
                // postSetting.
                return ApiClient.getRequest(url);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<PaymentGateway>> parse(String response) {
                Type type = new TypeToken<List<PaymentGateway>>() {
                }.getType();
                List<PaymentGateway> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse error(String response) {
                return RetryResultFactory.error(this, response);
            }
        });
    }

    public ApiResponse<List<PaymentGateway>> update(PaymentGateway entity) {
        Map<String, PaymentGateway> paramMap = new HashMap<>();
        // The body has the same shape as in add, so the two requests differ only in their endpoint
        // path.
        paramMap.put("paymentGateway", entity);
        String requestParams = gson.toJson(paramMap);
        String url = baseUrl + "paymentGatewayService/update.action";

        return callWithRetry(1, 500L, new RetryCallback<List<PaymentGateway>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, requestParams);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "name");
            }

            @Override
            public ApiResponse<List<PaymentGateway>> parse(String response) {
                Type type = new TypeToken<List<PaymentGateway>>() {
                }.getType();
                // If the reply is the JSON literal null, Gson returns null and success wraps a
                // null list rather than an empty one.
                List<PaymentGateway> list = gson.fromJson(response, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse error(String response) {
                return RetryResultFactory.error(this, response);
            }
        });
    }

}
