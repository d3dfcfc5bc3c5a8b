/*
 * Reads and changes printer settings and logos on the server at the prefix held by BaseUrlService.
 * Each method builds a small map, serializes it with gson and posts it through ApiClient. Reads go
 * through callWithRetry, where isValid gates the reply and parse builds the result. Writes and
 * deletes go through execute with a StatusCallback whose onError and onStatus hand the raw reply
 * to ResultFactory. Every request uses postSetting except downloadLogo, which uses postDownload.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.remote.ResultFactory;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterService extends BaseUrlService {


    public PrinterService(Context context) {
        super(context);
    }

    /**
     * Sends the type under the key printType and parses the reply as a list of POSPrinterSetting.
     * The reply is accepted only when it contains logoName, the same marker that fetchPrinterById
     * checks.
     */
    public ApiResponse<List<POSPrinterSetting>> fetchPrintersByType(int printerType) {
        Map<String, Integer> param = new HashMap<>();
        param.put("printType",printerType);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "printerService/fetchPrinterByType.action";

        return callWithRetry(1, 500, new RetryCallback<List<POSPrinterSetting>>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(serviceUrl, jsonStr);
            }
            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "logoName");
            }
            @Override
            public ApiResponse<List<POSPrinterSetting>> parse(String result) {
                // The TypeToken subclass keeps the element type, so Gson creates POSPrinterSetting
                // objects rather than maps.
                Type type = new TypeToken<List<POSPrinterSetting>>() {}.getType();
                List<POSPrinterSetting> list = gson.fromJson(result, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<POSPrinterSetting>> error(String result) {
                return RetryResultFactory.error(this, result);
            }
        });
    }

    /**
     * Expects a single JSON object rather than a list, so Gson binds the reply directly to
     * POSPrinterSetting.class.
     */
    public ApiResponse<POSPrinterSetting> fetchPrinterById(int id) {
        Map<String, Integer> param = new HashMap<>();
        param.put("id",id);
        String jsonStr = gson.toJson(param);

        String serviceUrl = baseUrl + "printerService/fetchPrinterById.action";
        return callWithRetry(1, 500,  new RetryCallback<POSPrinterSetting>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(serviceUrl, jsonStr);
            }

            @Override
            public boolean isValid(String result ) {
               return TextValidator.containsValue(result, "logoName");
            }

            @Override
            public ApiResponse<POSPrinterSetting> parse( String result) {
                POSPrinterSetting data = gson.fromJson(result, POSPrinterSetting.class);
                return ApiResponse.success(data);
            }

            @Override
            public ApiResponse<POSPrinterSetting> error( String result) {
                return RetryResultFactory.error(this, result);
            }
        });
    }

    /**
     * Wraps the whole setting under posPrinterSetting. Returns no data, only the outcome as mapped
     * by ResultFactory.
     */
    public ApiResponse<java.lang.Void> updateInsertSetting(POSPrinterSetting p) {
        Map<String, POSPrinterSetting> param = new HashMap<>();
        param.put("posPrinterSetting", p);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "printerService/updateInsertSetting.action";
        return execute(new StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(serviceUrl, jsonStr);
            }
            @Override
            public ApiResponse<java.lang.Void> onError(String json) {
                return ResultFactory.error(this, json);
            }
            @Override
            public ApiResponse<java.lang.Void> onStatus(String json) {
                return ResultFactory.status(this, json);
            }
        });
    }

    /**
     * Builds its body the same way as updateInsertSetting, with the full setting under
     * posPrinterSetting; only the endpoint differs.
     */
    public ApiResponse<java.lang.Void> updateInsertLayout(POSPrinterSetting p) {
        Map<String, POSPrinterSetting> param = new HashMap<>();
        param.put("posPrinterSetting", p);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "printerService/updateInsertLayout.action";
        return execute(new StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(serviceUrl, jsonStr);
            }
            @Override
            public ApiResponse<java.lang.Void> onError(String json) {
                return ResultFactory.error(this, json);
            }
            @Override
            public ApiResponse<java.lang.Void> onStatus(String json) {
                return ResultFactory.status(this, json);
            }
        });
    }

    /**
     * Removes the logo of the printer with this id; the id is the only field sent.
     */
    public ApiResponse<java.lang.Void> deletePrinterLogo(int id) {
        Map<String, Integer> param = new HashMap<>();
        param.put("id",id);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "printerService/deleteLogo.action";
        return execute(new StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(serviceUrl, jsonStr);
            }
            @Override
            public ApiResponse<java.lang.Void> onError(String json) {
                return ResultFactory.error(this, json);
            }
            @Override
            public ApiResponse<java.lang.Void> onStatus(String json) {
                return ResultFactory.status(this, json);
            }
        });
    }


    /**
     * Deletes by type rather than by id: the body holds only printType.
     */
    public ApiResponse<java.lang.Void> deleteAllPrinters(int printType) {
        Map<String, Integer> param = new HashMap<>();
        param.put("printType",printType);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "printerService/deleteAll.action";
        return execute(new StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(serviceUrl, jsonStr);
            }
            @Override
            public ApiResponse<java.lang.Void> onError(String json) {
                return ResultFactory.error(this, json);
            }
            @Override
            public ApiResponse<java.lang.Void> onStatus(String json) {
                return ResultFactory.status(this, json);
            }

        });
    }

    /**
     * whichLogo is sent as the isLogo flag alongside the printer id.
     */
    public ApiResponse<String> downloadLogo(int printerId, boolean whichLogo) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", printerId);
        param.put("isLogo", whichLogo);
        String jsonStr = gson.toJson(param);

        String serviceUrl = baseUrl + "printerService/downloadLogo.action";
        return callWithRetry(1, 500,  new RetryCallback<String>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postDownload(serviceUrl, jsonStr);
            }

            @Override
            public boolean isValid(String result) {
                // isValid accepts every reply, and parse returns the raw text unchanged as the
                // successful result.
                return true;
            }

            @Override
            public ApiResponse<String> parse( String result) {
                return ApiResponse.success(result);
            }

            @Override
            public ApiResponse<String> error( String result) {
                return RetryResultFactory.error(this, result);
            }
        });
    }

    /**
     * Sends the image data as a string under logo, its name under logoName and the isLogo flag.
     * The data goes into the JSON unchanged apart from Gson's string escaping.
     */
    public ApiResponse<java.lang.Void> uploadLogo(int printerId, String data, String name, boolean whichLogo) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", printerId);
        param.put("logo", data);
        param.put("logoName", name);
        param.put("isLogo", whichLogo);
        String jsonStr = gson.toJson(param);
        String serviceUrl = baseUrl + "printerService/uploadLogo.action";
        return execute(new StatusCallback<java.lang.Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(serviceUrl, jsonStr);
            }
            @Override
            public ApiResponse<java.lang.Void> onError(String json) {
                return ResultFactory.error(this, json);
            }
            @Override
            public ApiResponse<java.lang.Void> onStatus(String json) {
                return ResultFactory.status(this, json);
            }
        });
    }
}
