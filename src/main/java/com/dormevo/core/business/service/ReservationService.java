/*
 * Sends reservation requests to the server and parses each reply into the shape that the call
 * expects. Every parsed call goes through the generic post, which takes the action, the JSON body,
 * a marker for isValid and the gson Type to parse into. The marker "{" goes with a Map<String,
 * List<Reservation>> for the grouped replies. The marker "[" goes with a List type for a table's
 * reservations, the customers and the tables. Each call that returns grouped reservations also
 * sends activeOnly, while deleteReservation alone goes through execute and reports status only.
 */
package com.dormevo.core.business.service;

import android.content.Context;

import app.ui.helpers.ApiClient;
import app.util2.TextValidator;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reservation calls on the reservationService path. Saves, updates and cancels return the
 * reservations grouped under string keys, filtered by activeOnly on the server.
 */
public class ReservationService extends BaseUrlService {

    public ReservationService(Context context) {
        super(context);
    }

    public ApiResponse<Map<String, List<Reservation>>> saveReservation(Reservation reservation, boolean activeOnly) {
        Map<String, Object> params = new HashMap<>();
        params.put("reservation", reservation);
        // Both keys go into one JSON object, such as {"reservation":{...},"activeOnly":true}; a
        // HashMap keeps no key order, so they may be written in either order.
        params.put("activeOnly", activeOnly);
        // The TypeToken is built here at the call site because the generic post cannot recover the
        // element type itself; the "{" marker matches the object that the grouped reply opens
        // with.
        return post("reservationService/add.action", gson.toJson(params), "{",
                new TypeToken<Map<String, List<Reservation>>>() {
                }.getType());
    }

    public ApiResponse<Map<String, List<Reservation>>> cancelReservation(int reservationId, boolean activeOnly) {
        Map<String, Object> params = new HashMap<>();
        // Cancelling sends only the id and the filter, and it returns the regrouped reservations,
        // unlike deleteReservation, which returns status alone.
        params.put("id", reservationId);
        params.put("activeOnly", activeOnly);
        return post("reservationService/cancel.action", gson.toJson(params), "{",
                new TypeToken<Map<String, List<Reservation>>>() {
                }.getType());
    }

    public ApiResponse<Map<String, List<Reservation>>> listReservations(boolean activeOnly) {
        Map<String, Object> params = new HashMap<>();
        params.put("activeOnly", activeOnly);
        // The listing sends only the filter, for example {"activeOnly":false}, and is parsed
        // exactly like the write replies.
        return post("reservationService/fetch.action", gson.toJson(params), "{",
                new TypeToken<Map<String, List<Reservation>>>() {
                }.getType());
    }

    public ApiResponse<List<Reservation>> listReservationsByTable(int tableId) {
        Map<String, Object> params = new HashMap<>();
        params.put("tableId", tableId);
        // A single table's reservations come back as a JSON array, so the marker is "[" and the
        // target type is a List, not the grouped map.
        return post("reservationService/fetchByTable.action", gson.toJson(params), "[",
                new TypeToken<List<Reservation>>() {
                }.getType());
    }

    public ApiResponse<List<Customer>> listCustomers() {
        // The customer list needs no request fields, so the body is the empty object {}.
        return post("reservationService/fetchCustomer.action", gson.toJson(new HashMap<String, Object>()), "[",
                new TypeToken<List<Customer>>() {
                }.getType());
    }

    public ApiResponse<List<Table>> listTables(String area) {
        Map<String, Object> params = new HashMap<>();
        // The area string is sent as is under the key area; only a List of Table is parsed from
        // the reply.
        params.put("area", area);
        return post("reservationService/fetchTable.action", gson.toJson(params), "[",
                new TypeToken<List<Table>>() {
                }.getType());
    }

    public ApiResponse<Void> deleteReservation(int reservationId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", reservationId);
        final String json = gson.toJson(params);
        final String url = baseUrl + "reservationService/delete.action";
        // The StatusCallback only posts, so nothing here returns the updated reservations; the
        // list has to be fetched again to see the deletion.
        return execute(new StatusCallback<Void>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }
        });
    }

    /**
     * An update has the same request shape and reply type as saveReservation; only the action path
     * differs.
     */
    public ApiResponse<Map<String, List<Reservation>>> updateReservation(Reservation reservation, boolean activeOnly) {
        Map<String, Object> params = new HashMap<>();
        params.put("reservation", reservation);
        params.put("activeOnly", activeOnly);
        return post("reservationService/update.action", gson.toJson(params), "{",
                new TypeToken<Map<String, List<Reservation>>>() {
                }.getType());
    }

    /**
     * A reply is accepted when it holds the opening bracket of the expected JSON value; anything
     * else is the server's status code.
     */
    private <T> ApiResponse<T> post(String action, final String json, final String marker, final Type type) {
        // T is fixed only by the Type each caller passes in, so every caller has to keep its
        // declared return type and its TypeToken in step.
        final String url = baseUrl + action;
        return callWithRetry(1, 500L, new RetryCallback<T>() {
            @Override
            public String call() throws IOException {
                return ApiClient.postSetting(url, json);
            }

            @Override
            public boolean isValid(String response) {
                return TextValidator.containsValue(response, marker);
            }

            @Override
            public ApiResponse<T> parse(String body) {
                T data = gson.fromJson(body, type);
                return ApiResponse.success(data);
            }
        });
    }
}
