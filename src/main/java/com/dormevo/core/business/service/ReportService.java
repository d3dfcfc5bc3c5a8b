/*
 * Fetches report data from the POS server. Each method builds a gson-serialized HashMap of
 * filters, posts it with ApiClient.postReport, and gives callWithRetry a RetryCallback that
 * screens the raw reply for a marker string and parses it into a list. fetchReport returns Report
 * entries. fetchTaxReport and fetchVoidReport both return orders through the shared OrderListType
 * token.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import app.order.util.IdNameFormatter;
import app.remote.RetryResultFactory;
import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportService extends BaseUrlService {

    public ReportService(Context context) {
        super(context);
    }

    /**
     * One method serves two endpoints. A non-null user selects the shift report and adds that
     * user's account as userName; null selects the general report and sends no userName.
     */
    public ApiResponse<List<Report>> fetchReport(boolean[] requireReport,
            Map<Integer, String[]> itemNameMaps, String fromDate, String toDate, int inventoryModule,
            boolean isRetail, User user,float creditCardCharge) {

        Map<String, Object> map = new HashMap<>();
        // requireReport is sent as a JSON array of booleans, one per flag, e.g. [true,false,true].
        map.put("requireReport", requireReport);
        // itemNameMaps is not sent as given. It goes through IdNameFormatter.convertNameMap first
        // and travels under the key reportItemNameConvertMap.
        map.put("reportItemNameConvertMap", IdNameFormatter.convertNameMap(itemNameMaps));
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);
        map.put("inventoryModule", inventoryModule);
        map.put("isRetail", isRetail);
        map.put("creditCardCharge", creditCardCharge);
        if (user != null) {
            map.put("userName", user.getAccount());
        }
        String json = gson.toJson(map);

        final String url;
        // The same null test picks the URL, which keeps payload and endpoint in step. For example,
        // a user with account cashier1 goes to fetchShiftReport.action with userName cashier1.
        if (user != null) {
            url = baseUrl + "reportListService/fetchShiftReport.action";
        } else {
            url = baseUrl + "reportListService/fetchReport.action";
        }
        return callWithRetry(1, 500, new RetryCallback<List<Report>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postReport(url, json);
            }

            @Override
            public boolean isValid(String json) {
                // Report entries carry a name field, so a reply with at least one entry passes the
                // check. An empty [] has none.
                return TextValidator.containsValue(json, "name");
            }

            @Override
            public ApiResponse<List<Report>> parse(String json) {
                Type type = new TypeToken<List<Report>>() {
                }.getType();
                List<Report> reportList = gson.fromJson(json, type);
                return ApiResponse.success(reportList);
            }

            @Override
            public ApiResponse<List<Report>> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * The tax report is read as plain orders filtered by the date range and orderType, with no
     * Report wrapper.
     */
    public ApiResponse<List<Order>> fetchTaxReport(String fromDate, String toDate, int orderType) {

        Map<String, Object> map = new HashMap<>();
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);
        map.put("orderType", orderType);
        String json = gson.toJson(map);

        final String url = baseUrl + "reportListService/fetchTaxReport.action";
        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postReport(url, json);
            }

            @Override
            public boolean isValid(String json) {
                // The marker is only an opening brace, which any reply with at least one order
                // object contains. A bare [] has none.
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public ApiResponse<List<Order>> parse(String json) {
                Type type = new OrderListType().getType();
                List<Order> list = gson.fromJson(json, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Order>> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }

    /**
     * Uses the same date-range keys as the tax report but sends no order type.
     */
    public ApiResponse<List<Order>> fetchVoidReport(String fromDate, String toDate) {

        Map<String, Object> map = new HashMap<>();
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);
        String json = gson.toJson(map);

        final String url = baseUrl + "reportListService/fetchVoidReport.action";
        return callWithRetry(1, 500, new RetryCallback<List<Order>>() {

            @Override
            public String call() throws IOException {
                return ApiClient.postReport(url, json);
            }

            @Override
            public boolean isValid(String json) {
                return TextValidator.containsValue(json, "{");
            }

            @Override
            public ApiResponse<List<Order>> parse(String json) {
                Type type = new OrderListType().getType();
                List<Order> list = gson.fromJson(json, type);
                return ApiResponse.success(list);
            }

            @Override
            public ApiResponse<List<Order>> error(String status) {
                return RetryResultFactory.error(this, status);
            }
        });
    }
}
