/*
 * Shows one stored order in a dialog with a child detail fragment, and routes its buttons to
 * printing, CSV export by email, refund, cancel, gratuity edits and order editing. The callbacks
 * run in a fixed order: onAttach stores the host, onCreate reads the order argument and builds the
 * money formatter, onCreateView binds the views, and onActivityCreated loads the printer setting
 * and applies button visibility. Actions on gateway payments send a request through a gateway
 * client and show a loading dialog that cannot be cancelled. Changes to stored data go to the
 * host's ReceiptListPresenter only after a gateway reports success, or right away when no gateway
 * applies.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.User;
import base.AppActivity;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.PrintPaymentTask;
import com.dormevo.ixvovex.ReceiptListActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DefaultDataFactory;
import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dvmms.dejapay.exception.DejavooThrowable;

import app.dialog.MessageDialog;
import app.dialog.TwoButtonDialog;
import app.task.BackgroundTask;
import callbacks.ResponseListener;
import app.common.AppConstants;
import datetime.DateFormatUtils;
import app.dialog2.ActionDialog;
import app.dialog2.GratuityDialog;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.NoteDialog;
import app.dialog2.OkCancelDialog;
import app.dialog2.OrderPaymentDialog;
import app.dialog2.PaymentSelectDialog;
import app.ui.helpers.CsvFiles;
import app.util.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.presenter.ReceiptListPresenter;
import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;
import app.print.ReceiptPrinter;
import app.util2.CrashReporter;
import resources.ResourceIds;
import responses.TransactionResponse;
import app.task.OrderPaymentTask;
import app.ui.MessageDialogFragment;
import app.ui.ReloadCallback2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every button and image in the dialog uses this one click listener, and onClick tells them apart
 * by view id.
 */
public class OrderDetailDialog extends BaseFragment implements View.OnClickListener {

    /**
     * Child fragment that draws the order, found in onCreateView. onDismiss removes it and sets
     * this field to null, so nothing may call updateButtonVisibility after dismissal.
     */
    private OrderDetailFragment detailFragment;
    private AppSettings settingsHelper;
    private FragmentManager fragmentManager;
    private AppActivity activity;

    /**
     * Comes from the "bundleOrder" argument in onCreate. The cancel path changes it in place,
     * while the refund and edit paths work on clones.
     */
    private Order order;
    /**
     * Taken from the order's own payment list in onCreate. onClick checks its size to choose
     * between the single-payment dialog and the selector.
     */
    private List<OrderPayment> payments;
    /**
     * Loaded in onActivityCreated. An id of 0 makes printOrderReceipt use a default setting built
     * by DefaultDataFactory.
     */
    private POSPrinterSetting printerSetting;
    /**
     * Built in onCreate from the company's currency sign, position and decimal places, and used to
     * format every money cell in the CSV.
     */
    private NumberFormatter moneyFormatter;

    private Button dismissButton;
    private ImageView printImage;
    private ImageView emailImage;
    private ImageView shareImage;
    private Button refundButton;
    private Button cancelButton;
    private Button printButton;
    private Button kitchenButton;
    private Button paymentButton;
    private Button editButton;

    /**
     * Wraps the order's single id in a list for the presenter's deleteOrders. It is reached only
     * through callSendOrderIds, and it throws a ClassCastException unless the host is a
     * ReceiptListActivity.
     */
    private void sendOrderIds() {
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(order.getId());
        ((ReceiptListActivity)activity).getPresenter().deleteOrders(orderIds);
    }

    /**
     * Undoes what both gateway methods set up: it clears the keep-screen-on flag and unlocks the
     * orientation. Both the error and the response callbacks call it, so every gateway request
     * ends with the screen lock released.
     */
    private void releaseScreenLock() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Sends the payment to its gateway and hands it to the presenter once the gateway accepts it.
     */
    private void voidPaymentOnGateway(Order order, OrderPayment orderPayment, PaymentGateway gateway) {
        // Keep the screen on and the orientation fixed while the gateway works
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Locks the orientation to the current one, so a rotation cannot restart the activity
        // while the gateway request is still open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Non-cancelable loading dialog, so the user cannot start a second request while this one
        // is in flight. Both callbacks dismiss it.
        final MessageDialogFragment loadingDialog = MessageDialogFragment.newInstance(getString(ResourceIds.msgTrsVoiding));
        loadingDialog.setCancelable(false);
        // The dialog is added under the tag "loadingFragment" with a plain commit, which needs the
        // host state not to be saved yet.
        activity.getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();

        DejaPayGateway dejaPayGateway = new DejaPayGateway(gateway);
        // Despite the method name, this sends a tip-adjust request built from the payment. The
        // presenter's deletePayment runs only when the response is neither canceled nor Failed;
        // onError never reaches the presenter.
        dejaPayGateway.createClient().sendRequest(dejaPayGateway.createTipAdjustRequest(orderPayment), new ResponseListener<TransactionResponse>() {
            @Override
            public void onError(DejavooThrowable throwable) {
                // Releases the screen lock first, so the flags are cleared even when the host is
                // finishing and no message can be shown.
                releaseScreenLock();
                // The loading dialog and error message are touched only while the host is alive.
                // The exception is recorded to CrashReporter in either case.
                if (!getHostActivity(OrderDetailDialog.this).isFinishing()) {
                    loadingDialog.dismiss();
                    MessageDialog.showResourceAndText(getHostActivity(OrderDetailDialog.this),
                            ResourceIds.errorTitle, throwable.toString());
                }
                CrashReporter.recordException2(throwable);
            }

            @Override
            public void onResponse(TransactionResponse result) {
                // Unlike onError, this path dismisses the loading dialog without checking whether
                // the host is finishing.
                loadingDialog.dismiss();
                releaseScreenLock();
                // A canceled transaction ends quietly: no message, and the presenter is not
                // called.
                if (result.isCanceled()) {
                    return;
                }
                if (result.getResultCode() == TransactionResponse.ResultCode.Failed) {
                    MessageDialog.showResourceAndText(context, ResourceIds.failedTitle,
                            result.getMessage());
                    return; // Leave the payment untouched when the gateway reports failure
                }
                ((ReceiptListActivity) getHostActivity(OrderDetailDialog.this)).getPresenter().deletePayment(orderPayment);
            }
        });
    }

