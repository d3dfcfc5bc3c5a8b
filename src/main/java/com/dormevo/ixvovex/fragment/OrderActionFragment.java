/*
 * Shows one order in a no-title dialog with action buttons and runs the chosen action: refund,
 * whole-order cancel, single-payment void, tip adjustment, printing, CSV export by email, edit,
 * and a confirmed deleteOrders call. The order arrives as a parcel in the arguments, and the
 * lifecycle order matters. onAttach stores the host, onCreate reads the order and payments,
 * onCreateView binds the buttons, and onActivityCreated loads the printer setting and decides
 * which buttons show. Gateway payments go to the terminal through DejaPayGateway, with the screen
 * kept on and the orientation locked until the reply. The package callback classes reach back in
 * through the static accessors.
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
import com.dormevo.ixvovex.BaseMvpActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OrderPaymentPrintTask;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.ReceiptListActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.DejaPayGateway;
import com.dormevo.ixvovex.util.DefaultDataFactory;
import com.dvmms.dejapay.exception.DejavooThrowable;

import app.presenter.ReceiptListPresenter;
import app.settings.MessageDialog;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;
import app.util2.CrashReporter;

import app.util.FormatUtils;

import dialog.CancelableDialog;
import dialog.PromptDialog;

import app.task.OrderPaymentTask;

import app.order.util.MoneyMath;
import calc.ItemIdsFormatter;
import app.order.util.OrderPricing;

import common.CommonStringRes;

import task.PrintTask;

import com.dormevo.ixvovex.StringIds;

import callbacks.ResponseListener;
import responses.TransactionResponse;

import dialog.BaseDialog;
import app.dialog2.ActionDialog;
import app.dialog2.GratuityDialog;
import app.dialog2.NoteDialog;
import app.dialog2.OkCancelDialog;
import app.dialog2.OrderPaymentDialog;
import app.dialog2.PaymentSelectDialog;

import app.print.ReceiptPrinter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Order Action window.
 */
