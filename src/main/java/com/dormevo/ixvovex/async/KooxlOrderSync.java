/*
 * Sends each given order to the Kooxl service and reports the outcome on the UI afterwards.
 * doInBackground builds one request per order, using login details and the base URL from
 * AppPreferences, and records the result in shared fields. onPostExecute must run after it, since
 * it reads those fields to show at most one error toast. It also hands the accepted orders to the
 * listener. A failing order does not stop the loop, so later orders are still sent.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.ixvovex.util.AppPreferences;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.KooxlOrder;
import com.dormevo.pos.bean.KooxlResult;
import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.R;

import app.remote.KooxlApi;
import com.dormevo.pos.product.bean.ApiResponse;

import app.ui.helpers.DateUtils;

import task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KooxlOrderSync implements TaskCallback {
    private Context context;
    private AppPreferences settings;
    private KooxlApi api;
    private List<Order> orders;
    /**
     * Starts as SUCCESS and is only ever set to FAIL or ERROR, never back, so the last failing
     * order decides which message is shown.
     */
    private SyncStatus status = SyncStatus.SUCCESS;
    private String serviceStatus;
    private ApiResponse<KooxlResult> response;
    /**
     * Only the latest rejected result is kept; earlier rejections are overwritten.
     */
    private KooxlResult failResult;
    /**
     * Collects accepted orders in input order, so a partly failed run still reports the orders
     * that went through.
     */
    private List<Order> successOrders = new ArrayList<>();
    public SyncListener listener;

    public KooxlOrderSync(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        this.settings = new AppPreferences(context);
    }

    @Override
    public void onPostExecute() {
        if (status == SyncStatus.FAIL) {
            KooxlResult result = failResult;
            Toast.makeText(context, result.getError(), Toast.LENGTH_LONG).show();
        } else if (status == SyncStatus.ERROR) {
            Toast.makeText(context, R.string.error_server, Toast.LENGTH_LONG).show();
        }

        // Runs even after failures, passing only the accepted orders.
        if (!successOrders.isEmpty() && listener != null) {
            listener.onSynced(successOrders);
        }
    }

    @Override
    public void doInBackground() {
        // The URL is read once per run, while the email and password below are read again for
        // every order.
        api = new KooxlApi(context, settings.getKooxlUrl());

        for (Order order : orders) {
            KooxlOrder kooxlOrder = new KooxlOrder();
            kooxlOrder.setEmail(settings.getKooxlEmail());
            kooxlOrder.setPassword(settings.getKooxlPassword());
            kooxlOrder.setOrder(order.getInvoiceNum());

            String createdAt = order.getOrderTime();
            // Without a delivery date, the delivery time falls back to the order time; with date D
            // and time T it becomes "D T".
            String deliverAt = createdAt;
            if (!TextUtils.isEmpty(order.getDeliveryArriveDate())) {
                deliverAt = order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime();
            }

            kooxlOrder.setCreated_at(DateUtils.localToUtcString(createdAt));
            kooxlOrder.setDeliver_at(DateUtils.localToUtcString(deliverAt));
            kooxlOrder.setPhone(order.getCustomerPhone());

            Customer customer = order.getCustomer();
            // Empty parts are skipped, so address1 "A", empty address2, address3 "C" and zip "Z"
            // give "A, C, Z".
            String address = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address += ", " + customer.getAddress2();
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                address += ", " + customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address += ", " + customer.getZipCode();
            }
            kooxlOrder.setAddress(address);

            kooxlOrder.setNotes(order.getReceiptNote());
            kooxlOrder.setSubtotal(order.getSubTotal());
            kooxlOrder.setTotal(order.getAmount());
            // The delivery fee is sent in the tip field.
            kooxlOrder.setTip(order.getDeliveryFee());
            kooxlOrder.setPayment_type(order.getPaymentNameFirst());

            response = api.createOrder(kooxlOrder);

            // obtain service status.
            serviceStatus = response.getStatus();
            // A top-level status of "1" means the service answered; only then does the inner
            // status "success" mark this order as accepted.
            if ("1".equals(serviceStatus)) {
                // obtain data.
                KooxlResult result = response.getData();
                if ("success".equals(result.getStatus())) {
                    successOrders.add(order);
                } else {
                    status = SyncStatus.FAIL;
                    failResult = result;
                }

            } else {
                // No result is kept here, so onPostExecute shows the generic server error string
                // instead.
                status = SyncStatus.ERROR;
            }
        }
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    public interface SyncListener {
        void onSynced(List<Order> orders);
    }

    public enum SyncStatus {
        SUCCESS, FAIL, ERROR
    }
}
