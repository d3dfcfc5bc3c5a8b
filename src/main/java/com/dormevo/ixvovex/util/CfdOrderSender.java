/*
 * Pushes orders and payments to a customer-facing display over the network without blocking the
 * caller. Each public method does nothing unless the customer display preference is on. If the
 * device is online, it starts a background thread; otherwise it posts a "no network" toast to the
 * main looper. Each thread builds a CFDOrder carrying a message code, the order and this device's
 * address. It posts the message through CfdService to the display's preferred IP on port 8998,
 * then hands the reply to handleResponse. The methods return as soon as the thread starts, so
 * results only show up as toasts.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dormevo.core.business.service.CfdService;
import com.dormevo.pos.bean.CFDOrder;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.BasePresenterActivity;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.DeviceIdHelper;
import app.util.NetworkUtils;
import app.util.TimeUtils;
import app.util2.CrashReporter;

public class CfdOrderSender {
    /**
     * All four sender threads call this package-private entry, and the raw ApiResponse is passed
     * on to the Void-typed toast helper.
     */
    static void handleResponse(ApiResponse r) {
        showStatusToast(r);
    }

    /**
     * Only statuses "0" and "9" show a long toast, and any other status shows nothing. The toast
     * is posted to the main looper because this runs on a sender thread. The response and its
     * status must be non-null, since status.equals is called directly.
     */
    private static void showStatusToast(ApiResponse<Void> r) {
        String status = r.getStatus();
        if (status.equals("0") || status.equals("9")) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    Toast.makeText(POSApp.getInstance(), ResourceIds.responseStatusMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The thread receives the caller's own order object, unlike printOrder, which passes a clone.
     */
    public static void sendOrder(Context context, AppPreferences ap, Order order) {
        // With the customer display disabled, every entry point is a silent no-op.
        if (ap.isEnableCustomerDisplay()) {
            // Connectivity is checked once here, and the thread does not check it again before
            // sending.
            if (NetworkUtils.isNetworkConnected(POSApp.getInstance())) {
                (new OrderCfdThread(context, ap, order)).start();
            } else {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        Toast.makeText(POSApp.getInstance(), MessageIds.noNetwork, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * PrintOrderThread adds items to the order's ordering list and recalculates it, so it is
     * handed the result of order.clone() rather than the caller's order.
     */
    public static void printOrder(Context context, AppPreferences ap, Order order) {
        if (ap.isEnableCustomerDisplay()) {
            if (NetworkUtils.isNetworkConnected(POSApp.getInstance())) {
                Order newOrder = order.clone();
                (new PrintOrderThread(context, ap, newOrder)).start();
            } else {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        Toast.makeText(POSApp.getInstance(), MessageIds.noNetwork, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Sends only the first payment, cloned, with its amount overwritten by the order total. For
     * example, a 20.0 payment on a 35.5 order is sent as 35.5. The order needs at least one
     * payment, or get(0) throws on the calling thread.
     */
    public static void sendPayment(Context context, AppPreferences ap, Company company, Order order) {
        if (ap.isEnableCustomerDisplay()) {
            if (NetworkUtils.isNetworkConnected(POSApp.getInstance())) {
                OrderPayment orderPayment = order.getOrderPayments().get(0).clone();
                orderPayment.setAmount(order.getAmount());
                (new PaymentCfdThread(context, ap, company, orderPayment, order)).start();
            } else {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        Toast.makeText(POSApp.getInstance(), MessageIds.noNetwork, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * The activity serves as the context for the connectivity check and the toast, and
     * CashPaymentThread later reads the company and current user from it.
     */
    public static void payOrder(BasePresenterActivity<?, ?> activity, AppPreferences ap, Order order) {
        if (ap.isEnableCustomerDisplay()) {
            if (NetworkUtils.isNetworkConnected(activity)) {
                (new CashPaymentThread(activity, ap, order)).start();
            } else {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, MessageIds.noNetwork, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Gives the address this device reports in every message, a host from DeviceIdHelper plus port
     * 8080, rebuilt on each call from a new AppPreferences.
     */
    static String getServerIpPort() {
        return resolveServerAddress();
    }

    private static String resolveServerAddress() {
        POSApp app = POSApp.getInstance();
        AppPreferences ap = new AppPreferences(app);
        return ap.isEnableServer() ? DeviceIdHelper.getOrCreateDeviceId(app) + ":8080" :
                DeviceIdHelper.getOrCreateDeviceId(app) + ":8080";
    }

    /**
     * Sends message code 3 with the order as it stands, with no recalculation. Any exception, from
     * the network call or from handleResponse, goes to CrashReporter, and the thread then ends.
     */
    private static class OrderCfdThread extends Thread {
        private final Context context;
        private final AppPreferences settings;
        private final Order order;

        OrderCfdThread(Context context, AppPreferences settings, Order order) {
            this.context = context;
            this.settings = settings;
            this.order = order;
        }

        @Override
        public void run() {
            try {
                // The display's host comes from preferences, and all four threads use port 8998.
                String serverAddress = settings.getCustomerDisplayIp() + ":8998";
                CFDOrder cfdOrder = new CFDOrder();
                cfdOrder.setMessage(3);
                cfdOrder.setOrder(order);
                cfdOrder.setServerIpPort(getServerIpPort());
                cfdOrder.setPosAppVersion("16.9.2");

                CfdService cfdService = new CfdService(context, serverAddress);
                ApiResponse r = cfdService.sendOrder(cfdOrder);
                handleResponse(r);
            } catch (Exception e) {
                CrashReporter.recordException2(e);
            }
        }
    }

    /**
     * Sends message code 1, the fullest message, with formats, display flags, cash discount label
     * and company, after recalculating the order. Unlike OrderCfdThread and PaymentCfdThread, run
     * has no catch.
     */
    private static class PrintOrderThread extends Thread {
        private final Context context;
        private final AppPreferences settings;
        private final Order order;
        private final Company company;
        private final String dateFormat;
        private final String timeFormat;
        private final POSPrinterSetting printerSetting;

        /**
         * Company, formats and printer setting are captured here, on the calling thread. run reads
         * the printer flags only when a default printer setting is present.
         */
        PrintOrderThread(Context context, AppPreferences settings, Order order) {
            this.context = context;
            this.settings = settings;
            this.order = order;
            POSApp posApp = POSApp.getInstance();
            this.company = posApp.getCompany();
            this.dateFormat = settings.getDateFormat();
            this.timeFormat = settings.getShortTimeFormat();
            this.printerSetting = posApp.getDefaultPrinterSetting();
        }

        @Override
        public void run() {
            String serverAddress = settings.getCustomerDisplayIp() + ":8998";

            CFDOrder cfdOrder = new CFDOrder();
            cfdOrder.setMessage(1);
            cfdOrder.setDateFormat(dateFormat);
            cfdOrder.setTimeFormat(timeFormat);
            // These two flags are read from preferences on the sender thread, while the printer
            // flags come from the setting captured in the constructor.
            cfdOrder.setShowVoidOrderItem(settings.isShowVoidOrderItem());
            cfdOrder.setShowItemDiscount(settings.isShowItemDiscount());
            // Without a default printer setting, the five printer-driven flags are left as
            // CFDOrder holds them.
            if (printerSetting != null) {
                cfdOrder.setShowSinglePrice(printerSetting.isDisplaySinglePrice());
                cfdOrder.setShowItemZeroPrice(printerSetting.isDisplayItemZeroPrice());
                cfdOrder.setShowSequence(printerSetting.isDisplaySequence());
                cfdOrder.setShowItemQty(printerSetting.isDisplayItemQty());
                cfdOrder.setShowTotalQty(printerSetting.isDisplayTotalQty());
            }
            cfdOrder.setCashDiscountAdd(settings.isCashDiscountAdd());
            // A colon is appended to the configured name, so "Cash" is sent as "Cash:".
            cfdOrder.setCashDiscountName(settings.getCashDiscountName() + ":");
            cfdOrder.setRetail(false);
            cfdOrder.setCompany(company);
            cfdOrder.setServerIpPort(getServerIpPort());
            cfdOrder.setPosAppVersion("16.9.2");

            // For an order with a positive id, its order items are appended to its ordering items,
            // so the totals cover both. For example, 2 order items plus 1 ordering item gives a
            // list of 3. An order with id 0 is calculated on its ordering items alone.
            if (order.getId() > 0) {
                order.getOrderingItems().addAll(order.getOrderItems());
            }
            // Recalculation uses the app's default payment method through
            // OrderCalculator.calculate, before the order is attached to the message.
            OrderCalculator.calculate(order, order.getOrderingItems());
            cfdOrder.setOrder(order);
            CfdService cfdService = new CfdService(context, serverAddress);
            ApiResponse r = cfdService.sendOrder(cfdOrder);
            handleResponse(r);
        }
    }

    /**
     * Sends message code 2 with the payment prepared by sendPayment, and records exceptions the
     * same way OrderCfdThread does.
     */
    private static class PaymentCfdThread extends Thread {
        private final Context context;
        private final AppPreferences settings;
        private final Company company;
        private final OrderPayment payment;
        private final Order order;

        PaymentCfdThread(Context context, AppPreferences settings, Company company,
                         OrderPayment payment, Order order) {
            this.context = context;
            this.settings = settings;
            this.company = company;
            this.payment = payment;
            this.order = order;
        }

        @Override
        public void run() {
            try {
                String serverAddress = settings.getCustomerDisplayIp() + ":8998";

                CFDOrder cfdOrder = new CFDOrder();
                cfdOrder.setMessage(2);
                cfdOrder.setCompany(company);
                cfdOrder.setOrderPayment(payment);
                cfdOrder.setOrder(order);
                cfdOrder.setServerIpPort(getServerIpPort());
                cfdOrder.setPosAppVersion("16.9.2");

                CfdService cfdService = new CfdService(context, serverAddress);
                ApiResponse r = cfdService.sendOrder(cfdOrder);
                handleResponse(r);
            } catch (Exception e) {
                CrashReporter.recordException2(e);
            }
        }
    }

    /**
     * Also sends message code 2, but builds a fresh payment of method type 0 with paid amount and
     * amount both equal to the order total. Change is 0.0 and the payment time is the current
     * time. An order of 42.0 is sent as paid 42.0, amount 42.0, change 0.0.
     */
    private static class CashPaymentThread extends Thread {
        private final BasePresenterActivity<?, ?> activity;
        private final AppPreferences settings;
        private final Order order;

        CashPaymentThread(BasePresenterActivity<?, ?> activity, AppPreferences settings, Order order) {
            this.activity = activity;
            this.settings = settings;
            this.order = order;
        }

        @Override
        public void run() {
            String serverAddress = settings.getCustomerDisplayIp() + ":8998";

            CFDOrder cfdOrder = new CFDOrder();
            cfdOrder.setMessage(2);
            cfdOrder.setCompany(activity.getCompany());

            OrderPayment orderPayment = new OrderPayment();
            // The activity must have a current user, since its account is read here on the sender
            // thread as the cashier name.
            orderPayment.setCashierName(activity.getCurrentUser().getAccount());
            orderPayment.setOrderId(order.getId());
            PaymentMethod paymentMethod = new PaymentMethod();
            paymentMethod.setType(0);
            orderPayment.setPaymentMethodType(paymentMethod.getType());
            orderPayment.setPaidAmt(order.getAmount());
            orderPayment.setAmount(order.getAmount());
            orderPayment.setChangeAmt(0.0);
            orderPayment.setPaymentTime(TimeUtils.getCurrentDateTime());
            cfdOrder.setOrderPayment(orderPayment);
            cfdOrder.setServerIpPort(getServerIpPort());
            cfdOrder.setPosAppVersion("16.9.2");
            cfdOrder.setOrder(order);
            CfdService cfdService = new CfdService(activity, serverAddress);
            ApiResponse r = cfdService.sendOrder(cfdOrder);
            handleResponse(r);
        }
    }
}
