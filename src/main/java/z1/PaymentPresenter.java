/*
 * Turns the payment screen's actions into service calls and screen updates. Each order change goes
 * through store, which tags the order with a log event, builds an order log or a payment log, and
 * starts the request on AsyncTask's thread pool executor. The stored order from the response then
 * goes to a step chosen per action, most often settle, which drives the customer display, the
 * drawer, the receipts and leaving the screen. Lookups of gift cards, customers and close-outs go
 * through load in the same way but without a log. Discounts are read directly on the calling
 * thread.
 */
package z1;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.ixvovex.BasePaymentActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.OrderLogHandler;
import com.dormevo.ixvovex.async.OrderTask;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.DefaultDataFactory;
import com.dormevo.ixvovex.util.OrderLogs;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import app.dialog2.AmountSummaryDialog;
import app.facade.CashCloseOutFacade;
import app.facade.CustomerFacade;
import app.facade.DiscountFacade;
import app.facade.GiftCardFacade;
import app.facade.GiftCardLogFacade;
import app.facade.OrderGateway;
import app.facade.OrderPaymentFacade;
import app.presenter.WeakReferenceHolder;
import app.print.ReceiptPrinter;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.util2.CrashReporter;
import print.ErrorCodes;
import resources.ResourceIds;

/**
 * The work of the older payment screens (BasePaymentActivity) and their payment pad, done through the order, gift card, cash and
 * customer services: payments, charges, notes, tax and customer of the order are stored and the
 * screen is given the stored order back; a settled order leaves the screen the way the order asks.
 */
public class PaymentPresenter extends WeakReferenceHolder<BasePaymentActivity> {

    private final BasePaymentActivity activity;
    /**
     * Read in settle for the partial-payment print switch and the receipt option.
     */
    private final AppPreferences appSettings;
    /**
     * Every store call below goes through this one instance; saveOrder alone uses an OrderGateway
     * instead.
     */
    private final OrderPaymentFacade orderService;
    private final ReceiptPrinter printerService;

    public PaymentPresenter(BasePaymentActivity activity) {
        this.activity = activity;
        this.appSettings = new AppPreferences(activity);
        this.orderService = new OrderPaymentFacade(activity);
        this.printerService = new ReceiptPrinter(activity);
    }

