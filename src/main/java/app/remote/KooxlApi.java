/*
 * Posts sign-up and order requests to a server whose base URL the caller supplies, each built as a
 * JSON map from the arguments. Both calls go through callWithRetry with one attempt and treat a
 * reply as valid when it contains "status". A valid reply is parsed into a KooxlResult; on failure
 * they return an error response carrying the last reply.
 */
package app.remote;

import android.content.Context;

import com.dormevo.pos.bean.KooxlOrder;
import com.dormevo.pos.bean.KooxlResult;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.HttpClient;
import app.util2.TextValidator;

public class KooxlApi extends BaseService {

    /**
     * Endpoint paths are appended with their own leading slash, so a base ending in "/" yields a
     * doubled slash.
     */
    private final String baseUrl;

    public KooxlApi(Context context, String baseUrl) {
        super(context);
        this.baseUrl = baseUrl;
    }

    public ApiResponse<KooxlResult> signUp(String email, String password) {
        Map<String, Object> object = new HashMap<>();
        object.put("email", email);
        object.put("password", password);
        final String json= gson.toJson(object);
        final String url = baseUrl + "/fnk_pos_signup";
        // A reply lacking "status" is a failure: after the single attempt, the retry loop still
        // sleeps 500 ms before returning the error.
        return callWithRetry(1, 500L, new RetryCallback<KooxlResult>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "status");
            }

            @Override
            public ApiResponse<KooxlResult> parse(String response) {
                KooxlResult result= gson.fromJson(response, KooxlResult.class);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<KooxlResult> error(String lastResult) {
                return RetryResultFactory.error(this, lastResult);
            }
        });
    }
    
    /**
     * Copies the order's fields into the request keys one by one, so a field added to the order is
     * only sent once it is also put here.
     */
    public ApiResponse<KooxlResult> createOrder(KooxlOrder request) {
        Map<String, Object> object = new HashMap<>();
        object.put("email", request.getEmail());
        object.put("password", request.getPassword());
        object.put("order", request.getOrder());
        object.put("created_at", request.getCreated_at());
        object.put("deliver_at", request.getDeliver_at());
        object.put("phone", request.getPhone());
        object.put("address", request.getAddress());
        object.put("notes", request.getNotes());
        object.put("subtotal", request.getSubtotal());
        object.put("total", request.getTotal());
        object.put("tip", request.getTip());
        object.put("payment_type", request.getPayment_type());
        // The map is serialized once before the call, so the posted body reflects the order as it
        // was when createOrder ran.
        final String json= gson.toJson(object);
        final String url = baseUrl + "/fnk_pos_order";
        return callWithRetry(1, 500L, new RetryCallback<KooxlResult>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "status");
            }

            @Override
            public ApiResponse<KooxlResult> parse(String response) {
                KooxlResult result= gson.fromJson(response, KooxlResult.class);
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<KooxlResult> error(String lastResult) {
                return RetryResultFactory.error(this, lastResult);
            }
        });
    }
}
