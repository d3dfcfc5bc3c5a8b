package app.remote;

import android.content.Context;

import app.util.HttpClient;
import app.util2.AppUtils;
import app.common.AppConstants;

public class BaseApi extends BaseService {

    /**
     * The licence, account and app-update server. The system property "app.remote.baseUrl" points
     * it elsewhere, e.g. at the stand-in server on this machine.
     */
    protected final String baseUrl = System.getProperty("app.remote.baseUrl", "https://api.service.example/util/");
    protected final String utilUrl = System.getProperty("app.remote.baseUrl", "https://api.service.example/util/");

    public BaseApi(Context context) {
        super(context);
        // Each construction registers these headers on HttpClient, naming the app and its version.
        HttpClient.addHeader("User-Agent", context.getString(AppConstants.appName) + "/" + AppUtils.getVersionName(context));
        HttpClient.addHeader("X-App-Identifier", context.getPackageName());
    }
}
