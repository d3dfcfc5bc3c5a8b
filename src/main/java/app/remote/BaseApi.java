package app.remote;

import android.content.Context;

import app.util.HttpClient;
import app.util2.AppUtils;
import res.AppConstants;

public class BaseApi extends BaseService {

    protected final String baseUrl = "https://api.service.example/util/";
    protected final String utilUrl = "https://api.service.example/util/";

    public BaseApi(Context context) {
        super(context);
        // Each construction registers these headers on HttpClient, naming the app and its version.
        HttpClient.addHeader("User-Agent", context.getString(AppConstants.appName) + "/" + AppUtils.getVersionName(context));
        HttpClient.addHeader("X-App-Identifier", context.getPackageName());
    }
}
