/*
 * Talks to the license server. Fetching, registering and installing a license go through
 * callWithRetry with one attempt and succeed only when the reply contains "userName", which is
 * then parsed into a License. Updating the company or the info goes through execute, which makes
 * one call and maps whatever reply arrives to a status response. Each request wraps the license,
 * plus the certificate list for installs, in a map that is serialized once to JSON before the
 * call.
 */
package app.remote;

import android.content.Context;

import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.pos.product.bean.Certificate;
import com.dormevo.pos.product.bean.License;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.HttpClient;
import app.util2.TextValidator;

public class LicenseApi extends BaseApi {

    public LicenseApi(Context context) {
        super(context);
    }

    /**
     * Fetches the license from the server.
     */
    public ApiResponse<License> fetchLicense(License biller) {
        // The license is sent under the "license" key; fetch and register build the same body and
        // differ only in endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("license", biller);
        final String json= gson.toJson(map);
        return callWithRetry(1, 500L, new RetryCallback<License>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(baseUrl + "licenseService/fetch", json);
            }

            @Override
            public boolean isValid(String response) {
                // Validity is a substring check, so any reply text containing "userName" is parsed
                // as a License, and anything else becomes an error after a 500 ms wait.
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

    public ApiResponse<License> installLicense(List<Certificate> certificates, License license) {
        // Sends the same install request as installCertificates, posted to baseUrl instead of
        // utilUrl; both read the same system property with the same default, so by default the two
        // hit the same URL.
        return install(certificates, license, baseUrl);
    }


    /**
     * Installs the certificates for the license.
     */
    public ApiResponse<License> installCertificates(List<Certificate> certificates, License license) {
        return install(certificates, license, utilUrl);
    }

    /**
     * Builds one body holding both the certificate list and the license, and resolves the URL from
     * the given server base before the callback is created.
     */
    private ApiResponse<License> install(List<Certificate> certificates, License license, String serverUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("certificateList", certificates);
        map.put("license", license);
        final String json= gson.toJson(map);
        final String url = serverUrl + "licenseService/install.action";
        return callWithRetry(1, 500L, new RetryCallback<License>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(url, json);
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

    /**
     * Registers the license.
     */
    public ApiResponse<License> registerLicense(License biller) {
        Map<String, Object> map = new HashMap<>();
        map.put("license", biller);
        final String json= gson.toJson(map);
        // Registration uses the same single-attempt retry path; a rejected reply is returned raw
        // inside the error response for the caller to inspect.
        return callWithRetry(1, 500L, new RetryCallback<License>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(baseUrl + "licenseService/register.action", json);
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

    /**
     * Updates the company of the license.
     */
    public ApiResponse<Void> updateCompany(License biller) {
        Map<String, Object> map = new HashMap<>();
        map.put("license", biller);
        final String json= gson.toJson(map);
        // Goes through execute, so there is no retry and no content check: any reply, even an
        // error body, becomes a status response, and only an IOException yields error "0".
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(baseUrl + "licenseService/updateCompany.action", json);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                // These overrides match the interface defaults exactly, so the behaviour is the
                // same as leaving them out.
                return ResultFactory.status(this, response);
            }

            @Override
            public ApiResponse<Void> onError(String lastResult) {
                return ResultFactory.error(this, lastResult);
            }
        });
    }

    /**
     * Updates the license info.
     */
    public ApiResponse<Void> updateInfo(License biller) {
        Map<String, Object> map = new HashMap<>();
        map.put("license", biller);
        final String json= gson.toJson(map);
        // Uses the same single-call path as updateCompany; the endpoint here has no ".action"
        // suffix.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return HttpClient.postJson(baseUrl + "licenseService/updateInfo", json);
            }

            @Override
            public ApiResponse<Void> onStatus(String response) {
                return ResultFactory.status(this, response);
            }

            @Override
            public ApiResponse<Void> onError(String lastResult) {
                return ResultFactory.error(this, lastResult);
            }
        });
    }

}
