/*
 * Sends each given order to the Kooxl API in doInBackground, then reports the outcome in
 * onPostExecute. Each KooxlOrder is built from the order, its customer's address and the stored
 * Kooxl credentials. Orders whose result status is "success" are collected and passed to the
 * UploadCallback. A rejected order sets FAIL and keeps its response for the error Toast, while a
 * call status other than "1" sets ERROR. The loop continues past failures, and a later failure
 * overwrites the status, so the Toast reflects the last failing order.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.KooxlOrder;
import com.dormevo.pos.bean.KooxlResult;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.AppPreferences;

import app.remote.KooxlApi;
import resources.ResourceIds;
import app.task.ImportCallback;
import app.ui.helpers.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload kooxl order to backend
 */
public class KooxlOrderUploader implements ImportCallback {


    private final List<Order> results = new ArrayList<>();
    private final Context context;
    private final List<Order> orders;
    private final AppPreferences settings;
    /**
     * Starts as SUCCESS and is never set back, so a single failure marks the whole run.
     */
    private UploadStatus status = UploadStatus.SUCCESS;
    /**
     * Assigned only on FAIL; onPostExecute reads its data for the error text.
     */
    private ApiResponse<KooxlResult> response;
    private UploadCallback callback;

    public KooxlOrderUploader(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        settings = new AppPreferences(context);
    }

    @Override
    public void onPostExecute() {
        if (status == UploadStatus.FAIL) {
            KooxlResult result = response.getData();
            Toast.makeText(context, result.getError(), Toast.LENGTH_LONG).show();
        } else if (status == UploadStatus.ERROR) {
            Toast.makeText(context, ResourceIds.uploadError, Toast.LENGTH_LONG).show();
        }
        // The callback receives only accepted orders and is skipped when none were accepted.
        if (!results.isEmpty()) {
            // only notify success order
            if (callback != null) {
                callback.onUploaded(results);
            }
        }
    }

    @Override
    public void doInBackground() {
        KooxlApi kooxlApi = new KooxlApi(context, settings.getKooxlUrl());
        for (Order order : orders) {
            KooxlOrder kooxlOrder = new KooxlOrder();
            kooxlOrder.setEmail(settings.getKooxlEmail());
            kooxlOrder.setPassword(settings.getKooxlPassword());
            kooxlOrder.setOrder(order.getInvoiceNum());
            String created_at = order.getOrderTime();
            // Delivery time defaults to the order time. When an arrive date is set, it becomes the
            // arrive date, a space, then the arrive time.
            String deliver_at = created_at;
            if (!TextUtils.isEmpty(order.getDeliveryArriveDate())) {
                deliver_at =
                        order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime();
            }
            kooxlOrder.setCreated_at(DateUtils.localToUtcString(created_at));
            kooxlOrder.setDeliver_at(DateUtils.localToUtcString(deliver_at));
            kooxlOrder.setPhone(order.getCustomerPhone());
            Customer customer = order.getCustomer();
            // Non-empty address parts are joined with ", ". For example, address1 "A", an empty
            // address2, address3 "B" and zip "Z" give "A, B, Z".
            String address = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address = address + ", " + customer.getAddress2();
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                address = address + ", " + customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address = address + ", " + customer.getZipCode();
            }
            kooxlOrder.setAddress(address);
            kooxlOrder.setNotes(order.getReceiptNote());
            kooxlOrder.setSubtotal(order.getSubTotal());
            kooxlOrder.setTotal(order.getAmount());
            kooxlOrder.setTip(order.getDeliveryFee());
            kooxlOrder.setPayment_type(order.getPaymentNameFirst());
            ApiResponse<KooxlResult> orderResponse = kooxlApi.createOrder(kooxlOrder);
            // There are two levels of status: "1" means the call itself worked, then the result's
            // own "success" decides whether the order was accepted.
            if ("1".equals(orderResponse.getStatus())) {
                KooxlResult result = orderResponse.getData();
                if ("success".equals(result.getStatus())) {
                    results.add(order);
                } else {
                    status = UploadStatus.FAIL;
                    response = orderResponse;
                }
            } else {
                status = UploadStatus.ERROR;
            }
        }
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }


    /**
     * The callback interface for order uploader.
     */
    public interface UploadCallback {
        void onUploaded(List<Order> orders);
    }

    public enum UploadStatus {
        SUCCESS, FAIL, ERROR
    }
}