public class OrderActionFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Payments of the order, read in onCreate. Their count picks the single-payment or list path
     * in onClick, and the CSV export writes one row group per entry.
     */
    private List<OrderPayment> payments;
    // printer setting
    private POSPrinterSetting printerSetting;
    /**
     * Kept so that onDismiss can remove the detail fragment from the same manager it was found in.
     */
    private FragmentManager childFragmentManager;
    private Button changeButton;
    private Button refundButton;
    private Button paymentsButton;
    private Button emailButton;
    private Button printButton;
    private Button cancelButton;
    private Button editButton;
    private Button printImage;
    private ImageView exportImage;
    private Button shareImage;
    /**
     * Built in onCreate from the company's currency sign, position and decimal places. Every money
     * string in the CSV export goes through it.
     */
    private NumberFormatter moneyFormatter;
    /**
     * Found in onCreateView, given the order and rendered by updateButtonVisibility, and removed
     * and nulled in onDismiss.
     */
    private OrderDetailFragment orderDetailFragment;
    /**
     * Set in onAttach. Every place that needs the presenter casts it to ReceiptListActivity.
     */
    private BaseMvpActivity host;
    /**
     * Parcel from the "bundleOrder" argument. Most actions read or change this instance; refund
     * and edit are passed order.clone() instead.
     */
    private Order order;

    /**
     * Asks for a refund reason, then rewrites the given order (the clone passed by onClick) and
     * hands it to the presenter's refundOrder with the localized refund label. It closes this
     * dialog afterwards.
     */
    private void refundOrder(Order o) {

        NoteDialog refundNoteDialog = new NoteDialog(host, "", null);
        refundNoteDialog.setTitle(StringIds.refund);
        refundNoteDialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
            @Override
            public void onResult(String refundReason) {

                // Items already in status 1 or 5 are removed and every other item becomes 5. The
                // iterator's own remove is used so the list is not changed behind the loop.
                // Example: item statuses 0, 1, 5, 3 leave two items, both now 5.
                Iterator<OrderItem> iter = o.getOrderItems().iterator();
                while (iter.hasNext()) {
                    OrderItem orderItem = iter.next();
                    if (orderItem.getStatus() == 1 || orderItem.getStatus() == 5) {
                        iter.remove();
                    } else {
                        orderItem.setStatus(5);
                    }
                }
                // Status 4 is what updateButtonVisibility checks to hide cancel and refund, and
                // what the CSV export checks to print the refund reason.
                o.setStatus(4);
                o.setRefundReason(refundReason);
                // set refund as true
                o.setHasRefund(true);
                // The refund button is hidden for hosts other than ReceiptListActivity, so this
                // cast only runs on that host.
                ReceiptListPresenter presenter = ((ReceiptListActivity) host).getPresenter();
                String refundText = getString(StringIds.refund);
                presenter.refundOrder(o, refundText);
                dismiss();
            }
        });
        refundNoteDialog.show();
    }

    /**
     * Passes a one-element list holding this order's id to the presenter's deleteOrders. It is
     * reached only after the confirmReprint prompt is accepted.
     */
    private void reprintOrder() {
        List<Long> ids = new ArrayList<>();
        ids.add(order.getId());
        ReceiptListPresenter presenter = ((ReceiptListActivity) host).getPresenter();
        presenter.deleteOrders(ids);
    }

    /**
     * Sends the tip adjust of one payment to its gateway terminal. Only a non-cancelled, non-Failed
     * response stores the adjusted tip.
     */
    private void voidPaymentWithGateway(final Order order, final OrderPayment orderPayment, PaymentGateway gateway) {
        // Saved so that releaseTerminalLock can put the requested orientation back once the
        // terminal answers.
        final int previousOrientation = host.getRequestedOrientation();
        host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pins whichever orientation the screen shows now, so the device does not rotate while the
        // terminal request is pending.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // show loading fragment
        final MessageDialog loadingDialog = MessageDialog.newInstance(getString(StringIds.loading_message));
        // Cannot be cancelled by the operator. The response path and the error path (when the host
        // is not finishing) dismiss it. It is added to the host's fragment manager, so closing
        // this dialog does not remove it.
        loadingDialog.setCancelable(false);
        host.getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();

        DejaPayGateway request = new DejaPayGateway(gateway);
        // The request is the tip adjust built from this payment. The listener below handles both
        // the error and the response.
        request.createClient().sendRequest(request.createTipAdjustRequest(orderPayment), new ResponseListener<TransactionResponse>() {
            @Override
            public void onError(DejavooThrowable dt) {
                // The screen flag and orientation are restored before anything else on both
                // outcomes.
                releaseTerminalLock(previousOrientation);
                // Dialogs are touched only while the host is not finishing, but the error is
                // recorded with CrashReporter in every case.
                if (!getHost(OrderActionFragment.this).isFinishing()) {
                    loadingDialog.dismiss();
                    CancelableDialog.showResourceText(getHost(OrderActionFragment.this), StringIds.payment_error_title, dt.toString());
                }
                CrashReporter.recordError(dt);
            }

            @Override
            public void onResponse(TransactionResponse response) {
                releaseTerminalLock(previousOrientation);
                loadingDialog.dismiss();
                // A canceled response ends here with no message and no local change.
                if (!response.isCanceled()) {
                    // Failed shows the terminal's message, and any other result code counts as
                    // success.
                    if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                        CancelableDialog.showResourceText(context, StringIds.payment_failed_title, response.getMessage());
                    } else {
                        // store the adjusted tip
                        ReceiptListPresenter presenter = ((ReceiptListActivity) getHost(OrderActionFragment.this)).getPresenter();
                        // This local step runs only after the terminal accepted. Errors, cancels
                        // and Failed results leave the payment untouched.
                        presenter.deletePayment(orderPayment);
                    }
                }
            }
        });
    }

    /**
     * Same flow as voidPaymentWithGateway: the gateway reverses the payment with a void request.
     * The local outcome is left to the callback, which runs only on success and may be null.
     */
    private void refundPaymentWithGateway(OrderPayment orderPayment, PaymentGateway gateway, GatewayCallback callback) {
        // The orientation, screen-on and loading-dialog steps match voidPaymentWithGateway, and
        // releaseTerminalLock undoes them on both outcomes.
        final int previousOrientation = host.getRequestedOrientation();
        host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // show loading fragment
        final MessageDialog loadingDialog = MessageDialog.newInstance(getString(StringIds.loading_message));
        loadingDialog.setCancelable(false);
        host.getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();

        DejaPayGateway request = new DejaPayGateway(gateway);
        // The void is built from the payment the caller passes in. Both callback classes pass the
        // original payment, not the one shown in the list.
        request.createClient().sendRequest(request.createVoidRequest(orderPayment), new ResponseListener<TransactionResponse>() {
            @Override
            public void onError(DejavooThrowable dt) {
                releaseTerminalLock(previousOrientation);
                if (!getHost(OrderActionFragment.this).isFinishing()) {
                    loadingDialog.dismiss();
                    CancelableDialog.showResourceText(getHost(OrderActionFragment.this), StringIds.payment_error_title, dt.toString());
                }
                CrashReporter.recordError(dt);
            }

            @Override
            public void onResponse(TransactionResponse response) {
                releaseTerminalLock(previousOrientation);
                loadingDialog.dismiss();
                if (!response.isCanceled()) {
                    if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                        CancelableDialog.showResourceText(context, StringIds.payment_failed_title, response.getMessage());
                    } else {
                        // CancelPaymentCallback voids the whole order here, and
                        // RefundPaymentCallback voids the single payment picked in the list.
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides button visibility from printer setup, posApp rights, order status and host type,
     * then hands the order to the detail fragment and renders it. Every check here only hides
     * buttons, so a later rule never brings back one an earlier rule removed. It needs
     * printerSetting, the bound views and orderDetailFragment, so it must run after onCreateView
     * and after onActivityCreated loads the setting.
     */
    private void updateButtonVisibility() {
        // The email button, which prints receipts in onClick, needs an enabled default printer
        // setting and the matching right.
        if (!printerSetting.isEnable() || !posApp.hasRight(1012, 16)) {
            emailButton.setVisibility(View.GONE);
        }
        // With no printer settings at all, printing is hidden outright. Otherwise the permission
        // for the order's type decides.
        if (posApp.getPrinterSettings().isEmpty()) {
            printButton.setVisibility(View.GONE);
        } else {
            if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 8)) {
                printButton.setVisibility(View.GONE);
            }
        }
        // Orders in status 2 (set by CancelOrderCallback), 4 (set by refundOrder) or 7 cannot be
        // edited from here.
        if (order.getStatus() == 2 || order.getStatus() == 4 || order.getStatus() == 7) {
            editButton.setVisibility(View.GONE);
        }

        if (!posApp.hasRight(1012, 2)) {
            shareImage.setVisibility(View.GONE);
        }
        if (!posApp.hasRight(1012, 8)) {
            editButton.setVisibility(View.GONE);
        }
        // Payment List permission
        if (order.getStatus() != 1 || !posApp.hasRight(1012, 4)) {
            paymentsButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
        }
        // Cancel stays only if gratuity is on, the order is in status 1, at least one of the three
        // gratuity percentages is non-zero and the right is held. The empty branch keeps the
        // button and the else hides it. In onClick this button opens the tip dialogs.
        if (company.isGratuityEnable() && order.getStatus() == 1 && (company.getGratuityPercentage1() != 0 || company.getGratuityPercentage2() != 0 || company.getGratuityPercentage3() != 0) && posApp.hasRight(1012, 128)) {

        } else {
            cancelButton.setVisibility(View.GONE);
        }
        changeButton.setVisibility(View.GONE);
        // Other hosts lose the share, payments, refund and cancel actions, whose handlers cast
        // host to ReceiptListActivity, plus edit and change.
        if (!(host instanceof ReceiptListActivity)) {
            shareImage.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            paymentsButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        // Status 4 orders, the status refundOrder sets, are offered neither cancel nor refund.
        if (order.getStatus() == 4) {
            cancelButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
        }
        paymentsButton.setVisibility(View.GONE);
        // The order must be set before renderAll, which draws it.
        orderDetailFragment.setOrder(order);
        orderDetailFragment.renderAll();
    }

    /**
     * Opens the reason dialog for cancelling the whole order, with the presenter's stored notes
     * offered as choices. CancelOrderCallback carries on, using the current user as the person who
     * cancels.
     */
    private void showNoteSelection() {

        ReceiptListPresenter presenter = ((ReceiptListActivity) host).getPresenter();
        final User user = posApp.getCurrentUser();

        List<Note> refundNotes = presenter.loadNotes();
        NoteDialog dialogNote = new NoteDialog(host, null, refundNotes);
        dialogNote.setTitle(StringIds.cancel_reason_title);
        dialogNote.setListener(new CancelOrderCallback(this, user, presenter));
        dialogNote.show();
    }

    /**
     * Lists the order's payments. The picked one goes to RefundOrderCallback, which voids it
     * locally or after a terminal void of its original payment.
     */
    private void showPaymentSelection(Order order, List<OrderPayment> orderPayments) {
        ReceiptListPresenter presenter = ((ReceiptListActivity) host).getPresenter();
        PaymentSelectDialog dialogPayment = new PaymentSelectDialog(host, orderPayments);
        dialogPayment.setTitle(StringIds.select_payment_title);
        dialogPayment.setListener(new RefundOrderCallback(this, presenter, order));
        dialogPayment.show();
    }

    /**
     * This and the static methods below let the callback classes in this package reach the
     * fragment's private host, order and gateway methods.
     */
    static BaseMvpActivity getHost(OrderActionFragment fragment) {
        return fragment.host;
    }

    /**
     * Undoes the screen-on flag and orientation lock set before a terminal request.
     */
    private void releaseTerminalLock(int previousOrientation) {
        host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        host.setRequestedOrientation(previousOrientation);
    }

    /**
     * Called only after the terminal accepts a void. It is not called on error, on a canceled
     * response or on a Failed result.
     */
    interface GatewayCallback {
        void onDone();
    }

    static Order getOrder(OrderActionFragment fragment) {
        return fragment.order;
    }

    static void voidPaymentFor(OrderActionFragment fragment, Order order, OrderPayment orderPayment, PaymentGateway gateway) {
        fragment.voidPaymentWithGateway(order, orderPayment, gateway);
    }

    static void refundPaymentFor(OrderActionFragment fragment, OrderPayment orderPayment, PaymentGateway gateway, GatewayCallback callback) {
        fragment.refundPaymentWithGateway(orderPayment, gateway, callback);
    }

    /**
     * Fills the invoice number into the confirm message and calls reprintOrder only when the
     * prompt is confirmed.
     */
    private void confirmReprint() {
        String fmt = getString(CommonStringRes.confirm_message);
        String messageText = String.format(fmt, order.getInvoiceNum());
        OrderActionFragment _this = this;
        PromptDialog.showTextPair(host, host.getTitle(), messageText, () -> _this.reprintOrder());
    }

    /**
     * Builds receipt-like rows of one to four cells, writes them as CSV in the host's cache
     * directory and opens an email to the company address with the file attached. The rows follow
     * receipt order: header lines, then items with their gift, modifier and discount rows, then
     * totals and fees, payments, balance, tax breakdown and the closing reason.
     */
    private void exportInvoiceCsv() {
        // Also reused to hold the tax-included format string in the tax breakdown block.
        String dayOfWeek;
        List<String[]> dataArray = new ArrayList<>();
        // The order type picks the first row. Type 0 shows table and persons. Type 1 shows the
        // refund label when the order is in status 4, and the table name otherwise. Types 2, 3 and
        // 7 show the table name, and any other type adds no first row.
        switch (order.getOrderType()) {
            case 0:

                dataArray.add(new String[]{getString(StringIds.table) + " " + order.getTableName() + ", " + order.getPersonNum() + " "
                        + getString(StringIds.persons)});
                break;
            case 1:

                if (order.getStatus() == 4) {
                    dataArray.add(new String[]{getString(StringIds.refund)});
                } else {
                    dataArray.add(new String[]{order.getTableName()});
                }
                break;
            case 2:
            case 3:
            case 7:
                dataArray.add(new String[]{order.getTableName()});
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(order.getInvoiceNum())) {
            dataArray.add(new String[]{getString(StringIds.invoice_number) + " " + order.getInvoiceNum()});
        }
        if (!TextUtils.isEmpty(order.getOrderNum())) {
            dataArray.add(new String[]{getString(StringIds.order_number) + " "
                    + order.getOrderNum()});
        }
        dataArray.add(new String[]{getString(StringIds.waiter) + " "
                + order.getWaiterName()});
        dataArray.add(new String[]{getString(StringIds.end_time) + " "
                + FormatUtils.reformatDateTime(order.getEndTime(), dateFormat, timeFormat)});
        // The company tax number appears only when tax is enabled and the number is not empty.
        if (!TextUtils.isEmpty(company.getTaxNumber()) && company.isTaxEnable()) {
            dataArray.add(new String[]{company.getTaxNumber()});
        }
        // Customer
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            dataArray.add(new String[]{getString(StringIds.customer)
                    + " " + order.getCustomerName()});
        }
        // The customer phone is written only for type 2 orders.
        if (!TextUtils.isEmpty(order.getCustomerPhone())
                && order.getOrderType() == 2) {
            dataArray.add(new String[]{getString(StringIds.phone) + " "
                    + order.getCustomerPhone()});
        }
        // Types 2 and 7 get an arrive-time row. With no time it holds the placeholder text;
        // otherwise it holds the weekday plus the reformatted date and time joined from the two
        // fields.
        if (order.getOrderType() == 2
                || order.getOrderType() == 7) {
            String time;
            if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                time = getString(StringIds.no_arrive_time);
            } else {
                dayOfWeek = FormatUtils.formatWeekday(order.getDeliveryArriveDate());
                String newdate = order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime();
                time = dayOfWeek + " " + FormatUtils.reformatDateTime(newdate, dateFormat, timeFormat);
            }
            dataArray.add(new String[]{getString(StringIds.arrive_time) + " " + time});
        }
        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            dataArray.add(new String[]{getString(StringIds.receipt_note) + " "
                    + order.getReceiptNote()});
        }

        // One row per item holds quantity, name and amount, followed by optional gift, modifier
        // and discount rows.
        for (OrderItem orderItem : order.getOrderItems()) {
            double qty = orderItem.getQty();
            String itemName;
            String itemAmount;
            // Status 1 items add their cancel reason on a second line and show a dash instead of
            // an amount. Status 5 items carry the refund tag and the negated unit price, not price
            // times quantity.
            if (orderItem.getStatus() == 1) {
                if (TextUtils.isEmpty(orderItem.getCancelReason())) {
                    itemName = orderItem.getItemName();
                } else {
                    itemName = orderItem.getItemName() + "\n" + orderItem.getCancelReason();
                }
                itemAmount = "- ";
            } else {
                if (orderItem.getStatus() == 5) {
                    itemName = orderItem.getItemName() + "(" + getString(StringIds.refund) + ")";
                    itemAmount = "-" + moneyFormatter.format(orderItem.getPrice());
                } else {
                    itemName = orderItem.getItemName();
                    if (!TextUtils.isEmpty(orderItem.getDiscountableName())) {
                        itemName = itemName + "\n"
                                + orderItem.getDiscountableName();
                    }
                    // Example: a price of 4.50 with qty 2 gives 9.00.
                    double itemPrice = orderItem.getPrice() * qty;
                    itemAmount = moneyFormatter.format(itemPrice);
                }
            }
            // A non-zero item discount replaces whatever amount was chosen above, whatever the
            // status. For example, 4.50 x 2 with a 1.00 discount shows 8.00.
            if (orderItem.getDiscountAmt() != 0) {
                double itemPrice = orderItem.getPrice() * orderItem.getQty();
                double amt = MoneyMath.subtractRounded(itemPrice,
                        orderItem.getDiscountAmt());
                itemAmount = moneyFormatter.format(amt);
            }
            dataArray.add(new String[]{NumberUtils.formatQuantity(qty),
                    itemName, itemAmount});
            String giftInfo = "";
            // Gift points scale with quantity, so 10 points with qty 3 give 30. Items in status 1
            // get no gift row.
            if (orderItem.isGift() && orderItem.getStatus() != 1) {
                giftInfo = getString(StringIds.gift)
                        + "(-"
                        + NumberUtils.formatQuantity(orderItem
                        .getGiftRewardPoint() * qty) + ")";
            }
            if (!TextUtils.isEmpty(giftInfo)) {
                dataArray.add(new String[]{"", giftInfo});
            }
            List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                for (OrderModifier orderModifier : orderModifiers) {
                    String modifierPrice;
                    // Modifiers of status 1 items show a dash. Otherwise the amount is price times
                    // qty, with a leading minus for type 2 modifiers of non-zero price.
                    if (orderItem.getStatus() == 1) {
                        modifierPrice = "-";
                    } else {
                        modifierPrice = moneyFormatter.format(orderModifier.getPrice()
                                * orderModifier.getQty());
                        if (orderModifier.getType() == 2
                                && orderModifier.getPrice() != 0) {
                            modifierPrice = "-" + modifierPrice;
                        }
                    }
                    dataArray.add(new String[]{"",
                            "--> " + orderModifier.getModifierName(),
                            modifierPrice});
                }
            }
            // The discount name and amount row is skipped for status 1 items, even though their
            // amount above already shows the discounted total.
            if (orderItem.getDiscountAmt() != 0
                    && orderItem.getStatus() != 1) {
                dataArray.add(new String[]{
                        "",
                        orderItem.getDiscountName() + "(-"
                                + moneyFormatter.format(orderItem.getDiscountAmt()) + ")"});
            }
        }
        dataArray.add(new String[]{
                "",
                getString(StringIds.subtotal),
                moneyFormatter.format(order.getSubTotal())});
        String name;
        // The discount label uses the discount reason through label_format when there is one, and
        // the amount is shown negated.
        if (order.getDiscountAmt() != 0) {
            name = getString(StringIds.discount);
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                String formatStr = getString(StringIds.label_format);
                name = String.format(formatStr, order.getDiscountReason());
            }
            dataArray.add(new String[]{"", name,
                    moneyFormatter.format(-order.getDiscountAmt())});
        }
        // for tax
        if (!company.isItemPriceIncludeTax()) {
            String format;
            if (order.getTax1Amt() != 0) {
                format = getString(StringIds.label_format);
                name = String.format(format, order.getTax1Name());
                dataArray.add(new String[]{"", name, moneyFormatter.format(order.getTax1Amt())});
            }
            if (order.getTax2Amt() != 0) {
                format = getString(StringIds.label_format);
                name = String.format(format, order.getTax2Name());
                dataArray.add(new String[]{"", name, moneyFormatter.format(order.getTax2Amt())});
            }
            if (order.getTax3Amt() != 0) {
                format = getString(StringIds.label_format);
                name = String.format(format, order.getTax3Name());
                dataArray.add(new String[]{"", name, moneyFormatter.format(order.getTax3Amt())});
            }
        }
        if (order.getServiceAmt() != 0) {
            name = getString(StringIds.service_fee);
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                String formatStr = getString(StringIds.label_format);
                name = String.format(formatStr, order.getServiceFeeName());
            }
            dataArray.add(new String[]{"", name,
                    moneyFormatter.format(order.getServiceAmt())});
        }
        if (order.getDeliveryFee() != 0) {
            dataArray.add(new String[]{"", getString(StringIds.delivery_fee),
                    moneyFormatter.format(order.getDeliveryFee())});
        }
        if (order.getMinimumCharge() != 0) {
            dataArray.add(new String[]{"", getString(StringIds.minimum_charge),
                    moneyFormatter.format(order.getMinimumCharge())});
        }
        if (order.getRounding() != 0) {
            dataArray.add(new String[]{"", getString(StringIds.rounding),
                    moneyFormatter.format(order.getRounding())});
        }
        // The process fee needs a non-zero amount and the preference switched on, and it is
        // labelled with the preference's fee name.
        if (order.getProcessFee() != 0 && preferenceHelper.isProcessFeeEnabled()) {
            name = String.format(getString(StringIds.label_format), preferenceHelper.getProcessFeeName());
            dataArray.add(new String[]{"", name,
                    moneyFormatter.format(order.getProcessFee())});
        }
        if (order.getCashDiscount() != 0) {
            dataArray.add(new String[]{"", getString(StringIds.cash_discount),
                    moneyFormatter.format(order.getCashDiscount())});
        }
        dataArray.add(new String[]{"", getString(StringIds.total),
                moneyFormatter.format(order.getAmount())});
        // include payment amount and change amount
        for (OrderPayment payment : payments) {
            name = String
                    .format(getString(StringIds.label_format), payment.getPaymentMethodName());
            double paidAmt = payment.getPaidAmt() + payment.getGratuityAmount();
            dataArray.add(new String[]{"", name,
                    moneyFormatter.format(paidAmt)});
            if (payment.getGratuityAmount() != 0) {
                String gname = getString(StringIds.gratuity);
                if (!TextUtils.isEmpty(payment.getGratuityName())) {
                    String gfmt = getString(StringIds.label_format);
                    gname = String.format(gfmt, payment.getGratuityName());
                }
                dataArray.add(new String[]{"", gname,
                        moneyFormatter.format(payment.getGratuityAmount())});
                if (!TextUtils.isEmpty(payment.getGratuityNote())) {
                    dataArray.add(new String[]{payment.getGratuityNote()});
                }
            }
            if (payment.getChangeAmt() != 0) {
                dataArray.add(new String[]{"", getString(StringIds.change),
                        moneyFormatter.format(payment.getChangeAmt())});
            }
        }
        // for pay later
        if (order.getStatus() != 1
                && order.getStatus() != 4 && !payments.isEmpty()) {
            double paidRatio = OrderPricing.getPaidTotal(payments);
            double amount = MoneyMath.subtractRounded(order.getAmount(), paidRatio);
            dataArray.add(new String[]{"", getString(StringIds.balance),
                    moneyFormatter.format(amount)});
        }

        // for tax breakdown
        if (company.isItemPriceIncludeTax()) {
            // Non-EU receipts add one "tax included" line per non-zero tax. EU receipts add a
            // header row and then a name, tax, net and total row for each non-zero tax.
            if (!preferenceHelper.isEUReceipt()) {
                if (order.getTax1Amt() != 0) {
                    dayOfWeek = getString(StringIds.tax_included_format);
                    name = String.format(dayOfWeek, order.getTax1Name());
                    String formatStr = getString(StringIds.label_format);
                    dataArray.add(new String[]{"", String.format(formatStr, name),
                            moneyFormatter.format(order.getTax1Amt())});
                }
                if (order.getTax2Amt() != 0) {
                    dayOfWeek = getString(StringIds.tax_included_format);
                    name = String.format(dayOfWeek, order.getTax2Name());
                    String formatStr = getString(StringIds.label_format);
                    dataArray.add(new String[]{"", String.format(formatStr, name),
                            moneyFormatter.format(order.getTax2Amt())});
                }
                if (order.getTax3Amt() != 0) {
                    dayOfWeek = getString(StringIds.tax_included_format);
                    name = String.format(dayOfWeek, order.getTax3Name());
                    String formatStr = getString(StringIds.label_format);
                    dataArray.add(new String[]{"", String.format(formatStr, name),
                            moneyFormatter.format(order.getTax3Amt())});
                }
            } else {
                if (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0) {
                    dataArray.add(new String[]{getString(StringIds.tax_column_name),
                            getString(StringIds.tax_column_amount),
                            getString(StringIds.tax_column_net),
                            getString(StringIds.tax_column_total)});
                }
                if (order.getTax1Amt() != 0) {
                    // Net is total less tax: a total of 110.00 with 10.00 tax gives 100.00.
                    double amt = MoneyMath.subtractRounded(order.getTax1TotalAmt(), order.getTax1Amt());
                    dataArray.add(new String[]{order.getTax1Name(),
                            moneyFormatter.format(order.getTax1Amt()),
                            moneyFormatter.format(amt),
                            moneyFormatter.format(order.getTax1TotalAmt())});
                }
                if (order.getTax2Amt() != 0) {
                    double amt = MoneyMath.subtractRounded(order.getTax2TotalAmt(), order.getTax2Amt());
                    dataArray.add(new String[]{order.getTax2Name(),
                            moneyFormatter.format(order.getTax2Amt()),
                            moneyFormatter.format(amt),
                            moneyFormatter.format(order.getTax2TotalAmt())});
                }
                if (order.getTax3Amt() != 0) {
                    double amt = MoneyMath.subtractRounded(order.getTax3TotalAmt(), order.getTax3Amt());
                    dataArray.add(new String[]{order.getTax3Name(),
                            moneyFormatter.format(order.getTax3Amt()),
                            moneyFormatter.format(amt),
                            moneyFormatter.format(order.getTax3TotalAmt())});
                }
            }
        }
        // The last row states why the order is closed: the cancel reason for status 2, the refund
        // reason for status 4, or the remark for status 7.
        if (order.getStatus() == 2 || order.getStatus() == 4 || order.getStatus() == 7) {
            if (order.getStatus() == 2) {
                name = getString(StringIds.cancel_label);
                String formatStr = getString(StringIds.label_format);
                dataArray.add(new String[]{String.format(formatStr, name) + " " + order.getCancelReason()});
            } else if (order.getStatus() == 4) {
                dataArray.add(new String[]{order.getRefundReason()});
            } else if (order.getStatus() == 7) {
                name = getString(StringIds.remark);
                String formatStr = getString(StringIds.label_format);
                dataArray.add(new String[]{String.format(formatStr, name) + order.getRemark()});
            }
        }

        try {
            // The file is named Order_<invoice>.csv in the cache directory. On an IOException no
            // email is sent and the error is shown.
            String invoiceNum = "Order_" + order.getInvoiceNum();
            String outputFile = host.getCacheDir().getPath() + "/" + invoiceNum + ".csv";
            CsvFiles.writeCsvRows(outputFile, null, dataArray);
            // The only recipient is the company email, and the subject joins the company name with
            // the file stem.
            FeatureUtil.sendEmail(host, outputFile, new String[]{company.getEmail()}, company.getName() + " - " + invoiceNum);
        } catch (IOException e) {
            CrashReporter.recordError(e);
            Toast.makeText(host, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the order as an image titled with the company name and the receipt label. It relies
     * on printerSetting, which onActivityCreated loads. A setting whose id is 0 is swapped for
     * DefaultDataFactory.createPrinterSetting(context, 1).
     */
    private void printReceipt() {
        String title = company.getName() + " - " + getString(StringIds.receipt);
        ReceiptPrinter printService = new ReceiptPrinter(context);
        POSPrinterSetting setting = printerSetting;
        if (setting.getId() == 0) {
            setting = DefaultDataFactory.createPrinterSetting(context, 1);
        }
        printService.shareOrderImage(setting, order, order.getOrderItems(), title, true);
    }

    /**
     * Single-payment path from btn_cancel (tip adjust). Gateway id 0, or a gateway id not found,
     * stores the adjusted tip locally at once. A known gateway adjusts on the terminal first and
     * stores only on success.
     */
    private void selectPaymentToRefund(OrderPayment orderPayment) {
        // The listener receives the payment back from GratuityDialog. Unlike selectPaymentToVoid,
        // this fragment stays open after the choice.
        GratuityDialog paymentDialog = new GratuityDialog(context, orderPayment);
        paymentDialog.setListener(new ActionDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(final OrderPayment orderPayment) {
                int gatewayId = orderPayment.getPaymentGatewayId();
                if (gatewayId != 0) {
                    PaymentGateway gateway = ItemIdsFormatter.findGateway(posApp.getPaymentGateways(), gatewayId);
                    if (gateway != null) {
                        voidPaymentFor(OrderActionFragment.this, order, orderPayment, gateway);
                    } else {
                        ((ReceiptListActivity) OrderActionFragment.getHost(OrderActionFragment.this)).getPresenter().deletePayment(orderPayment);
                    }
                } else {
                    ((ReceiptListActivity) OrderActionFragment.getHost(OrderActionFragment.this)).getPresenter().deletePayment(orderPayment);
                }
            }
        });
        paymentDialog.show();
    }

    /**
     * The operator picks one of the order's payments, and the same gateway-id rules as
     * selectPaymentToRefund choose terminal or local handling.
     */
    private void selectPaymentToVoid(final Order order) {
        OrderPaymentDialog orderPaymentDialog = new OrderPaymentDialog(context, order);
        orderPaymentDialog.setListener(new ActionDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(final OrderPayment orderPayment) {

                int gatewayId = orderPayment.getPaymentGatewayId();
                if (gatewayId != 0) {
                    PaymentGateway gateway = ItemIdsFormatter.findGateway(posApp.getPaymentGateways(), gatewayId);
                    if (gateway != null) {
                        voidPaymentFor(OrderActionFragment.this, order, orderPayment, gateway);
                    } else {
                        ((ReceiptListActivity) OrderActionFragment.getHost(OrderActionFragment.this)).getPresenter().deletePayment(orderPayment);
                    }
                } else {
                    ((ReceiptListActivity) OrderActionFragment.getHost(OrderActionFragment.this)).getPresenter().deletePayment(orderPayment);
                }
                // Closes this dialog right after the choice, without waiting for any terminal
                // reply.
                dismiss();
            }
        });
        orderPaymentDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default printer setting must be loaded before updateButtonVisibility reads isEnable.
        printerSetting = posApp.getDefaultPrinterSetting();
        updateButtonVisibility();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every host must be a BaseMvpActivity, or this cast throws ClassCastException.
        host = (BaseMvpActivity) activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_change) {
            // the change button has no action

        } else if (id == ViewIds.btn_refund) {
            // refundOrder's removals and status changes land on the object that clone() returns,
            // not on this.order.
            Order order1 = order.clone();
            refundOrder(order1);

        } else if (id == ViewIds.btn_payments) {
            // One payment cancels the whole order after a reason note. Any other count, zero
            // included, opens the payment list.
            if (payments.size() == 1) {
                showNoteSelection();
            } else {
                showPaymentSelection(order, payments);
            }

        } else if (id == ViewIds.btn_cancel) {
            // A single payment goes straight to the tip dialog. Any other count opens the order's
            // payment picker, which also closes this dialog.
            if (payments.size() == 1) {
                OrderPayment orderPayment = payments.get(0);
                selectPaymentToRefund(orderPayment);
            } else {
                selectPaymentToVoid(order);
            }

        } else if (id == ViewIds.btn_print) {
            if (!order.getOrderItems().isEmpty()) {
                // Runs the print on the pool executor, passing 5 to PrintOrderTask. An order with
                // no items only gets a toast.
                new OrderPaymentTask(new PrintOrderTask(host, order, order.getOrderItems(), 5, true), host, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                Toast.makeText(context, StringIds.empty_order, Toast.LENGTH_LONG).show();
            }

        } else if (id == ViewIds.btn_email) {
            // print the payment receipts and then the order receipt
            List<OrderPayment> payments = ItemIdsFormatter.filterPayments(order.getOrderPayments());
            // Uses the filtered local list, which shadows the payments field. Each filtered
            // payment prints the configured number of copies, and none when that number is 0.
            for (OrderPayment payment : payments) {
                int qty = preferenceHelper.getPrintCreditCardReceiptNum();
                for (int i = 0; i < qty; i++) {
                    new PrintTask(new OrderPaymentPrintTask(context, order, payment, order.getOrderItems(), true), context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
            // Queued after the payment copies, but on the thread pool the order in which they
            // finish is not fixed.
            new OrderPaymentTask(new PrintOrderTask(context, order, order.getOrderItems(), 0, true), context, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        } else if (id == ViewIds.btn_edit) {
            // The edit screen gets a clone, and this dialog closes at once.
            Order order1 = order.clone();
            FeatureUtil.editOrder(host, order1);
            dismiss();
        } else if (id == ViewIds.iv_print) {
            printReceipt();
        } else if (id == ViewIds.iv_export) {
            exportInvoiceCsv();
        } else if (id == ViewIds.iv_share) {
            confirmReprint();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Throws NullPointerException if the fragment was created without arguments, and every
        // later step assumes the order is found under "bundleOrder".
        order = bundle.getParcelable("bundleOrder");
        payments = order.getOrderPayments();
        // set style, use no title
        setStyle(STYLE_NO_TITLE, 0);
        // company comes from the base class and must be available by onCreate.
        moneyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.dialog_order_action, container, false);
        // get view objects reference
        childFragmentManager = getChildFragmentManager();
        // If this lookup returns null, updateButtonVisibility fails when it sets the order.
        orderDetailFragment = (OrderDetailFragment) childFragmentManager.findFragmentById(ViewIds.fragment_order_detail);

        changeButton = (Button) view.findViewById(ViewIds.btn_change);
        refundButton = (Button) view.findViewById(ViewIds.btn_refund);
        paymentsButton = (Button) view.findViewById(ViewIds.btn_payments);

        emailButton = (Button) view.findViewById(ViewIds.btn_email);
        printButton = (Button) view.findViewById(ViewIds.btn_print);

        cancelButton = (Button) view.findViewById(ViewIds.btn_cancel);
        editButton = (Button) view.findViewById(ViewIds.btn_edit);

        refundButton.setOnClickListener(this);
        paymentsButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        printImage = (Button) view.findViewById(ViewIds.iv_print);
        printImage.setOnClickListener(this);

        exportImage = (ImageView) view.findViewById(ViewIds.iv_export);
        exportImage.setOnClickListener(this);
        shareImage = (Button) view.findViewById(ViewIds.iv_share);
        shareImage.setOnClickListener(this);
        // Export starts hidden, and nothing in this class shows it again.
        exportImage.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // commitAllowingStateLoss lets the removal proceed even after the host's state was saved,
        // where a plain commit would throw.
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.remove(orderDetailFragment);
        ft.commitAllowingStateLoss();
        // Cleared after the removal so no stale reference to the removed child is kept.
        orderDetailFragment = null;
        super.onDismiss(dialog);
    }

}
