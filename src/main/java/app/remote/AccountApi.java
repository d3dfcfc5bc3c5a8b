/*
 * Posts an account login to the server and returns the license from the reply. The account is
 * serialized under the "account" key before the call, and a reply counts as valid only if it
 * contains "userName"; a valid reply is then parsed into a License.
 */
package app.remote;

import android.content.Context;

import com.dormevo.pos.bean.Account;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.pos.product.bean.License;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.HttpClient;
import app.util2.TextValidator;

public class AccountApi extends BaseApi {

    public AccountApi(Context context) {
        super(context);
    }

    public ApiResponse<License> login(Account account) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        final String json = gson.toJson(map);
        // With one attempt, the retry loop still sleeps 500 ms after a rejected reply before
        // returning the error, so a failed login takes at least that long.
        return callWithRetry(1, 500L, new RetryCallback<License>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(baseUrl + "accountService/login.action", json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, "userName");
            }

            @Override
            public ApiResponse<License> parse(String response) {
                License l = gson.fromJson(response, License.class);
                return ApiResponse.success(l);
            }

            @Override
            public ApiResponse<License> error(String lastResult) {
                return RetryResultFactory.error(this, lastResult);
            }
        });

    }
}