    /**
     * Wraps the stored order under the key "serviceData", the map shape that applyOrder,
     * applyOrderAndRefresh and applyOrderWithPayments receive.
     */
    private static Map<String, Object> serviceData(Order order) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", order);
        return map;
    }

    /** Stores the order (or its payment) under the log event and hands the stored order on. */
    private void store(final Order order, final OrderPayment payment, String logEvent,
                       final Function<Order, ApiResponse<Order>> request, final OnStored onStored) {
        // Set before the log is built on the next line, so the log created from the order already
        // carries this event.
        order.setLogEvent(logEvent);
        // A null payment selects the plain order log (customer, order, tax, note and pay-later
        // calls); any payment selects the payment log for that payment.
        new OrderTask(new OrderLogHandler(activity, payment == null ? OrderLogs.createOrderLog(activity, order)
                : OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> request() {
                return request.apply(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // onStored is reached only through this onSuccess override, and it gets the order
                // from the response rather than the order that was sent.
                onStored.onStored(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private interface OnStored {
        void onStored(Order order);
    }

    /**
     * Same task pattern as store, but with ProgressTask and ApiResponseHandler and no log or log
     * event; onLoaded gets the response data of type T.
     */
    private <T> void load(final Supplier<ApiResponse<T>> request, final Consumer<T> onLoaded) {
        new ProgressTask<T>(new ApiResponseHandler<T>(activity) {
            @Override
            public ApiResponse<T> request() {
                return request.get();
            }

            @Override
            public void onSuccess(ApiResponse<T> response) {
                onLoaded.accept(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * After a stored payment: the customer display, the drawer and the receipts; a full payment
     * then leaves the screen, after the change is shown when there is change.
     */
    private void settle(final Order order, final OrderPayment payment) {
        CfdOrderSender.sendPayment(activity, appSettings, activity.getCompany(), order);
        POSPrinterSetting printer = POSApp.getInstance().getDefaultPrinterSetting();
        // Printing is skipped only for a partial payment while the partial-pay print setting is
        // off. In that case the drawer and receipts stay untouched, but the totals are still
        // reported below.
        boolean print = !order.isPartialPayment() || appSettings.isPartialPayPrint();
        // The drawer needs all four conditions: printing allowed, the order asks for it, and the
        // default printer and its drawer are both enabled.
        if (print && order.isOpenDrawer() && printer.isEnable() && printer.isEnableDrawer()) {
            ActivityUtils.openCashDrawer(activity, printer);
        }
        // Receipts print only when the receipt option is the string "0"; any other value leaves
        // printing to the user.
        if (print && printer.isEnable() && appSettings.getPrintReceiptOption().equals("0")) {
            // A payment with a gateway id other than 0 gets its own payment ticket, printed before
            // the order receipt.
            if (payment.getPaymentGatewayId() != 0) {
                ActivityUtils.printPaymentTicket(activity, order, payment, order.getOrderItems(), 9, false);
            }
            ActivityUtils.printOrderByType(activity, order, order.getOrderItems(), 0, false);
        }
        // Runs for partial and full payments alike, so the screen always shows what was paid and
        // the change.
        activity.onTotalsUpdated(payment.getPaidAmt(), payment.getChangeAmt());
        // A partial payment keeps the user on the screen to take the rest.
        if (order.isPartialPayment()) {
            return;
        }
        // For example, amount 18 and paid 20 give change 2, so the dialog shows 18, 20 and 2;
        // change 0 skips the dialog and leaves the screen at once.
        if (payment.getChangeAmt() > 0) {
            AmountSummaryDialog dialog = new AmountSummaryDialog(activity,
                    payment.getAmount(), payment.getPaidAmt(), payment.getChangeAmt(), false);
            dialog.setPositiveListener(dialog::dismiss);
            // Navigation hangs on dismiss rather than on the button, so it also happens when the
            // dialog is closed some other way.
            dialog.setOnDismissListener(d -> activity.navigateAfterOrder(order));
            dialog.show();
        } else {
            activity.navigateAfterOrder(order);
        }
    }

    public void payOldOrder(Order order, final OrderPayment payment) {
        // The payment is captured by both lambdas: it is sent with the request and later drives
        // settle together with the stored order.
        store(order, payment, "payOldOrder", o -> orderService.addPayment(o, payment), o -> settle(o, payment));
    }

    public void payNewOrder(Order order, final OrderPayment payment) {
        store(order, payment, "payNewOrder", orderService::closeOrder, o -> settle(o, payment));
    }

    public void payPartial(Order order, final OrderPayment payment) {
        store(order, payment, "payPartial", o -> orderService.removePayment(o, payment), o -> {
            // The screen takes the stored order before settle, because a partial payment returns
            // early there and the user stays on this screen.
            activity.reloadOrder(o);
            settle(o, payment);
        });
    }

    public void updatePayment(Order newOrder, final Order oldOrder, final OrderPayment payment) {
        // Set on the new order before storing, so the stored order handed to settle carries it.
        newOrder.setGoActivityNumber(6);
        store(newOrder, payment, "updatePayment", o -> orderService.mergeOrders(o, oldOrder), o -> settle(o, payment));
    }

    public void refundOrder(Order order, final OrderPayment payment) {
        store(order, payment, "refundOrder", orderService::queryOrder, o -> settle(o, payment));
    }

    /**
     * Logged under "voidPayment" and not settled: there is no printing or navigation, only a toast
     * and the order with its payments applied.
     */
    public void deletePayment(Order order, final OrderPayment payment) {
        store(order, payment, "voidPayment", o -> orderService.refundPayment(o, payment), o -> {
            Toast.makeText(activity, ResourceIds.successMessage, Toast.LENGTH_LONG).show();
            activity.applyOrderWithPayments(serviceData(o));
        });
    }

    /** The customer of the order. */
    public void saveOrder(Order order) {
        final OrderGateway customerService = new OrderGateway(activity);
        // The stored order goes straight to setOrder, without the serviceData map.
        store(order, null, "updateCustomer", customerService::confirmOrder, activity::setOrder);
    }

    public void updateOrder(Order order) {
        store(order, null, "updateOrder", orderService::splitOrder, o -> {
            Toast.makeText(activity, ResourceIds.successMessage, Toast.LENGTH_LONG).show();
            activity.applyOrder(serviceData(o));
        });
    }

    public void saveTax(Order order) {
        store(order, null, "updatePaymentTax", orderService::transferOrder, o -> activity.applyOrder(serviceData(o)));
    }

    public void saveNote(Order order) {
        store(order, null, "updateReceiptNote", orderService::reopenOrder, o -> activity.applyOrderAndRefresh(serviceData(o)));
    }

    public void payLaterOrder(Order order) {
        // Stored without settle, so nothing is printed or sent to the display before the screen is
        // left.
        store(order, null, "payLater", orderService::saveOrder, activity::navigateAfterOrder);
    }

    public void topUpGiftCard(final GiftCard card, final GiftCardLog log, final CashInOut cashInOut) {
        // The card number is matched against the returned cards so that the printout shows the
        // stored card. The loop breaks at the first match, and nothing prints when no card
        // matches.
        load(() -> new GiftCardFacade(activity).addGiftCard(card, log, cashInOut), (List<GiftCard> cards) -> {
            for (GiftCard c : cards) {
                if (card.getCardNumber().equals(c.getCardNumber())) {
                    activity.printGiftCardTopUp(c, log);
                    break;
                }
            }
        });
    }

    public void applyGiftCard(final GiftCard card, final GiftCardLog log, final CashInOut cashInOut) {
        // The returned logs are not used; the printout shows the card and log that were passed in.
        load(() -> new GiftCardLogFacade(activity).addGiftCardLog(log, cashInOut),
                (List<GiftCardLog> logs) -> activity.printGiftCardTopUp(card, log));
    }

    public void loadGiftCards() {
        load(() -> new GiftCardFacade(activity).listGiftCards(1), activity::showGiftCardSelection);
    }

    public void loadCustomers() {
        load(() -> new CustomerFacade(activity).listCustomers(), (List<Customer> customers) -> {
            // The list is kept on the screen before the picker opens, so the selection can use it.
            activity.setCustomers(customers);
            activity.showCustomerSelection(customers);
        });
    }

    /** The cash close-out of the printer setting, which gift card top-ups are booked against. */
    public void loadPrinterSetting(final int closeOutId) {
        load(() -> new CashCloseOutFacade(activity).getCashCloseOut(closeOutId, 0),
                (CashCloseOut closeOut) -> activity.setCashCloseOut(closeOut));
    }

    public List<Discount> getDiscounts() {
        // Runs on the calling thread rather than through load, so the caller waits for the result.
        return new DiscountFacade(activity).getDiscounts();
    }

    /** Shares the receipt picture of the order under the title. */
    public void emailReceipt(String title, Order order) {
        POSPrinterSetting printerSetting = POSApp.getInstance().getDefaultPrinterSetting();
        // An id of 0 is replaced by a printer setting from DefaultDataFactory, so sharing still
        // has a layout to draw with.
        if (printerSetting.getId() == 0) {
            printerSetting = DefaultDataFactory.createPrinterSetting(activity, 1);
        }
        printerService.shareOrderImage(printerSetting, order, order.getOrderItems(), title, false);
    }

    /** Lets the printer go, off the main thread; a failure is shown. */
    public void printReceipt(final POSPrinterSetting printerSetting) {
        new BackgroundTask(new ImportCallback() {
            // Written on the worker thread and read in onPostExecute; 0 means no error, so no
            // toast is shown.
            private int errorMessageId;

            @Override
            public void onPostExecute() {
                if (errorMessageId != 0) {
                    Toast.makeText(activity, errorMessageId, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    printerService.disconnectPrinter(printerSetting);
                } catch (Exception e) {
                    // Any exception is turned into a message id to show, and it is also reported
                    // to CrashReporter.
                    errorMessageId = ErrorCodes.getErrorCode(e);
                    CrashReporter.recordException2(e);
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