    /**
     * Sends a void request for the payment to its gateway, and calls completion on success.
     */
    private void refundPaymentOnGateway(OrderPayment orderPayment, PaymentGateway gateway,
                                        PaymentCallback completion) {
        // Keep the screen on and the orientation fixed while the gateway works
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Same orientation lock as in voidPaymentOnGateway, kept until releaseScreenLock runs in
        // one of the callbacks below.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Same non-cancelable loading dialog as the other gateway method, under the same fragment
        // tag.
        final MessageDialogFragment loadingDialog = MessageDialogFragment.newInstance(getString(ResourceIds.msgTrsVoiding));
        loadingDialog.setCancelable(false);
        activity.getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();

        DejaPayGateway dejaPayGateway = new DejaPayGateway(gateway);
        // Sends a void request built from the payment. The caller's completion runs only when the
        // response is neither canceled nor Failed.
        dejaPayGateway.createClient().sendRequest(dejaPayGateway.createVoidRequest(orderPayment), new ResponseListener<TransactionResponse>() {
            @Override
            public void onError(DejavooThrowable throwable) {
                // Error path: the lock is released and the throwable recorded, but completion is
                // not called. The local void therefore does not happen when the gateway call
                // fails.
                releaseScreenLock();
                if (!getHostActivity(OrderDetailDialog.this).isFinishing()) {
                    loadingDialog.dismiss();
                    MessageDialog.showResourceAndText(getHostActivity(OrderDetailDialog.this),
                            ResourceIds.errorTitle, throwable.toString());
                }
                CrashReporter.recordException2(throwable);
            }

            @Override
            public void onResponse(TransactionResponse result) {
                // The loading dialog and screen lock are cleared before the result is checked, so
                // every response outcome leaves the UI unlocked.
                loadingDialog.dismiss();
                releaseScreenLock();
                if (result.isCanceled()) {
                    return;
                }
                if (result.getResultCode() == TransactionResponse.ResultCode.Failed) {
                    MessageDialog.showResourceAndText(context, ResourceIds.failedTitle,
                            result.getMessage());
                    return;
                }
                // Completion is optional. A null callback means a successful void changes nothing
                // locally.
                if (completion != null) {
                    completion.onComplete();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The printer setting has to be loaded before updateButtonVisibility, which reads
        // printerSetting.isEnable() to decide on the print button.
        printerSetting = app.getDefaultPrinterSetting();
        // Runs here rather than in onCreateView, because it also needs the detail fragment from
        // the inflated layout and app rights that depend on the host.
        updateButtonVisibility();
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity passed in is kept in a field. getHostActivity and the gateway callbacks
        // read it from there even after the dialog is dismissed.
        super.onAttach(activity);
        // The host must be an AppActivity, or this cast throws.
        this.activity = (AppActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // The dismiss button does nothing here. updateButtonVisibility hides it in every case
        // anyway.
        if (v.getId() == ViewIds.btnDismiss) {
            // nothing to do
        } else if (v.getId() == ViewIds.btnRefund) {
            // Passes a clone, so the refund dialog's changes to items and status touch a copy and
            // leave the displayed order unchanged.
            showRefundDialog(order.clone());
        } else if (v.getId() == ViewIds.btnCancel) {
            // Exactly one payment goes straight to the cancel-with-note dialog. Zero or several
            // payments open the payment selector, which voids only the chosen payment.
            if (payments.size() == 1) {
                showCancelDialog();
            } else {
                showSplitDialog(order, payments);
            }
        } else if (v.getId() == ViewIds.btnPayment) {
            // One payment opens the gratuity dialog for it. Otherwise the order payment dialog
            // lets the user pick which payment to change.
            if (payments.size() == 1) {
                showRefundPaymentDialog(payments.get(0));
            } else {
                showOrderPaymentDialog(order);
            }
        } else if (v.getId() == ViewIds.btnKitchen) {
            // An order with no items only shows a toast. Otherwise a print task runs for all items
            // on the thread pool, so printing does not block the UI thread.
            if (!order.getOrderItems().isEmpty()) {
                OrderPaymentTask printBillTask = new OrderPaymentTask(
                        new PrintOrderTask(activity, order, order.getOrderItems(),
                                5, true), activity, false);
                printBillTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                Toast.makeText(context, ResourceIds.msgEmptyOrder, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (v.getId() == ViewIds.btnPrint) {
            // One slip per online payment, repeated for the configured number of card receipt
            // copies. For example, two online payments with 2 copies start four slip tasks, and 0
            // copies starts none. The order receipt below is printed once in every case.
            for (OrderPayment orderPayment : OrderItemUtils.filterOnlinePayments(order.getOrderPayments())) {

                int receiptCopies = settingsHelper.getPrintCreditCardReceiptNum();
                for (int i = 0; i < receiptCopies; i++) {
                    // Print the payment slip once per configured copy
                    BackgroundTask printTask = new BackgroundTask
                            (new PrintPaymentTask(context, order, orderPayment,
                                            order.getOrderItems(), true),
                                    context);
                    printTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }

            // The full order receipt is printed after the payment slip tasks are started. All of
            // these run in parallel on the thread pool, so their finishing order is not fixed.
            OrderPaymentTask printReceiptTask = new OrderPaymentTask(
                    new PrintOrderTask(context, order, order.getOrderItems(),
                            0, true), context, false);
            printReceiptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (v.getId() == ViewIds.btnEdit) {
            // The editor gets a clone, and this dialog is dismissed right after the editor is
            // started.
            Order inputOrder = order.clone();
            ActivityUtils.editOrder(activity, inputOrder);
            dismiss();
        } else if (v.getId() == ViewIds.ivPrint) {
            printOrderReceipt();
        } else if (v.getId() == ViewIds.ivEmail) {
            exportOrderCsv();
        } else if (v.getId() == ViewIds.ivShare) {
            showInvoiceNumDialog();
        }
    }

    // Shows a two-button dialog for the order's invoice number
    private void showInvoiceNumDialog() {
        // Fills the order's invoice number into the invoice title format string and uses the host
        // activity's title as the dialog title.
        String msg = String.format(getString(AppConstants.INVOICE_TITLE_RES), order.getInvoiceNum());
        CharSequence title = activity.getTitle();
        TwoButtonDialog.showTexts(activity, title, msg, new ReloadCallback2(this));
    }

    /**
     * Builds receipt-like rows and writes them as CSV in the cache directory, then shares the file
     * by email to the company address. Rows vary in width: one cell for headers and notes, three
     * for items, two for gift and discount lines, and four for the tax summary.
     */
    private void exportOrderCsv() {
        List<String[]> data = new ArrayList<>();

        String title = null;
        // The header depends on the order type. Type 0 shows table and person count, type 1 shows
        // the table name or the refund label when status is 4, and types 2, 3 and 7 show the table
        // name. Any other type adds no header row.
        switch (order.getOrderType()) {
            case 0:
                title = getString(ResourceIds.lbTable) + " " + order.getTableName() + ", " + order.getPersonNum() + " " + getString(ResourceIds.lbPersons);
                data.add(new String[]{title});
                break;
            case 1:
                if (order.getStatus() == 4) {
                    data.add(new String[]{getString(ResourceIds.lbRefund)});
                } else {
                    data.add(new String[]{order.getTableName()});
                }
                break;
            case 2:
            case 3:
            case 7:
                data.add(new String[]{order.getTableName()});
                break;
        }

        // Invoice and order numbers appear only when non-empty. Waiter and end time are always
        // added; the end time is reformatted with the inherited date and time patterns.
        if (!TextUtils.isEmpty(order.getInvoiceNum())) {
            data.add(new String[]{getString(ResourceIds.lbInvoiceNum) + " " + order.getInvoiceNum()});
        }
        if (!TextUtils.isEmpty(order.getOrderNum())) {
            data.add(new String[]{getString(ResourceIds.lbOrderNum) + " " + order.getOrderNum()});
        }

        data.add(new String[]{getString(ResourceIds.lbWaiter) + " " + order.getWaiterName()});
        data.add(new String[]{getString(ResourceIds.lbEndTime) + " " +
                DateFormatUtils.reformatDateTime(order.getEndTime(), dateFormatPattern, timeFormatPattern)});

        // The company tax number is shown only when it is non-empty and tax is enabled.
        if (!TextUtils.isEmpty(company.getTaxNumber()) && company.isTaxEnable()) {
            data.add(new String[]{company.getTaxNumber()});
        }

        if (!TextUtils.isEmpty(order.getCustomerName())) {
            data.add(new String[]{getString(ResourceIds.lbCustomer) + " " + order.getCustomerName()});
        }
        // The customer phone is shown only for order type 2. The delivery time block below covers
        // types 2 and 7.
        if (!TextUtils.isEmpty(order.getCustomerPhone()) && order.getOrderType() == 2) {
            data.add(new String[]{getString(ResourceIds.lbPhone) + " " + order.getCustomerPhone()});
        }
        // An empty arrive time shows the no-delivery-time label. Otherwise the weekday of the
        // arrive date comes first, then the reformatted date and time.
        if (order.getOrderType() == 2 || order.getOrderType() == 7) {
            if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                data.add(new String[]{getString(ResourceIds.lbDeliveryTime) + " " + getString(ResourceIds.lbNoDeliveryTime)});
            } else {
                String arriveDate = DateFormatUtils.formatWeekday(order.getDeliveryArriveDate());
                String arriveTime = DateFormatUtils.reformatDateTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(), dateFormatPattern, timeFormatPattern);
                data.add(new String[]{getString(ResourceIds.lbDeliveryTime) + " " + arriveDate + " " + arriveTime});
            }
        }
        if (!TextUtils.isEmpty(order.getReceiptNote())){
            data.add(new String[]{getString(ResourceIds.lbReceiptNote) + " " + order.getReceiptNote()});
        }

        // Each item gives a three-cell row of quantity, title and price. Optional rows for gift,
        // modifiers and discount follow it.
        for (OrderItem orderItem : order.getOrderItems()) {
            double qty = orderItem.getQty();
            title = orderItem.getItemName();
            String price;
            // Status 1 items show "- " as price and add the cancel reason, when present, on a
            // second line of the title.
            if (orderItem.getStatus() == 1) {
                if (!TextUtils.isEmpty(orderItem.getCancelReason())) {
                    title = orderItem.getItemName() + "\n"
                            + orderItem.getCancelReason();
                }
                price = "- ";
            }else if (orderItem.getStatus() == 5) {
                title = orderItem.getItemName() + "(" +getString(ResourceIds.lbRefund)+ ")";
                price = "-" + moneyFormatter.format2(orderItem.getPrice());
            } else {
                if (!TextUtils.isEmpty(orderItem.getDiscountableName())) {
                    title = title + "\n" + orderItem.getDiscountableName();
                }
                // Other items show price times quantity, for example 4.50 × 2 = 9.00.
                double itemPrice = orderItem.getPrice() * qty;
                price = moneyFormatter.format2(itemPrice);
            }

            // Apply item-level discount
            double discountAmt = orderItem.getDiscountAmt();
            // A nonzero item discount replaces the price chosen above, whatever the status. For
            // example, 4.50 × 2 − 1.00 goes through MoneyMath.subtractRounded and shows 8.00.
            if (discountAmt != 0.0) {
                double totalPrice = MoneyMath.subtractRounded(orderItem.getPrice() * orderItem.getQty(),
                        discountAmt);
                price = moneyFormatter.format2(totalPrice);
            }

            data.add(new String[]{FormatUtils.formatNumberDefault(qty), title, price});

            String gift = "";
            // The gift row shows reward points times quantity, for example 10 points × qty 3 gives
            // "(-30)". Status 1 items get no gift row.
            if (orderItem.isGift() && orderItem.getStatus() != 1) {
                gift = getString(ResourceIds.lbGift) + "(-" + FormatUtils.formatNumberDefault(orderItem.getGiftRewardPoint()
                        * qty) + ")";
            }
            if (!TextUtils.isEmpty(gift)) {
                data.add(new String[]{"", gift});
            }

            // Extract the modifier list from the order item
            List<OrderModifier> orderModifierList = orderItem.getOrderModifiers();
            // When modifiers are present, append them on a separate row below the item
            if (orderModifierList != null && !orderModifierList.isEmpty()) {
                // Each modifier gets its own row under the item. The price cell is "-" for a
                // status 1 item; otherwise it is price × qty, for example 0.50 × 2 = 1.00, shown
                // as "-1.00" for a priced type 2 modifier.
                for (OrderModifier orderModifier : orderModifierList) {
                    // Default sign is always '-' for cancelled modifier items
                    String sign = "-";

                    // If the item is not cancelled (non-cancelled item)
                    if (orderItem.getStatus() != 1) {
                        // Calculate the total price for this modifier (price × quantity)
                        double price2 = orderModifier.getPrice() * orderModifier.getQty();

                        sign = moneyFormatter.format2(price2);

                        // Type 2 modifiers with a price are shown with a leading "-"
                        if (orderModifier.getType() == 2 && orderModifier.getPrice() != 0) {
                            sign = "-" + sign;
                        }
                    }
                    data.add(new String[]{"", "--> " + orderModifier.getModifierName(), sign});
                }
            }

            // A discount name row follows the item only when the discount is nonzero and the item
            // is not status 1.
            if (orderItem.getDiscountAmt() != 0.0 && orderItem.getStatus() != 1) {
                double orderItemDiscountAmt = orderItem.getDiscountAmt();
                data.add(new String[]{"", orderItem.getDiscountName()
                        + "(-" + moneyFormatter.format2(orderItemDiscountAmt) + ")"});
            }
        }

        // subtotal
        data.add(new String[]{"", getString(ResourceIds.lbSubtotal),
                moneyFormatter.format2(order.getSubTotal())});

        // The order discount is shown negated. Its label is the discount reason in the label
        // format when a reason exists, and the plain discount label otherwise.
        if (order.getDiscountAmt() != 0.0) {
            title = getString(ResourceIds.lbDiscount);
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                title = String.format(getString(ResourceIds.formatLabel), order.getDiscountReason());
            }

            data.add(new String[]{"", title,
                    moneyFormatter.format2(-order.getDiscountAmt())});
        }

        // tax amounts
        if (!company.isItemPriceIncludeTax()) {
            // When item prices exclude tax, each nonzero tax is listed here, between discount and
            // fees. When prices include tax, the taxes are listed after the balance instead.
            if (order.getTax1Amt() != 0.0) {
                String name = String.format(getString(ResourceIds.formatLabel), order.getTax1Name());
                data.add(new String[]{"", name,
                        moneyFormatter.format2(order.getTax1Amt())});
            }

            if (order.getTax2Amt() != 0.0) {
                String name = String.format(getString(ResourceIds.formatLabel), order.getTax2Name());
                data.add(new String[]{"", name,
                        moneyFormatter.format2(order.getTax2Amt())});
            }

            if (order.getTax3Amt() != 0.0) {
                String name = String.format(getString(ResourceIds.formatLabel), order.getTax3Name());
                data.add(new String[]{"", name,
                        moneyFormatter.format2(order.getTax3Amt())});
            }
        }

        // Each fee row is added only when its amount is nonzero. The processing fee also needs the
        // setting enabled and takes its label from the settings.
        if (order.getServiceAmt() != 0.0) {
            title = getString(ResourceIds.lbServiceFee);
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                title = String.format(getString(ResourceIds.formatLabel), order.getServiceFeeName());
            }
            data.add(new String[]{"", title,
                    moneyFormatter.format2(order.getServiceAmt())});
        }

        if (order.getDeliveryFee() != 0.0) {
            data.add(new String[]{"", getString(ResourceIds.lbDeliveryFee),
                    moneyFormatter.format2(order.getDeliveryFee())});
        }

        if (order.getMinimumCharge() != 0.0) {
            data.add(new String[]{"", getString(ResourceIds.lbMinimumCharge),
                    moneyFormatter.format2(order.getMinimumCharge())});
        }

        if (order.getRounding() != 0.0) {
            data.add(new String[]{"", getString(ResourceIds.lbRounding),
                    moneyFormatter.format2(order.getRounding())});
        }

        if (order.getProcessFee() != 0.0 && settingsHelper.isProcessFeeEnabled()) {
            title = String.format(getString(ResourceIds.formatLabel),
                    settingsHelper.getProcessFeeName());

            data.add(new String[]{"", title,
                    moneyFormatter.format2(order.getProcessFee())});
        }

        if (order.getCashDiscount() != 0.0) {
            data.add(new String[]{"", getString(ResourceIds.lbCashDiscount),
                    moneyFormatter.format2(order.getCashDiscount())});
        }

        // The total row is always written, even when it is zero.
        data.add(new String[]{"", getString(ResourceIds.lbTotal),
                moneyFormatter.format2(order.getAmount())});

        // One row per payment, showing paid amount plus gratuity: for example 20.00 paid with 3.00
        // gratuity shows 23.00. Gratuity, gratuity note and change rows follow when present.
        for (OrderPayment payment : payments) {
            // display pay amount(include tips) and payment name
            title = String.format(getString(ResourceIds.formatLabel),
                    payment.getPaymentMethodName());
            data.add(new String[]{"", title,
                    moneyFormatter.format2(payment.getPaidAmt()
                            + payment.getGratuityAmount())});

            // display tips if exist
            if (payment.getGratuityAmount() != 0.0) {
                title = getString(ResourceIds.lbGratuity);
                if (!TextUtils.isEmpty(payment.getGratuityName())) {
                    title = String.format(getString(ResourceIds.formatLabel), payment.getGratuityName());
                }
                data.add(new String[]{"", title,
                        moneyFormatter.format2(payment.getGratuityAmount())});
                if (!TextUtils.isEmpty(payment.getGratuityNote())) {
                    data.add(new String[]{payment.getGratuityNote()});
                }
            }

            // display change if exist
            if (payment.getChangeAmt() != 0.0) {
                data.add(new String[]{"", getString(ResourceIds.lbChange),
                        moneyFormatter.format2(payment.getChangeAmt())});
            }
        }

        // display balance
        if (order.getStatus() != 1
                && order.getStatus() != 4 && !payments.isEmpty()) {
            // sum include tips
            double amountPaid = OrderPricing.getPaidTotal(payments);
            // The balance is the order amount minus the paid total from OrderPricing, which
            // includes tips: for example 20.00 − 15.00 = 5.00. It is skipped for status 1, status
            // 4, and orders without payments.
            double leftAmount = MoneyMath.subtractRounded(order.getAmount(), amountPaid);
            data.add(new String[]{"", getString(ResourceIds.lbBalance),
                    moneyFormatter.format2(leftAmount)});
        }

        // When item prices include tax, the taxes appear after the balance, in one of two forms
        // chosen by the tax summary setting.
        if (company.isItemPriceIncludeTax()) {
            // With the summary off, each nonzero tax is listed alone, with its name wrapped in the
            // included-tax format and then the label format.
            if (!settingsHelper.isTaxSummaryEnabled()) {
                // if disable show tax summary, display each tax name amount.
                if (order.getTax1Amt() != 0.0) {
                    String strTax = String.format(getString(ResourceIds.formatIncludedTax),
                            order.getTax1Name());
                    title = String.format(getString(ResourceIds.formatLabel), strTax);
                    data.add(new String[]{"", title,
                            moneyFormatter.format2(order.getTax1Amt())});
                }

                if (order.getTax2Amt() != 0.0) {
                    String strTax = String.format(getString(ResourceIds.formatIncludedTax),
                            order.getTax2Name());
                    title = String.format(getString(ResourceIds.formatLabel), strTax);
                    data.add(new String[]{"", title,
                            moneyFormatter.format2(order.getTax2Amt())});
                }

                if (order.getTax3Amt() != 0.0) {
                    String strTax = String.format(getString(ResourceIds.formatIncludedTax),
                            order.getTax3Name());
                    title = String.format(getString(ResourceIds.formatLabel), strTax);
                    data.add(new String[]{"", title,
                            moneyFormatter.format2(order.getTax3Amt())});
                }

            } else {
                // display tax summary.
                if (order.getTax1Amt() != 0.0
                        || order.getTax2Amt() != 0.0
                        || order.getTax3Amt() != 0.0) {
                    // The header row is added once, when any of the three taxes is nonzero. One
                    // four-cell row per nonzero tax follows it.
                    data.add(new String[]{getString(ResourceIds.lbTax),
                            getString(ResourceIds.lbTaxAmount),
                            getString(ResourceIds.lbNetAmount),
                            getString(ResourceIds.lbGrossAmount)});

                }
                if (order.getTax1Amt() != 0.0) {
                    // Net is the tax's total amount minus its tax, for example 11.00 − 1.00 =
                    // 10.00. Gross is the total amount itself.
                    data.add(new String[]{order.getTax1Name(),
                            moneyFormatter.format2(order.getTax1Amt()),
                            moneyFormatter.format2(MoneyMath.subtractRounded(order.getTax1TotalAmt(),
                                            order.getTax1Amt())),
                            moneyFormatter.format2(order.getTax1TotalAmt())});
                }

                if (order.getTax2Amt() != 0.0) {
                    data.add(new String[]{order.getTax2Name(),
                            moneyFormatter.format2(order.getTax2Amt()),
                            moneyFormatter.format2(MoneyMath.subtractRounded(order.getTax2TotalAmt(),
                                            order.getTax2Amt())),
                            moneyFormatter.format2(order.getTax2TotalAmt())});
                }

                if (order.getTax3Amt() != 0.0) {
                    data.add(new String[]{order.getTax3Name(),
                            moneyFormatter.format2(order.getTax3Amt()),
                            moneyFormatter.format2(MoneyMath.subtractRounded(order.getTax3TotalAmt(),
                                            order.getTax3Amt())),
                            moneyFormatter.format2(order.getTax3TotalAmt())});
                }

            }
        }

        // A closing note depends on status: the cancel reason for 2, the bare refund reason for 4,
        // and the remark for 7.
        if (order.getStatus() == 2
                || order.getStatus() == 4
                || order.getStatus() == 7) {
            if (order.getStatus() == 2) {
                data.add(new String[]{String.format(getString(ResourceIds.formatLabel),
                        getString(ResourceIds.lbCancelReason)) + " " + order.getCancelReason()});
            } else if (order.getStatus() == 4) {
                data.add(new String[]{order.getRefundReason()});
            } else if (order.getStatus() == 7) {
                data.add(new String[]{String.format(getString(ResourceIds.formatLabel),
                        getString(ResourceIds.lbRemark)) + order.getRemark()});
            }
        }

        try {
            String fileName= "Order_"+order.getInvoiceNum();

            // The file is named after the invoice number inside the app cache directory, so
            // exporting the same invoice again overwrites the earlier file.
            String filePath =  this.activity.getCacheDir().getPath() + "/" + fileName + ".csv";

            // Rows are written with a null header argument, so the CSV contains only the rows
            // built above.
            CsvFiles.writeCsvRows(filePath, null, data);

            // The email goes to the company's own address, with the company name and file name as
            // subject.
            String[] toList = new String[]{company.getEmail()};
            String subject = company.getName() + " - " + fileName;

            ActivityUtils.shareFileByEmail(this.activity, filePath, toList, subject);
        } catch (IOException e) {
           // A failed write is only recorded with CrashReporter. The user sees no message and no
           // email is started.
           CrashReporter.recordException2(e);
        }

    }

    /**
     * Shares an image of the order receipt instead of printing it, titled with the company name
     * and the receipt label.
     */
    private void printOrderReceipt() {
        String title = company.getName() + " - " + getString(ResourceIds.lbReceipt);
        ReceiptPrinter pmp = new ReceiptPrinter(context);
        POSPrinterSetting printerSetting = this.printerSetting;
        // An unsaved setting with id 0 is replaced by a default built through DefaultDataFactory
        // with argument 1. The field itself is left as it was.
        if(printerSetting.getId() == 0){
            printerSetting = DefaultDataFactory.createPrinterSetting(context, 1);
        }
        pmp.shareOrderImage(printerSetting, order, order.getOrderItems(), title, true);
    }

    /**
     * Opens the gratuity dialog for one payment. This path does not dismiss the order dialog
     * afterwards.
     */
    private void showRefundPaymentDialog(final OrderPayment payment) {
        final GratuityDialog dialog = new GratuityDialog(context, payment);
        dialog.setListener(new ActionDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(final OrderPayment payment) {
                // A nonzero gateway id with an enabled gateway goes through voidPaymentFor, whose
                // success calls deletePayment. A nonzero id with no enabled gateway, or a zero id,
                // calls deletePayment at once.
                int paymentGatewayId = payment.getPaymentGatewayId();
                if (paymentGatewayId != 0) {
                    PaymentGateway gateway = OrderItemUtils.findEnabledGateway(
                            app.getPaymentGateways(), paymentGatewayId);
                    if (gateway != null) {
                        // Gateway payments go through the gateway first.
                        voidPaymentFor(OrderDetailDialog.this, order, payment, gateway);
                        return;
                    }
                    ((ReceiptListActivity) getHostActivity(OrderDetailDialog.this)).getPresenter().deletePayment(payment);
                } else {
                    // No gateway: hand the payment to the presenter directly.
                    ((ReceiptListActivity) getHostActivity(OrderDetailDialog.this)).getPresenter().deletePayment(payment);
                }
            }
        });
        dialog.show();
    }

    /**
     * Same routing as showRefundPaymentDialog, but for a payment picked from the order payment
     * dialog.
     */
    private void showOrderPaymentDialog(final Order order) {
        final OrderPaymentDialog dialog = new OrderPaymentDialog(context, order);
        dialog.setListener(new ActionDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(final OrderPayment payment) {
                int paymentGatewayId = payment.getPaymentGatewayId();
                // Nonzero gateway id with an enabled gateway: the gateway request runs first.
                // Otherwise the payment goes straight to deletePayment.
                if (paymentGatewayId != 0) {
                    PaymentGateway gateway = OrderItemUtils.findEnabledGateway(
                            app.getPaymentGateways(), paymentGatewayId);
                    if (gateway != null) {
                        voidPaymentFor(OrderDetailDialog.this, order, payment, gateway);
                    } else {
                        ((ReceiptListActivity) getHostActivity(OrderDetailDialog.this)).getPresenter().deletePayment(payment);
                    }
                } else {
                    // No gateway: hand the payment to the presenter directly.
                    ((ReceiptListActivity) getHostActivity(OrderDetailDialog.this)).getPresenter().deletePayment(payment);
                }
                // Dismisses right after starting any gateway request. The callbacks still reach
                // the host because they read the stored activity field through getHostActivity.
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a cancel note and then cancels the order itself. onClick calls this only when there
     * is exactly one payment, so get(0) below has an element.
     */
    private void showCancelDialog() {
        final ReceiptListPresenter presenter = ((ReceiptListActivity) activity).getPresenter();
        final User user = app.getCurrentUser();
        // The notes the presenter loads are offered as choices in the note dialog.
        List<Note> noteList = presenter.loadNotes();

        NoteDialog dialog = new NoteDialog(activity, null, noteList);
        dialog.setTitle(ResourceIds.titleCancelOrder);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String results) {
                // The current user is recorded as both canceller and cashier, and status becomes
                // 2. All of this changes the displayed order object in place, before any gateway
                // reply.
                order.setCancelPerson(user.getAccount());
                order.setCancelReason(results);
                order.setCashierName(user.getAccount());
                order.setStatus(2);

                // The subtotal is recomputed from the items and copied into the amount, so the
                // cancelled order's amount equals its subtotal.
                OrderPricing.updateSubTotal(order, order.getOrderItems());
                order.setAmount(order.getSubTotal());

                // asOnlinePayment gives null for a payment that is not online. In that case the
                // order is voided locally at once.
                OrderPayment orderPayment = OrderItemUtils.asOnlinePayment(order.getOrderPayments().get(0));
                if (orderPayment == null) {
                    presenter.voidOrder(order);
                } else {
                    PaymentGateway paymentGateway = OrderItemUtils.findEnabledGateway(
                            app.getPaymentGateways(), orderPayment.getPaymentGatewayId());
                    // For an online payment, voidOrder runs only after a gateway of type 1
                    // confirms the void through the callback; with another gateway type or no
                    // enabled gateway it runs at once.
                    if (paymentGateway != null && paymentGateway.getType() == 1) {
                        refundPaymentFor(OrderDetailDialog.this, orderPayment, paymentGateway, new PaymentCallback() {//void payg
                            @Override
                            public void onComplete() {
                                presenter.voidOrder(order);
                            }
                        });
                    } else {
                        presenter.voidOrder(order);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Lets the user pick one of several payments and voids only that one through
     * presenter.voidPayment.
     */
    private void showSplitDialog(final Order order, List<OrderPayment> paymentList) {
        final ReceiptListPresenter presenter = ((ReceiptListActivity) activity).getPresenter();
        PaymentSelectDialog dialog = new PaymentSelectDialog(activity, paymentList);
        dialog.setTitle(ResourceIds.titleSelectPayment);
        dialog.setListener(new ListenerBeanDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(final OrderPayment payment) {
                // Same split as the cancel path, but for the single payment picked from the list.
                // An offline payment is voided locally at once; an online one only after its
                // type-1 gateway confirms, or at once when its gateway is of another type or gone.
                OrderPayment orderPayment = OrderItemUtils.asOnlinePayment(payment);
                // Non-online payments are voided locally with the original payment object.
                if (orderPayment == null) {
                    presenter.voidPayment(order, payment);
                } else {
                    PaymentGateway paymentGateway = OrderItemUtils.findEnabledGateway(
                            app.getPaymentGateways(), orderPayment.getPaymentGatewayId());
                    if (paymentGateway != null && paymentGateway.getType() == 1) {
                        refundPaymentFor(OrderDetailDialog.this, orderPayment, paymentGateway, new PaymentCallback() {//void payg split
                            @Override
                            public void onComplete() {
                                presenter.voidPayment(order, payment);
                            }
                        });
                    } else {
                        presenter.voidPayment(order, payment);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs on the clone passed from onClick. After a refund note is entered, the clone goes to
     * presenter.refundOrder with the refund label.
     */
    private void showRefundDialog(final Order order) {
        NoteDialog dialog = new NoteDialog(activity, "", null);
        dialog.setTitle(ResourceIds.lbRefund);
        dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String result) {
                // Drop items that are already cancelled or refunded, mark the rest as refunded
                Iterator<OrderItem> it = order.getOrderItems().iterator();
                // Removing through the iterator is what allows deleting items from the list during
                // the loop. Items with status 1 or 5 are dropped, and every other item is set to
                // 5.
                while (it.hasNext()) {
                    OrderItem orderItem = it.next();
                    if (orderItem.getStatus() != 1
                            && orderItem.getStatus() != 5) {
                        orderItem.setStatus(5);
                    }else{
                        it.remove();
                    }
                }

                // Status 4 marks the order as refunded. The entered note becomes the refund reason
                // and the has-refund flag is set.
                order.setStatus(4);
                order.setRefundReason(result);
                order.setHasRefund(true);
                //update order
                ((ReceiptListActivity) getHostActivity(OrderDetailDialog.this)).getPresenter().refundOrder(order,
                        getString(ResourceIds.lbRefund));

                // The dialog closes right after the presenter call, without waiting for any
                // result.
                dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Parcelable Order under "bundleOrder". Without arguments or that key, the
        // lines below throw a NullPointerException.
        order = getArguments().getParcelable("bundleOrder");
        payments = order.getOrderPayments();
        settingsHelper = new AppSettings(context);
        // Dialog style: no title
        setStyle(1, 0);
        // The company fields must be ready by onCreate, since the formatter is built once here and
        // reused for every money cell.
        moneyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutRes.dialogOrderDetail, container, false);

        //get fragment handle
        this.fragmentManager = getChildFragmentManager();
        // The detail fragment must be declared in the dialog layout under this id.
        // updateButtonVisibility and onDismiss use it without a null check.
        this.detailFragment = (OrderDetailFragment) this.fragmentManager.findFragmentById(ViewIds.fragmentOrderDetail);

        dismissButton= rootView.findViewById(ViewIds.btnDismiss);

        refundButton= rootView.findViewById(ViewIds.btnRefund);
        cancelButton= rootView.findViewById(ViewIds.btnCancel);
        printButton= rootView.findViewById(ViewIds.btnPrint);
        kitchenButton= rootView.findViewById(ViewIds.btnKitchen);
        paymentButton= rootView.findViewById(ViewIds.btnPayment);
        editButton= rootView.findViewById(ViewIds.btnEdit);

        // All buttons and images share the one onClick. Visibility is set later, in
        // updateButtonVisibility.
        refundButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        kitchenButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        printImage = rootView.findViewById(ViewIds.ivPrint);
        emailImage = rootView.findViewById(ViewIds.ivEmail);
        shareImage = rootView.findViewById(ViewIds.ivShare);

        printImage.setOnClickListener(this);
        emailImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        // The email image is always hidden here, so the CSV export is not reachable from this
        // layout.
        emailImage.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removes the child detail fragment when the dialog closes. commitAllowingStateLoss lets
        // this run even after the host has saved its state.
        fragmentTransaction.remove(this.detailFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // The field is cleared after removal, so updateButtonVisibility must not run after
        // dismissal.
        this.detailFragment = null;
        super.onDismiss(dialogInterface);
    }

    /*
    Display different type of button depending order status.
     */
    private void updateButtonVisibility() {
        //check account permission
        if (!printerSetting.isEnable() || !app.hasRight(1012, 16)){
            // The print button needs an enabled printer setting and right 16 under 1012. Every
            // check in this method only hides views, so a later check never brings back one hidden
            // earlier.
            printButton.setVisibility(View.GONE);
        }

        //check account permission and related function setting enable.
        if (app.getPrinterSettings().isEmpty()){
            // Kitchen printing is hidden when no printer settings exist or when the item
            // permission check for this order type with code 8 fails.
            kitchenButton.setVisibility(View.GONE);
        }else if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 8)){
            kitchenButton.setVisibility(View.GONE);
        }

        // Orders with status 2, 4 or 7 cannot be edited. The right check below can also hide the
        // edit button.
        if (order.getStatus()==2||order.getStatus()==4
                ||order.getStatus()==7){
            editButton.setVisibility(View.GONE);
        }

        // The invoice-number share image needs right 2 under 1012.
        if (!app.hasRight(1012, 2)){
            shareImage.setVisibility(View.GONE);
        }

        //check account permission and related function setting enable.
        if (!app.hasRight(1012, 8)){
            editButton.setVisibility(View.GONE);
        }

        // Cancel, refund and dismiss appear only for status 1 orders when right 4 is held.
        if (order.getStatus()!=1
                ||!app.hasRight(1012, 4)){
            cancelButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            dismissButton.setVisibility(View.GONE);
        }

        // The gratuity payment button needs gratuity enabled, status 1, at least one nonzero
        // gratuity percentage, and right 128.
        if (!company.isGratuityEnable()
                || order.getStatus()!=1
                || (company.getGratuityPercentage1()==0&&company.getGratuityPercentage2()==0
                &&company.getGratuityPercentage3()==0)
                ||!app.hasRight(1012, 128)){
            paymentButton.setVisibility(View.GONE);
        }

        dismissButton.setVisibility(View.GONE);
        // Outside ReceiptListActivity the host has no presenter, and the cancel, refund and
        // payment paths cast the host to ReceiptListActivity. So those buttons are hidden, along
        // with share and edit.
        if(!(activity instanceof ReceiptListActivity)){
            shareImage.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);

            cancelButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            dismissButton.setVisibility(View.GONE);
            paymentButton.setVisibility(View.GONE);
        }
        // A refunded order (status 4) hides the payment and refund buttons.
        if (order.getStatus() == 4){
            paymentButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
        }
        cancelButton.setVisibility(View.GONE);

        // Hands the order to the child fragment and draws it after the buttons are set.
        detailFragment.setOrder(order);
        detailFragment.renderAll();
    }

    /**
     * Runs only after a gateway reports a void that was neither canceled nor Failed. The local
     * void waits on this.
     */
    interface PaymentCallback {
        void onComplete();
    }

    /**
     * Package-level entry point to the private gateway method, used by the anonymous listeners
     * above.
     */
    static void voidPaymentFor(OrderDetailDialog dialog, Order order, OrderPayment payment, PaymentGateway gateway) {
        dialog.voidPaymentOnGateway(order, payment, gateway);
    }

    /**
     * Package-level entry point to the private void request. The callback may be null.
     */
    static void refundPaymentFor(OrderDetailDialog dialog, OrderPayment payment, PaymentGateway gateway, PaymentCallback callback) {
        dialog.refundPaymentOnGateway(payment, gateway, callback);
    }

    /**
     * Returns the activity stored in onAttach, which can be null before onAttach has run.
     */
    static AppActivity getHostActivity(OrderDetailDialog dialog) {
        return dialog.activity;
    }

    /**
     * Public entry point that passes this dialog's order id to the presenter's deleteOrders.
     */
    public static void callSendOrderIds(OrderDetailDialog dialog) {
        dialog.sendOrderIds();
    }
}
