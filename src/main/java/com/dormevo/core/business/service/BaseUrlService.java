/*
 * Base for the HTTP service classes: builds the server root URL once, at construction, from the
 * stored server IP, port 8080 and the posst path.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.order.util.SettingsStore;
import app.remote.BaseService;

public class BaseUrlService extends BaseService {

    protected final String baseUrl;

    public BaseUrlService(Context context) {
        super(context);
        SettingsStore settingsStore = new SettingsStore(context);
        String serverIp = settingsStore.getServerIp();
        baseUrl = "http://" + serverIp + ":8080/posst/";
    }
}
