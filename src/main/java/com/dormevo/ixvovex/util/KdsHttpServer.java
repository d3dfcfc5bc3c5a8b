/*
 * Serves a kitchen display over HTTP on port 8978 with NanoHTTPD, sending each request to a
 * handler by exact URI path. The cook endpoint passes the raw posted JSON to a registered
 * callback. The three fetch endpoints read a kdsId from the posted JSON, load orders from a new
 * KdsOrderRepository and return them as Gson JSON. Success bodies are "1" or order JSON. Failures
 * return "0" with status 406 for I/O errors and 400 for everything else.
 */
package com.dormevo.ixvovex.util;

import android.util.Log;

import app.util2.TextValidator;

import com.dormevo.ixvovex.KdsOrderRepository;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

class KdsHttpServer extends NanoHTTPD {

    /**
     * Must be set before any cook request arrives, because handleCook calls it directly when the
     * body passes its check.
     */
    private OrderCallback callback;

    /**
     * One shared Gson instance is used by all handlers, which may run on different request
     * threads.
     */
    private static final Gson gson = new Gson();

    public KdsHttpServer() {
        // Only fixes the port; listening begins when start() is called from outside.
        super(8978);
        Log.e("POSHttpServer", "pos server has start at:8978");
    }

    private NanoHTTPD.Response handleCook(NanoHTTPD.IHTTPSession session)
            throws NanoHTTPD.ResponseException, IOException {
        Map<String, String> files = new HashMap<>();
        // NanoHTTPD puts a non-form request body into the map under the key "postData"; it is null
        // when no such body was sent.
        session.parseBody(files);
        String jsonBody = files.get("postData");

        // The callback runs on the request thread, and the client gets "1" only after it returns.
        // A body that fails the orderId check gets 400 with "0".
        if (TextValidator.containsValue(jsonBody, "orderId")) {
            callback.onOrderPosted(jsonBody, session.getUri());
            return newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    "application/json",
                    "1");
        } else {
            return newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST,
                    "application/json",
                    "0");
        }
    }

    private NanoHTTPD.Response handleCurrentOrder(NanoHTTPD.IHTTPSession session)
            throws NanoHTTPD.ResponseException, IOException {
        Map<String, String> files = new HashMap<>();
        session.parseBody(files);
        String jsonData = files.get("postData");

        // A missing body makes fromJson return null, so .get throws NullPointerException, which
        // serve turns into 400. A body that is not a string-to-string JSON object raises
        // JsonParseException and is also turned into 400.
        String kdsId = gson.<Map<String, String>>fromJson(
                jsonData, new TypeToken<Map<String, String>>() {
                }.getType()).get("kdsId");

        KdsOrderRepository helper = new KdsOrderRepository();
        // Uses the same current-order source as the history endpoint, but keeps the pending orders
        // for this kdsId instead of the finished ones.
        String json = gson.toJson(
                helper.getPendingOrdersForDisplay(helper.fetchCurrentOrders(), kdsId));
        return newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "application/json",
                json);
    }

    private NanoHTTPD.Response handleHistoryOrder(NanoHTTPD.IHTTPSession session)
            throws NanoHTTPD.ResponseException, IOException {
        Map<String, String> files = new HashMap<>();
        session.parseBody(files);
        String jsonData = files.get("postData");

        String kdsId = gson.<Map<String, String>>fromJson(
                jsonData, new TypeToken<Map<String, String>>() {
                }.getType()).get("kdsId");

        KdsOrderRepository helper = new KdsOrderRepository();
        String json = gson.toJson(
                helper.getFinishedOrdersForDisplay(helper.fetchCurrentOrders(), kdsId));
        return newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "application/json",
                json);
    }

    private NanoHTTPD.Response handleLastOrder(NanoHTTPD.IHTTPSession session)
            throws NanoHTTPD.ResponseException, IOException {
        Map<String, String> files = new HashMap<>();
        session.parseBody(files);
        String jsonData = files.get("postData");

        String kdsId = gson.<Map<String, String>>fromJson(
                jsonData, new TypeToken<Map<String, String>>() {
                }.getType()).get("kdsId");

        KdsOrderRepository helper = new KdsOrderRepository();
        // Unlike the other two fetch endpoints, this one reads archived orders rather than current
        // ones.
        String json = gson.toJson(
                helper.getAllOrdersForDisplay(helper.fetchArchivedOrders(), kdsId));
        return newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "application/json",
                json);
    }

    public interface OrderCallback {
        void onOrderPosted(String json, String url);
    }

    public void setCallback(OrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String url = session.getUri();
            Log.e("POSHttpServer", "====url===" + url);
            // Only these four exact paths are served; any other path falls out of the switch to
            // the final 400.
            switch (url) {
                case "/posst/kitchenDisplayOrderService/fetchLastOrder.action":
                    return handleLastOrder(session);
                case "/posst/kitchenDisplayOrderService/fetchHistoryOrder.action":
                    return handleHistoryOrder(session);
                case "/posst/kitchenDisplayOrderService/cook.action":
                    return handleCook(session);
                case "/posst/kitchenDisplayOrderService/fetchCurrentOrder.action":
                    return handleCurrentOrder(session);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // I/O failures while reading the body are the only case that answers 406 instead of
            // 400.
            return newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_ACCEPTABLE,
                    "application/json",
                    "0");
        } catch (ResponseException re) {
            re.printStackTrace();
            return newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST,
                    "application/json",
                    "0");
        } catch (JsonParseException | NullPointerException e) {
            e.printStackTrace();
            return newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST,
                    "application/json",
                    "0");
        }

        // Reached only when the URI matched no case.
        return newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST,
                "application/json",
                "0");
    }
}
