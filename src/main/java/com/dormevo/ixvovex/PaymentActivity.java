/*
 * Runs the payment screen for one order. It keeps two copies of the order: currentOrder is the
 * working copy that every dialog edits, and originalOrder is a snapshot that is taken again each
 * time currentOrder is replaced. Surcharge, discount, tax, gratuity, delivery fee, minimum charge,
 * note and e-invoice edits go through dialogs whose listeners usually rerun
 * OrderCalculator.calculate. Depending on the order type and status, the listener then either
 * redraws locally or hands the order to the presenter, which replies through applyOrder,
 * applyOrderWithPayments, applyOrderAndRefresh, setOrder or reloadOrder. Card-reader events from
 * the payment SDK update a CardDialog, and an approved transaction fetches a receipt bitmap that
 * is printed on a background task. Package-level static accessors let the anonymous listeners
 * reach private state.
 */
package com.dormevo.ixvovex;

import print.ErrorCodes;
import app.print.ReceiptPrinter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import f2.ActivityNavigator;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.ixvovex.fragment.CardDialog;
import com.dormevo.ixvovex.fragment.OrderPaymentFragment;
import com.mintpayments.mintegrate.core.CardDetectionModeController;
import com.mintpayments.mintegrate.core.PaymentCallback;
import com.mintpayments.mintegrate.core.RefundCallback;
import com.mintpayments.mintegrate.core.ResponseCallback;
import com.mintpayments.mintegrate.core.Session;
import com.mintpayments.mintegrate.core.exceptions.MintegrateError;
import com.mintpayments.mintegrate.core.exceptions.MintegrateException;
import com.mintpayments.mintegrate.core.models.ApplicationSelectionItem;
import com.mintpayments.mintegrate.core.requests.GetReceiptRequest;
import com.mintpayments.mintegrate.core.requests.VerifySignatureRequest;
import com.mintpayments.mintegrate.core.responses.AddOnFeatureResponse;
import com.mintpayments.mintegrate.core.responses.GetReceiptResponse;
import com.mintpayments.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.mintpayments.mintegrate.core.responses.SubmitPaymentResponse;
import com.mintpayments.mintegrate.sdk.Mintegrate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import dialog.BaseDialog;
import dialog.CancelableDialog;
import dialog.GenericDialogBase;
import dialog.ListDialog;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import calc.OrderTypeUtil;

import task.PrintTask;
import task.TaskCallback;

import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;

import app.dialog2.DecimalInputDialog;
import app.dialog2.DiscountDialog;
import app.dialog2.GiftCardDialog;
import app.dialog2.GiftCardLogDialog;
import app.dialog2.GiftCardPaymentDialog;
import app.dialog2.GiftCardRechargeDialog;
import app.dialog2.GratuityDialog;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderActions;
import app.dialog2.PaymentSelectDialog;
import app.dialog2.ServiceFeeDialog2;
import app.dialog2.TextInputDialog4;
import app.ui.helpers.NumberFormatter;
import app.util2.AnalyticsHelper;

import y1.OrderSummaryFragment;
import y1.TotalsListener;

import z1.PaymentPresenter;

public class PaymentActivity
        extends BasePaymentActivity
        implements PopupMenu.OnMenuItemClickListener, PaymentCallback, RefundCallback, CardDialog.Listener, TotalsListener {

    /**
     * Assigned in onAttachFragment once the fragment added by setupFragments attaches, so it is
     * null until then; refreshOrderDisplay, updateCustomerLabel and showGratuityDialog all
     * dereference it.
     */
    private OrderPaymentFragment orderFragment;
    private FragmentManager fragmentManager;

    /**
     * All toolbar buttons are looked up and wired in initViews, then hidden by
     * initButtonVisibility, updateMenuVisibility, onCreate's zero-subtotal check or the invoice
     * dialogs.
     */
    private ImageButton backButton;
    private Button splitButton;
    private Button surchargeButton;
    private Button gratuityButton;
    private Button payLaterButton;
    private Button taxButton;
    private Button minimumChargeButton;
    private Button deliveryFeeButton;

    private Button discountButton;
    private Button addNoteButton;
    private Button emailButton;
    private ImageButton moreButton;
    private Button invoiceCustomerIdButton;
    private Button invoiceCustomerToolIdButton;
    private Button undoPaymentButton;

    /**
     * serviceFees is built in initOrder with a "no surcharge" entry at index 0; discounts is
     * loaded in onCreate with a blank Discount inserted at index 0.
     */
    private List<ServiceFee> serviceFees;
    private List<Discount> discounts;

    /**
     * currentOrder is edited in place by the dialogs and listeners; originalOrder is reset
     * whenever currentOrder is replaced, and is the order that onBackPressed returns.
     */
    private Order currentOrder;
    private Order originalOrder;

    /**
     * True only when the layout holds a visible leftFragment container; set in onCreate right
     * after setContentView and used to choose between one-pane and two-pane behaviour.
     */
    private boolean twoPane;

    /**
     * Copied from helper.isSeparateItem() in onCreate and passed to the promotion and
     * member-pricing steps after a customer is chosen.
     */
    private boolean memberPriceEnabled;

    /**
     * printerSetting is the app's default printer setting read in onCreate; printerHelper is the
     * ReceiptPrinter shared by both print task classes.
     */
    private POSPrinterSetting printerSetting;
    private ReceiptPrinter printerHelper;

    /**
     * Holds the session returned by the receipt request in fetchReceipt; closeSession closes
     * whatever is stored here.
     */
    private Session mintSession;
    /**
     * Every reader prompt is written to this dialog, and it is dismissed when onCompletion runs or
     * a terminal error code arrives in onError.
     */
    private CardDialog cardDialog;
    /**
     * Record which entry method the reader last asked for (codes 10006 and 10007), so that code
     * 10010 in onError can repeat the same prompt.
     */
    private boolean swipeRequested = false;
    private boolean insertRequested = false;
    private boolean paymentInProgress = false;
    /**
     * Sent with each receipt request in fetchReceipt.
     */
    private String authToken;
    /**
     * Set to true only in onCompletion for an APPROVED status; nothing in this class resets it.
     */
    private boolean transactionApproved;
    /**
     * Supplied by the presenter through setCustomers; onActivityResult appends a newly created
     * customer to it before reopening the customer dialog.
     */
    private List<Customer> customers;
    /**
     * Supplied through setCashCloseOut; its id tags gift card top-ups and recharges, so it must be
     * set before either flow is used.
     */
    private CashCloseOut cashCloseOut;

    /** A customer added from the customer dialog comes back as request 6. */
    private final ActivityResultLauncher<Intent> customerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResult(6, result.getResultCode(), result.getData()));

    /**
     * Must run after setContentView and before initButtonVisibility, which reads these fields.
     * Each button routes its clicks to this activity's onClick.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.menu_back);
        splitButton = (Button) findViewById(R.id.menu_split);
        surchargeButton = (Button) findViewById(R.id.menu_subcharge);
        gratuityButton = (Button) findViewById(R.id.menu_gratuity);
        undoPaymentButton = (Button) findViewById(R.id.menu_undoPayment);
        deliveryFeeButton = (Button) findViewById(R.id.menu_delivery_fee);
        payLaterButton = (Button) findViewById(R.id.menu_payLater);
        taxButton = (Button) findViewById(R.id.menu_tax);
        discountButton = (Button) findViewById(R.id.menu_discount);
        minimumChargeButton = (Button) findViewById(R.id.menu_minimum_charge);
        addNoteButton = (Button) findViewById(R.id.menu_addNote);
        emailButton = (Button) findViewById(R.id.menu_email);
        moreButton = (ImageButton) findViewById(R.id.menu_more);
        invoiceCustomerIdButton = (Button) findViewById(R.id.btnEInvoiceCustomerId);
        invoiceCustomerToolIdButton = (Button) findViewById(R.id.btnEinvoiceCustomerToolId);

        backButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        surchargeButton.setOnClickListener(this);
        undoPaymentButton.setOnClickListener(this);
        deliveryFeeButton.setOnClickListener(this);
        gratuityButton.setOnClickListener(this);
        payLaterButton.setOnClickListener(this);
        taxButton.setOnClickListener(this);
        minimumChargeButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        addNoteButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        invoiceCustomerIdButton.setOnClickListener(this);
        invoiceCustomerToolIdButton.setOnClickListener(this);
        // Both e-invoice buttons start hidden; only the invoice dialogs' listeners show one of
        // them again, and only when the other id has been cleared.
        invoiceCustomerIdButton.setVisibility(View.GONE);
        invoiceCustomerToolIdButton.setVisibility(View.GONE);
    }

    /**
     * Stamps the signed-in account as cashier and sets the end time unless the status is 1. It
     * also prepares the surcharge choices and optionally re-sorts the order's item list in place.
     */
    private void initOrder() {
        currentOrder.setCashierName(user.getAccount());
        if (currentOrder.getStatus() != 1) {
            currentOrder.setEndTime(DateUtils.now());
        }

        serviceFees = new ArrayList<>();
        // Index 0 is a "no surcharge" entry, so the surcharge dialog always offers removing the
        // fee as its first choice, followed by the app's configured fees.
        serviceFees.add(0, new ServiceFee(getString(R.string.lbNoSurcharge)));
        serviceFees.addAll(app.getServiceFees());

        if (helper.isReceiptItemSort()) {
            OrderItemUtils.sortByNameAndStatus(currentOrder.getOrderItems());
        }
    }

    /**
     * The launcher is passed so that adding a new customer returns as request 6 to
     * onActivityResult, which calls this method again with the new customer preselected.
     */
    private void showCustomerDialog(List<Customer> customers, Customer customer) {
        OrderActions dialog = new OrderActions(this, customerLauncher, currentOrder, customers, customer);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order result) {
                // Promotions, then member pricing, then totals are recomputed in that order, so
                // calculate works on item prices that the first two steps may have changed.
                AppUtils.applyPromotions(getPromotionDiscounts(), memberPriceEnabled, PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                OrderCalculator.applyMemberPricing(memberPriceEnabled,
                        PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems(), getString(R.string.memberPrice));
                OrderCalculator.calculate(PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                // update order customer
                if (PaymentActivity.getOrder(PaymentActivity.this).getId() > 0) {
                    // An order with a positive id is saved through the presenter, which replies
                    // with the updated order; an unsaved order only has its customer label and
                    // displays redrawn.
                    presenter.saveOrder(PaymentActivity.getOrder(PaymentActivity.this));
                } else {
                    updateCustomerLabel(PaymentActivity.getOrder(PaymentActivity.this));
                }
            }
        });
        dialog.show();
    }

    /**
     * Adjusts the card's in-memory balance before the payment dialog shows it. For status 1,
     * onCreate cleared the working payments, so amounts this card paid on originalOrder are added
     * back; for example, a balance of 50 with an earlier payment of 20 shows 70. Otherwise,
     * payments already added to currentOrder are subtracted; for example, 50 with a pending 20
     * shows 30. Each matching payment is applied, so two payments of 10 change the balance by 20.
     */
    private void showGiftCardDialog(GiftCard giftCard) {
        if (currentOrder.getStatus() == 1) {
            for (OrderPayment p : originalOrder.getOrderPayments()) {
                if (p.getGiftCardId() == giftCard.getId()) {
                    double balance = MoneyMath.addRounded(giftCard.getBalance(), p.getAmount());
                    giftCard.setBalance(balance);
                }
            }
        } else {
            for (OrderPayment p : currentOrder.getOrderPayments()) {
                if (p.getGiftCardId() == giftCard.getId()) {
                    double balance = giftCard.getBalance() - p.getAmount();
                    giftCard.setBalance(balance);
                }
            }
        }

        GiftCardPaymentDialog giftCardDetailDialog = new GiftCardPaymentDialog(
                this, currentOrder, giftCard);
        giftCardDetailDialog.setPaymentListener(
                new GiftCardPaymentDialog.PaymentListener() {
                    @Override
                    public void onPayment(GiftCardLog log, OrderPayment payment) {
                        // The log is added to the order before completePayment, so the order the
                        // fragment receives already carries it.
                        PaymentActivity.getOrder(PaymentActivity.this).getGiftCardLogs().add(log);
                        PaymentActivity.getOrderFragment(PaymentActivity.this).completePayment(PaymentActivity.getOrder(PaymentActivity.this), payment);
                    }
                }
        );

        giftCardDetailDialog.setCardListener(
                new GiftCardPaymentDialog.GiftCardListener() {
                    @Override
                    public void onCardSelected(final GiftCard giftCard) {
                        // The top-up cash record is tied to the current close-out, so
                        // getCashCloseOut must already return a non-null value when the top-up is
                        // chosen.
                        CashInOut cashInOut = new CashInOut();
                        cashInOut.setCloseOutId(PaymentActivity.getCashCloseOut(PaymentActivity.this).getId());
                        GiftCardLogDialog dialog = new GiftCardLogDialog(PaymentActivity.this, giftCard, cashInOut, 1);
                        dialog.setTitle(R.string.menuTopUp);
                        dialog.setListener(new GiftCardLogDialog.OkCancelResultListener<GiftCardLog>() {
                            @Override
                            public void onResult(GiftCardLog giftCardLog) {
                                presenter.topUpGiftCard(giftCard, giftCardLog, cashInOut);
                            }
                        });
                        dialog.show();
                    }
                }
        );

        giftCardDetailDialog.show();
    }

    /**
     * The static accessors below only read a field of the given instance or forward to one of its
     * private methods, so that the anonymous listeners and package classes can use them.
     */
    static Button getInvoiceCustomerIdButton(PaymentActivity x) {
        return x.invoiceCustomerIdButton;
    }

    static Button getInvoiceCustomerToolIdButton(PaymentActivity x) {
        return x.invoiceCustomerToolIdButton;
    }

    /**
     * Lists the given payments; the one the user picks is passed with the order to
     * presenter.deletePayment, which handles removal and the reply.
     */
    private void showUndoPaymentDialog(final Order order, List<OrderPayment> orderPayments) {
        PaymentSelectDialog dialog = new PaymentSelectDialog(this, orderPayments);
        dialog.setTitle(R.string.titlePaymentOrder);
        dialog.setListener(new ListenerBeanDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(OrderPayment payment) {
                presenter.deletePayment(order, payment);
            }
        });
        dialog.show();
    }

    static CashCloseOut getCashCloseOut(PaymentActivity x) {
        return x.cashCloseOut;
    }

    static Order getOrder(PaymentActivity x) {
        return x.currentOrder;
    }

    static OrderPaymentFragment getOrderFragment(PaymentActivity x) {
        return x.orderFragment;
    }

    static ReceiptPrinter getPrinterHelper(PaymentActivity x) {
        return x.printerHelper;
    }

    static POSPrinterSetting getPrinterSetting(PaymentActivity x) {
        return x.printerSetting;
    }

    static boolean isMemberPriceEnabled(PaymentActivity x) {
        return x.memberPriceEnabled;
    }

    static void closeActiveSession(PaymentActivity x) {
        x.closeSession();
    }

    static void updateCustomerLabel(PaymentActivity x, Order order) {
        x.updateCustomerLabel(order);
    }

    static void refreshOrderDisplayFor(PaymentActivity x) {
        x.refreshOrderDisplay();
    }

    static void refreshPaymentDisplayFor(PaymentActivity x) {
        x.refreshPaymentDisplay();
    }

    static void payWithGiftCard(PaymentActivity x, GiftCard giftCard) {
        x.showGiftCardDialog(giftCard);
    }

    /**
     * Does nothing when no session has been stored yet; otherwise it closes the stored session. It
     * is called from the receipt callbacks, onCancel, onCompletion and the terminal branches of
     * onError.
     */
    private void closeSession() {
        if (mintSession != null) {
            mintSession.close();
        }
    }

    /**
     * Permission rules run first with no menu, so they only hide buttons. In two-pane mode the
     * toolbar keeps its buttons and the overflow button is hidden. In one-pane mode six buttons
     * are hidden and moved behind the overflow button, whose popup applies the same permission
     * rules to its menu items.
     */
    private void initButtonVisibility() {
        updateMenuVisibility(null);
        // hide button on dual screen mode
        if (twoPane) {
            moreButton.setVisibility(View.GONE);
        } else {
            minimumChargeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
            splitButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            addNoteButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the label for the payment fragment. A prepaid member shows the name plus the prepaid
     * balance formatted with the company's currency sign, position and decimal places, for example
     * "name(12.50)". Other customers show just the name. With no customer, the order's free-text
     * name is used, or the generic customer label when that is empty. The method always ends with
     * a full order redraw.
     */
    private void updateCustomerLabel(Order order) {
        Customer customer = order.getCustomer();
        if (customer != null) {
            if (customer.getMemberTypeId() != 0) {
                MemberType memberType = customer.getMemberType();
                if (memberType != null && memberType.getIsPrepaid()) {
                    String customerName = customer.getName() + "(" + new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace()).format(customer.getPrepaidAmount()) + ")";
                    orderFragment.applyCustomer(
                            customerName, memberType.getIsPrepaid(), customer.getPrepaidAmount());
                } else {
                    orderFragment.applyCustomer(customer.getName(), false, 0);
                }
            } else {
                orderFragment.applyCustomer(customer.getName(), false, 0);
            }
        } else {
            if (TextUtils.isEmpty(order.getCustomerName())) {
                orderFragment.applyCustomer(getString(R.string.customer), false, 0);
            } else {
                orderFragment.applyCustomer(order.getCustomerName(), false, 0);
            }
        }
        refreshOrderDisplay();
    }

    /**
     * The dialog starts from the current fee and uses the company's decimal places. Unlike the
     * discount and surcharge dialogs, the new fee is always sent to presenter.updateOrder after
     * recalculation, with no local-only branch.
     */
    private void showDeliveryFeeDialog() {
        DecimalInputDialog dialog = new DecimalInputDialog(this, currentOrder.getDeliveryFee(), company.getDecimalPlace());
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Float>() {
            @Override
            public void onSelected(Float deliveryFee) {
                PaymentActivity.getOrder(PaymentActivity.this).setDeliveryFee(deliveryFee);
                OrderCalculator.calculate(PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                presenter.updateOrder(PaymentActivity.getOrder(PaymentActivity.this));
            }
        });
        dialog.show();
    }

    /**
     * The dialog edits currentOrder directly, so the listener recalculates currentOrder rather
     * than using the result it receives.
     */
    private void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(this, discounts, currentOrder);
        dialog.setTitle(R.string.titleDiscount);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order result) {
                OrderCalculator.calculate(PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                // Orders that OrderTypeUtil treats as local-only are just redrawn; all others go
                // to the presenter to be stored, and the presenter sends back the updated order.
                if (OrderTypeUtil.isLocalOnly(PaymentActivity.getOrder(PaymentActivity.this).getOrderType(), PaymentActivity.getOrder(PaymentActivity.this).getStatus())) {
                    refreshOrderDisplay();
                } else {
                    presenter.updateOrder(PaymentActivity.getOrder(PaymentActivity.this));
                }
            }
        });
        dialog.show();
    }

    /**
     * Empty input stores an empty id and shows the tool-id button again; a non-empty id hides that
     * button. Nothing is recalculated or saved here: the value stays on currentOrder until the
     * next save.
     */
    private void showInvoiceCustomerIdDialog() {
        TextInputDialog4 inputDialog = new TextInputDialog4(this, currentOrder.getInvoiceCustomerId(),
                false);
        inputDialog.setTitle(R.string.invoiceCustomerId);
        inputDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String customerId) {
                if (TextUtils.isEmpty(customerId)) {
                    PaymentActivity.getOrder(PaymentActivity.this).setInvoiceCustomerId("");
                    PaymentActivity.getInvoiceCustomerToolIdButton(PaymentActivity.this).setVisibility(View.VISIBLE);
                } else {
                    PaymentActivity.getOrder(PaymentActivity.this).setInvoiceCustomerId(customerId);
                    PaymentActivity.getInvoiceCustomerToolIdButton(PaymentActivity.this).setVisibility(View.GONE);
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Builds a payment from the fragment and copies the order's gratuity fields onto it. When a
     * gratuity already exists, it is added to the amount so the dialog starts from the total that
     * includes it; for example, 40.00 plus 5.00 gives 45.00.
     */
    private void showGratuityDialog() {
        final OrderPayment payment = orderFragment.buildPayment(currentOrder);
        payment.setGratuityName(currentOrder.getGratuityName());
        payment.setGratuityNote(currentOrder.getGratuityNote());
        payment.setGratuityAmount(currentOrder.getGratuityAmount());
        payment.setGratuityPercentage(currentOrder.getGratuityPercentage());
        if (currentOrder.getGratuityAmount() != 0) {
            double amount = MoneyMath.addRounded(payment.getAmount(), currentOrder.getGratuityAmount());
            payment.setAmount(amount);
        }

        GratuityDialog dialog = new GratuityDialog(this, payment);
        dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<OrderPayment>() {
            @Override
            public void onSelected(OrderPayment result) {
                // The values are read back from the payment object the dialog edited, not from
                // result. The change is then only recalculated and redrawn, with no presenter
                // save.
                PaymentActivity.getOrder(PaymentActivity.this).setGratuityName(payment.getGratuityName());
                PaymentActivity.getOrder(PaymentActivity.this).setGratuityNote(payment.getGratuityNote());
                PaymentActivity.getOrder(PaymentActivity.this).setGratuityAmount(payment.getGratuityAmount());
                PaymentActivity.getOrder(PaymentActivity.this).setGratuityPercentage(payment.getGratuityPercentage());
                OrderCalculator.calculate(PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                refreshOrderDisplay();
            }
        });
        dialog.show();
    }

    /**
     * Each rule hides a button and, when a popup menu is passed, removes the matching item.
     * Nothing here makes a button visible again, so a button hidden by one call stays hidden. The
     * numbers passed to FunctionPermissionUtil and app are permission keys that this class passes
     * through as they are.
     */
    private void updateMenuVisibility(Menu menu) {
        if (!currentOrder.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(currentOrder.getOrderType(), 4)) {
            splitButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuSplit);
            }
        }
        if (!FunctionPermissionUtil.checkOrderPermission(currentOrder.getOrderType(), 0)) {
            discountButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDiscount);
            }
        }
        if (!FunctionPermissionUtil.checkOrderPermission(currentOrder.getOrderType(), 1)) {
            surchargeButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuSurcharge);
                menu.removeItem(R.id.menuDeliveryFee);
            }
        }
        if (!FunctionPermissionUtil.checkOrderPermission(
                currentOrder.getOrderType(),
                2)) {
            gratuityButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuGratuity);
            }
        }
        // Tax is offered only when the company enables tax and the order type has permission 3.
        if (!company.isTaxEnable() || !FunctionPermissionUtil.checkOrderPermission(currentOrder.getOrderType(), 3)) {
            taxButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuTax);
            }
        }
        // The delivery fee is offered only for order type 2, in addition to the permission rule
        // above.
        if (currentOrder.getOrderType() != 2) {
            deliveryFeeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDeliveryFee);
            }
        }
        // Undo needs at least one payment and an order that is not local-only.
        if (OrderTypeUtil.isLocalOnly(currentOrder.getOrderType(), currentOrder.getStatus())
                || currentOrder.getOrderPayments().isEmpty()) {
            undoPaymentButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuUndoPayment);
            }
        }
        // Pay later is hidden when function 12101 is present, when right 1020/2 is missing, or
        // when the status is anything other than 0.
        if (app.hasFunctionId(12101) || !app.hasRight(1020, 2) ||
                currentOrder.getStatus() != 0) {
            payLaterButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPayLater);
            }
        }
        if (!helper.isEmailReceipt()) {
            emailButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuEmail);
            }
        }
        // minimum charge applies to order type 0 only
        if (currentOrder.getOrderType() == 0 && helper.getMinimumCharge() != 0) {
            // The button stays only while the amount plus the already-applied minimum charge is
            // below the configured minimum. For example, with a minimum of 30, an amount of 22
            // plus 0 gives 22, so the button stays; an amount of 22 plus an applied 8 gives 30,
            // which reaches the minimum, so it is hidden.
            if (MoneyMath.addRounded(currentOrder.getAmount(), currentOrder.getMinimumCharge()) >= helper.getMinimumCharge()) {
                minimumChargeButton.setVisibility(View.GONE);
                if (menu != null) {
                    menu.removeItem(R.id.menuMinimum);
                }
            }
        } else {
            minimumChargeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuMinimum);
            }
        }
    }

    /**
     * A minimumChargeSet of 0 means no minimum charge is applied. Toggling on copies the
     * configured type and amount from helper; toggling off zeroes both the set value and the
     * charge. Either way the totals are then recalculated.
     */
    private void toggleMinimumCharge() {
        if (currentOrder.getMinimumChargeSet() == 0) {
            currentOrder.setMinimumChargeType(helper.getMinimumChargeType());
            currentOrder.setMinimumChargeSet(helper.getMinimumCharge());
        } else {
            currentOrder.setMinimumChargeSet(0);
            currentOrder.setMinimumCharge(0);
        }
        OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
        if (OrderTypeUtil.isLocalOnly(currentOrder.getOrderType(), currentOrder.getStatus())) {
            refreshOrderDisplay();
        } else {
            presenter.updateOrder(currentOrder);
        }
    }

    /**
     * The note is not passed through OrderCalculator. Local-only orders just refresh the totals
     * displays, and others are saved through presenter.saveNote.
     */
    private void showReceiptNoteDialog() {
        TextInputDialog4 inputDialog = new TextInputDialog4(this, currentOrder.getReceiptNote(), false);
        inputDialog.setTitle(R.string.dlgTitleReceiptNote);
        inputDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String text) {
                PaymentActivity.getOrder(PaymentActivity.this).setReceiptNote(text);
                if (OrderTypeUtil.isLocalOnly(PaymentActivity.getOrder(PaymentActivity.this).getOrderType(), PaymentActivity.getOrder(PaymentActivity.this).getStatus())) {
                    refreshPaymentDisplay();
                } else {
                    presenter.saveNote(PaymentActivity.getOrder(PaymentActivity.this));
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Pay later needs a customer on the order; without one, a message dialog is shown and nothing
     * is sent to the presenter.
     */
    private void payLater() {
        if (currentOrder.getCustomer() == null) {
            CancelableDialog.showTextResource(this, getTitle(), R.string.emptyCustomer);
        } else {
            presenter.payLaterOrder(currentOrder);
        }
    }

    /**
     * The dialog receives the list from initOrder, whose first entry removes the surcharge; it
     * changes currentOrder itself, and the listener then recalculates.
     */
    private void showSurchargeDialog() {
        ServiceFeeDialog2 dialog = new ServiceFeeDialog2(this, currentOrder, serviceFees);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order result) {
                OrderCalculator.calculate(PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                if (OrderTypeUtil.isLocalOnly(PaymentActivity.getOrder(PaymentActivity.this).getOrderType(), PaymentActivity.getOrder(PaymentActivity.this).getStatus())) {
                    refreshOrderDisplay();
                } else {
                    presenter.updateOrder(PaymentActivity.getOrder(PaymentActivity.this));
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds two parallel lists, labels and tax-status ids. Id 0 always comes first and id 4
     * always last, with ids 1 to 3 added only for company taxes that have a name. The chosen index
     * is mapped through idList so ids stay right when names are missing; for example, with only
     * tax 1 and tax 3 named, the labels are include, tax1, tax3, exclude with ids 0, 1, 3, 4, so
     * index 2 sets status 3.
     */
    private void showTaxDialog() {
        List<String> list = new ArrayList<>();
        final List<Integer> idList = new ArrayList<>();

        list.add(getString(R.string.taxesInclude));
        idList.add(0);

        if (!TextUtils.isEmpty(company.getTax1Name())) {
            list.add(company.getTax1Name());
            idList.add(1);
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            list.add(company.getTax2Name());
            idList.add(2);
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            list.add(company.getTax3Name());
            idList.add(3);
        }

        list.add(getString(R.string.taxesExclude));
        idList.add(4);
        String[] items = list.toArray(new String[list.size()]);

        ListDialog dialog = new ListDialog(PaymentActivity.this, items);
        dialog.setOnSelectListener(new GenericDialogBase.OnSelectListener<Integer>() {
            @Override
            public void onSelect(Integer index) {
                PaymentActivity.getOrder(PaymentActivity.this).setTaxStatus(idList.get(index));
                int orderType = PaymentActivity.getOrder(PaymentActivity.this).getOrderType();
                // Order types 8 and 1 are recalculated and redrawn without saving. All other types
                // are recalculated and then saved through saveTax.
                if (orderType == 8 || orderType == 1) {
                    OrderCalculator.calculate(PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                    refreshOrderDisplay();
                } else {
                    OrderCalculator.calculate(PaymentActivity.getOrder(PaymentActivity.this), PaymentActivity.getOrder(PaymentActivity.this).getOrderItems());
                    presenter.saveTax(PaymentActivity.getOrder(PaymentActivity.this));
                }
            }
        });
        dialog.show();
    }

    /**
     * Mirrors the customer-id dialog: clearing the tool id shows the customer-id button again, and
     * setting it hides that button; the value is only stored on currentOrder.
     */
    private void showInvoiceCustomerToolIdDialog() {
        TextInputDialog4 dialog = new TextInputDialog4(this, currentOrder.getInvoiceCustomerToolId(),
                false);
        dialog.setTitle(R.string.invoiceCustomerToolId);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String tool) {
                if (TextUtils.isEmpty(tool)) {
                    PaymentActivity.getOrder(PaymentActivity.this).setInvoiceCustomerToolId("");
                    PaymentActivity.getInvoiceCustomerIdButton(PaymentActivity.this).setVisibility(View.VISIBLE);
                } else {
                    PaymentActivity.getOrder(PaymentActivity.this).setInvoiceCustomerToolId(tool);
                    PaymentActivity.getInvoiceCustomerIdButton(PaymentActivity.this).setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * The two-pane branch needs the left container from the inflated layout. The left frame takes
     * the right-weight setting and the right frame the left-weight setting, and the summary
     * fragment gets the current order under "bundleOrder".
     */
    private void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // This activity layout has portrait, which only has right fragment and landscape layouts,
        //which include left- and right-hand fragment panes.
        if (twoPane) {
            float leftWeight = helper.getDisplayPaymentLeftWeight();
            float rightWeight = helper.getDisplayPaymentRightWeight();
            FrameLayout leftFrameLayout = (FrameLayout) findViewById(R.id.leftFragment);
            LinearLayout.LayoutParams leftLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, rightWeight);
            leftFrameLayout.setLayoutParams(leftLParam);
            //Set right
            FrameLayout rightFrameLayout = (FrameLayout) findViewById(R.id.rightFragment);
            LinearLayout.LayoutParams rightLParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, leftWeight);
            rightFrameLayout.setLayoutParams(rightLParam);
            //Add fragment to left
            OrderSummaryFragment orderSummaryFragment = new OrderSummaryFragment();
            Bundle args = new Bundle();
            args.putParcelable("bundleOrder", currentOrder);
            orderSummaryFragment.setArguments(args);
            transaction.replace(R.id.leftFragment, orderSummaryFragment);
        }
        // Replace or Add the right fragment
        OrderPaymentFragment fragment = new OrderPaymentFragment();
        // The payment fragment always goes into the right container. orderFragment is assigned
        // only when it attaches after this commit, not here.
        transaction.replace(R.id.rightFragment, fragment);
        transaction.commit();
    }

    /**
     * The popup gets the full menu first and is then pruned by the same rules as the toolbar
     * buttons, so both views offer the same actions.
     */
    private void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_btn_payment, popup.getMenu());
        updateMenuVisibility(popup.getMenu());
        popup.show();
    }

    /**
     * Requests a bmp receipt image for the transaction request id using authToken, stores the
     * returned session in mintSession and starts it with next(). On completion the session is
     * closed, the bytes are decoded to a Bitmap and printed on the thread-pool executor; any
     * exception there is only reported to CrashReporter. On error the session is just closed.
     */
    private void fetchReceipt(final String rqid) throws MintegrateException {
        final GetReceiptRequest receiptRequest = new GetReceiptRequest();
        receiptRequest.setImageType("bmp");
        receiptRequest.setTransactionRequestId(rqid);
        receiptRequest.setAuthToken(authToken);

        (this.mintSession = Mintegrate.getReceipt(receiptRequest, new ResponseCallback<GetReceiptResponse>() {
            @Override
            public void onCompletion(Session session, final GetReceiptResponse result) {
                final byte[] data = result.getData();
                closeSession();

                try {
                    Bitmap receiptBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    PrintTask task = new PrintTask(new ReceiptPrintTask(app.getDefaultPrinterSetting(), receiptBmp), PaymentActivity.this);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } catch (Exception e) {
                    CrashReporter.recordError(e);
                }
            }

            @Override
            public void onError(Session session, MintegrateError.Error error) {
                closeSession();
            }
        })).next();
    }

    /**
     * Prints a receipt bitmap. doInBackground stores 0 or the code that ErrorCodes derives from
     * the exception, and onPostExecute shows a toast only for a nonzero code, passing it to
     * makeText as a string resource id.
     */
    private class ReceiptPrintTask implements TaskCallback {
        private final POSPrinterSetting printerSetting;
        private final Bitmap receiptBitmap;
        private int errorCode;

        ReceiptPrintTask(POSPrinterSetting printerSetting, Bitmap receiptBitmap) {
            this.printerSetting = printerSetting;
            this.receiptBitmap = receiptBitmap;
        }

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                Toast.makeText(PaymentActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                printerHelper.printBitmap(printerSetting, receiptBitmap);
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodes.getErrorCode(e);
                CrashReporter.recordError(e);
            }
        }
    }

    /**
     * Resets the payment fragment for the current order, then refreshes the customer display and,
     * in two-pane mode, the whole summary.
     */
    private void refreshOrderDisplay() {
        orderFragment.resetForOrder(currentOrder);
        refreshAllDisplays();
    }

    /**
     * Lighter than refreshAllDisplays: it sends the order to the customer display and, in two-pane
     * mode, redraws only the summary totals. The payment fragment and item list are left as they
     * are.
     */
    private void refreshPaymentDisplay() {
        CfdOrderSender.sendOrder(this, helper, currentOrder);

        // only refresh totals in order summary fragment for dual screen mode
        if (twoPane) {
            Fragment summaryFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (summaryFragment instanceof OrderSummaryFragment) {
                ((OrderSummaryFragment) summaryFragment).refreshTotals();
            }
        }
    }

    /**
     * Used when items may have changed: it sends the order to the customer display, then reloads
     * the summary fragment's items, totals and footer. The instanceof check also skips the update
     * when the left container holds no summary fragment yet.
     */
    public void refreshAllDisplays() {
        CfdOrderSender.sendOrder(this, helper, currentOrder);

        // for dual screen mode, refresh order items and totals in order summary fragment
        if (twoPane) {
            Fragment summaryFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (summaryFragment instanceof OrderSummaryFragment) {
                OrderSummaryFragment orderSummaryFragment = ((OrderSummaryFragment) summaryFragment);
                orderSummaryFragment.reloadItems();
                orderSummaryFragment.refreshTotals();
                orderSummaryFragment.refreshFooter();
            }
        }
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    /**
     * The presenter delivers the order under the "serviceData" key. Each of the apply methods
     * replaces currentOrder and takes a fresh originalOrder snapshot before redrawing.
     */
    public void applyOrderWithPayments(Map<String, Object> map) {
        currentOrder = (Order) map.get("serviceData");
        originalOrder = currentOrder.clone();

        // hide the undo button when there is no payment
        if (currentOrder.getOrderPayments().isEmpty()) {
            // The undo button is only hidden here, never shown; reloadOrder is the method that
            // shows it again.
            undoPaymentButton.setVisibility(View.GONE);
        }

        refreshOrderDisplay();
    }

    public void applyOrder(Map<String, Object> map) {
        currentOrder = (Order) map.get("serviceData");
        originalOrder = currentOrder.clone();
        refreshOrderDisplay();
    }

    public void applyOrderAndRefresh(Map<String, Object> map) {
        currentOrder = (Order) map.get("serviceData");
        originalOrder = currentOrder.clone();

        // Only totals and the customer display are refreshed; the payment fragment is not reset.
        refreshPaymentDisplay();
    }

    /**
     * When the default printer is enabled, it queues a printer-setting task and then the gift card
     * slip on the thread-pool executor. The gift card payment dialog is then reopened for the card
     * whether or not printing happens, which repeats the balance adjustment in showGiftCardDialog.
     */
    public void printGiftCardTopUp(GiftCard giftCard, GiftCardLog giftCardLog) {
        if (printerSetting.isEnable()) {
            PrintTask task = new PrintTask(
                    new PrinterSettingTask(this, printerSetting), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            task = new PrintTask(new GiftCardPrintTask(giftCard, giftCardLog), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        showGiftCardDialog(giftCard);
    }

    /**
     * Prints a gift card top-up slip under the current user's account, with the same error-code
     * and toast handling as ReceiptPrintTask.
     */
    private class GiftCardPrintTask implements TaskCallback {
        private final GiftCardLog giftCardLog;
        private final GiftCard giftCard;
        private int errorCode;

        GiftCardPrintTask(GiftCard giftCard, GiftCardLog giftCardLog) {
            this.giftCardLog = giftCardLog;
            this.giftCard = giftCard;
        }

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                Toast.makeText(PaymentActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                POSPrinterSetting printerSetting = PaymentActivity.getPrinterSetting(PaymentActivity.this).clone();
                // The drawer is turned off on the cloned setting before the slip is printed.
                printerSetting.setEnableDrawer(false);
                PaymentActivity.getPrinterHelper(PaymentActivity.this).printGiftCard(printerSetting, giftCard, giftCardLog, getCurrentUser().getAccount());
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodes.getErrorCode(e);
                CrashReporter.recordError(e);
            }
        }
    }

    @Override
    protected PaymentPresenter createPresenter() {
        // The presenter gets this activity so it can call back into the public apply, reload, set
        // and navigate methods.
        return new PaymentPresenter(this);
    }

    public void onTotalsUpdated(double total, double paid) {
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    /**
     * Closes the stored session when the card dialog is cancelled.
     */
    @Override
    public void onCancel() {
        closeSession();
    }

    /**
     * Opens the customer dialog with no customer preselected.
     */
    public void showCustomerSelection(List<Customer> customers) {
        showCustomerDialog(customers, null);
    }

    /**
     * For a card flagged isNew, payment starts at once. For other cards, the recharge dialog opens
     * only with right 1028/1, using the current close-out id; without that right, a not-found
     * toast is shown.
     */
    public void showGiftCardSelection(final List<GiftCard> giftCards) {
        GiftCardDialog giftCardListDialog = new GiftCardDialog(this, giftCards);
        giftCardListDialog.setTitle(R.string.lbGiftCard);
        giftCardListDialog.setListener(
                new GiftCardDialog.CardListener() {
                    @Override
                    public void onCardSelected(boolean isNew, GiftCard giftCard) {
                        if (isNew) {
                            payWithGiftCard(PaymentActivity.this, giftCard);
                        } else if (app.hasRight(1028, 1)) {
                            GiftCardRechargeDialog dialog = new GiftCardRechargeDialog(PaymentActivity.this, giftCard, giftCards, getCashCloseOut(PaymentActivity.this).getId());
                            dialog.setTitle(R.string.lbGiftCard);
                            dialog.setRechargeListener(new GiftCardRechargeDialog.RechargeListener() {
                                @Override
                                public void onSubmit(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut) {
                                    presenter.applyGiftCard(giftCard, giftCardLog, cashInOut);
                                }
                            });
                            dialog.show();
                        } else {
                            Toast.makeText(PaymentActivity.this,
                                    R.string.errGiftCardNotFound,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        giftCardListDialog.show();
    }

    public Order getOriginalOrder() {
        return originalOrder;
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    /**
     * Replaces both copies, then updateCustomerLabel redraws the label and the whole order.
     */
    public void setOrder(Order order) {
        this.currentOrder = order;
        this.originalOrder = order.clone();
        updateCustomerLabel(order);
    }

    /**
     * Only goActivityNumber 6 (home) and 9 (table map) finish this activity; 1, 4 and 3 open their
     * screens and leave it on the back stack. Any other value opens the bar screen when helper's
     * action-after-payment is set. Otherwise 5 opens payment history, order type 1 opens the table
     * or order list depending on table mode, type 8 opens takeout, and anything else opens the
     * order list. For example, value 0 with the action off, type 1 and table mode on opens
     * helper's table.
     */
    public void navigateAfterOrder(Order order) {
        if (order.getGoActivityNumber() == 6) {
            ActivityNavigator.openHome(this);
            finish();
        } else if (order.getGoActivityNumber() == 9) {
            ActivityNavigator.openTableMap(this);
            finish();
        } else if (order.getGoActivityNumber() == 1) {
            ActivityNavigator.openOrderList(this);
        } else if (order.getGoActivityNumber() == 4) {
            ActivityNavigator.openTakeOut(this);
        } else if (order.getGoActivityNumber() == 3) {
            ActivityNavigator.openCashier(this);
        } else {
            if (helper.isActionAfterPayment()) {
                ActivityNavigator.openBar(this);
            } else {
                if (order.getGoActivityNumber() == 5) {
                    ActivityNavigator.openPaymentHistory(this);
                } else if (order.getOrderType() == 1) {
                    if (helper.isTableMode()) {
                        ActivityNavigator.openTable(this, helper.getTableId());
                    } else {
                        ActivityNavigator.openOrderList(this);
                    }
                } else if (order.getOrderType() == 8) {
                    ActivityNavigator.openTakeOut(this);
                } else {
                    ActivityNavigator.openOrderList(this);
                }
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Canceled results are ignored.
        if (result == RESULT_OK) {
            // For request 7 the returned order replaces both copies but keeps the original
            // goActivityNumber. This screen is then restarted with it;
            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the new
            // instance.
            if (requestCode == 7) {
                Bundle bundle = data.getExtras();
                currentOrder = bundle.getParcelable("bundleOrder");
                currentOrder.setGoActivityNumber(originalOrder.getGoActivityNumber());
                // Here originalOrder is the same object as currentOrder rather than a clone, just
                // before the activity restarts.
                originalOrder = currentOrder;
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("bundleOrder", currentOrder);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            } else if (requestCode == 6) {
                Bundle bundle = data.getExtras();
                Customer customer = bundle.getParcelable("bundleCustomer");
                // The customers list must have been supplied through setCustomers before a
                // customer can be added; the dialog then reopens with the new customer selected.
                customers.add(customer);
                showCustomerDialog(customers, customer);
            }
        }
    }

    @Override
    public void onAddOnFeatureStateChanged(AddOnFeatureResponse addOnFeatureResponse) {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // This is the only place orderFragment is assigned; other fragment types are ignored.
        if (fragment instanceof OrderPaymentFragment) {
            orderFragment = (OrderPaymentFragment) fragment;
        }
    }

    /**
     * Returns the snapshot originalOrder with RESULT_OK, so edits made only to currentOrder are
     * not included in the result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", originalOrder);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCardApplicationSelection(Session session, ArrayList<ApplicationSelectionItem> aids) {
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; this method then dispatches by comparing the view
        // with each stored button.
        super.onClick(v);
        if (v == backButton) {
            onBackPressed();
        } else if (v == surchargeButton) {
            showSurchargeDialog();
        } else if (v == deliveryFeeButton) {
            showDeliveryFeeDialog();
        } else if (v == splitButton) {
            ActivityNavigator.openSplit(this, currentOrder);
        } else if (v == gratuityButton) {
            showGratuityDialog();
        } else if (v == payLaterButton) {
            payLater();
        } else if (v == taxButton) {
            showTaxDialog();
        } else if (v == discountButton) {
            showDiscountDialog();
        } else if (v == addNoteButton) {
            showReceiptNoteDialog();
        } else if (v == emailButton) {
            presenter.emailReceipt(company.getName() + " - " + getString(R.string.lbReceipt), currentOrder);
        } else if (v == minimumChargeButton) {
            toggleMinimumCharge();
        } else if (v == invoiceCustomerIdButton) {
            showInvoiceCustomerIdDialog();
        } else if (v == invoiceCustomerToolIdButton) {
            showInvoiceCustomerToolIdDialog();
        } else if (v == undoPaymentButton) {
            showUndoPaymentDialog(currentOrder, currentOrder.getOrderPayments());
        } else if (v == moreButton) {
            showPopupMenu(moreButton);
        }
    }

    /**
     * The order of steps matters. The layout must be set before twoPane is computed and views are
     * found. A missing order finishes the activity before any view or order access. initOrder,
     * initViews and initButtonVisibility need the order and views in that order, and fragments are
     * added last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_payment);

        View leftFragment = findViewById(R.id.leftFragment);
        twoPane = !(leftFragment == null || leftFragment.getVisibility() != View.VISIBLE);
        printerSetting = app.getDefaultPrinterSetting();
        printerHelper = new ReceiptPrinter(this);

        memberPriceEnabled = helper.isSeparateItem();
        currentOrder = getIntent().getExtras().getParcelable("bundleOrder");
        if (null == currentOrder) {
            finish();
            return;
        }
        originalOrder = currentOrder.clone();

        // For status 1, only the working copy loses its payments; originalOrder keeps them, which
        // showGiftCardDialog relies on to restore card balances.
        if (currentOrder.getStatus() == 1) {
            currentOrder.setOrderPayments(new ArrayList<OrderPayment>());
        }
        initOrder();
        initViews();
        initButtonVisibility();

        presenter.loadPrinterSetting(printerSetting.getId());
        discounts = presenter.getDiscounts();
        // A blank discount is placed first in the list given to the discount dialog.
        discounts.add(0, new Discount());
        // A zero subtotal hides the adjustment buttons, on top of whatever the permission rules
        // already hid.
        if (currentOrder.getSubTotal() == 0) {
            discountButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            taxButton.setVisibility(View.GONE);
            surchargeButton.setVisibility(View.GONE);
            undoPaymentButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
        }
        // setup the layout fragments based on portrait or landscape
        setupFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog cannot be dismissed without an answer: Yes continues the session despite the
     * duplicate, and No cancels it.
     */
    @Override
    public void onDuplicateTransactionFound(final Session session) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.msgCreditCardDuplicateTransaction);
        builder.setMessage(R.string.msgCreditCardProcessConfirm);
        builder.setPositiveButton(R.string.btnYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.next();
            }
        });
        builder.setNegativeButton(R.string.btnNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.cancel();
            }
        });
        builder.show();
    }

    /**
     * Codes 10003 and 20000 are ignored. Codes 10015, 10026, 10027 and any unlisted code dismiss
     * the card dialog and close the session. The remaining codes only change the prompt, show a
     * toast, or open the Bluetooth settings screen, and leave the dialog open.
     */
    @Override
    public void onError(Session session, MintegrateError.Error error) {
        switch (error.getCode()) {
            case 10003:
            case 20000:
                break;
            case 45010:
                Intent enableBT = new Intent();
                enableBT.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(enableBT);
                break;
            case 10006:
                swipeRequested = true;
                cardDialog.setMessage(getString(R.string.msgCreditCardSwipeCard));
                break;
            case 10007:
                insertRequested = true;
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertCard));
                break;
            case 10010:
                String msg = getString(R.string.msgCreditCardSwipeCard);
                // The message defaults to the swipe prompt; if both flags are set, swipe wins
                // because it is checked first.
                if (swipeRequested) {
                    msg = getString(R.string.msgCreditCardSwipeCard);
                } else if (insertRequested) {
                    msg = getString(R.string.msgCreditCardInsertCard);
                }
                cardDialog.setMessage(msg);
                break;
            case 10015:
                Toast.makeText(PaymentActivity.this, R.string.errCreditCardTimeOut, Toast.LENGTH_LONG).show();
                cardDialog.dismiss();
                closeSession();
                break;
            case 10023:
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertSwipeCard));
                Toast.makeText(PaymentActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10024:
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertSwipeCard));
                break;
            case 10025:
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertCard));
                Toast.makeText(PaymentActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10026:
                cardDialog.dismiss();
                closeSession();
                Toast.makeText(PaymentActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10027:
                Toast.makeText(PaymentActivity.this, R.string.errCreditCardCancelled, Toast.LENGTH_LONG).show();
                cardDialog.dismiss();
                closeSession();
                break;
            default:
                Toast.makeText(PaymentActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                cardDialog.dismiss();
                closeSession();
                break;
        }

    }

    /**
     * Logs the item's resource entry name to analytics before dispatching. It returns true for
     * every item, including ids no case handles.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AnalyticsHelper.logContentSelected("onClick", getResources().getResourceEntryName(item.getItemId()));
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSurcharge:
                showSurchargeDialog();
                break;
            case R.id.menuDeliveryFee:
                showDeliveryFeeDialog();
                break;
            case R.id.menuSplit:
                ActivityNavigator.openSplit(this, currentOrder);
                break;
            case R.id.menuGratuity:
                showGratuityDialog();
                break;
            case R.id.menuNote:
                showReceiptNoteDialog();
                break;
            case R.id.menuTax:
                showTaxDialog();
                break;
            case R.id.menuDiscount:
                showDiscountDialog();
                break;
            case R.id.menuMinimum:
                toggleMinimumCharge();
                break;
            case R.id.menuPayLater:
                payLater();
                break;
            case R.id.menuCustomerId:
                showInvoiceCustomerIdDialog();
                break;
            case R.id.menuCustomerTool:
                showInvoiceCustomerToolIdDialog();
                break;
            case R.id.menuEmail:
                presenter.emailReceipt(company.getName() + " - " + getString(R.string.lbReceipt), currentOrder);
                break;
            case R.id.menuUndoPayment:
                showUndoPaymentDialog(currentOrder, currentOrder.getOrderPayments());
                break;

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options-menu items are routed through the popup handler so both menus run the same
        // actions.
        onMenuItemClick(item);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareToWaitForCard(Session session, CardDetectionModeController controller) {
        // Each reader callback below only replaces the card dialog's message; the session itself
        // is driven by the SDK.
        cardDialog.setMessage(getString(R.string.msgCreditCardTapCard));
    }

    @Override
    public void onProgress(String status) {
        cardDialog.setMessage(status);
        // Progress updates also hide the dialog's progress indicator.
        cardDialog.setProgressVisible(false);
    }

    @Override
    public void onReaderStatusMessageReceived(String message) {
        cardDialog.setMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUpdatingReader(String message, float progress) {
        cardDialog.setMessage(message);
    }

    @Override
    public void onWaitForMerchantSignature(Session session, GetTransactionDetailsResponse response) {
        session.nextWithParameter("MERCHANT_PASSWORD_PLACEHOLDER");
    }

    @Override
    public void onWaitForRemoveCard(Session session, SubmitPaymentResponse response) {
        cardDialog.setMessage("Please remove card");
    }

    @Override
    public void onWaitForSignature(final Session session, final SubmitPaymentResponse result) {
        // The receipt image from the response is queued for printing before the confirmation
        // dialog opens; a decode or print setup failure is only reported to CrashReporter, and the
        // dialog still opens.
        byte[] receiptData = result.getReceiptData();
        try {
            Bitmap receiptBmp = BitmapFactory.decodeByteArray(receiptData, 0, receiptData.length);
            PrintTask task = new PrintTask(new ReceiptPrintTask(app.getDefaultPrinterSetting(), receiptBmp), PaymentActivity.this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } catch (Exception e) {
            CrashReporter.recordError(e);
        }

        // The dialog cannot be dismissed: OK continues the session with a null parameter, and
        // Cancel cancels it.
        AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(this);
        alertdialogBuilder.setCancelable(false);
        alertdialogBuilder.setTitle(R.string.msgCreditCardSignature);
        alertdialogBuilder.setMessage(R.string.msgCreditCardSignatureConfirm);
        alertdialogBuilder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.nextWithParameter(null);
            }
        });
        alertdialogBuilder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.cancel();
            }
        });
        alertdialogBuilder.show();
    }

    @Override
    public void onWaitForSignatureVerification(Session session) {

        VerifySignatureRequest verifySigRequest = new VerifySignatureRequest();
        verifySigRequest.setCancelling(false);
        verifySigRequest.setLastAttempt(false);
        verifySigRequest.setPin("0000");
        session.nextWithParameter(verifySigRequest);
    }

    @Override
    public void onCompletion(Session session, SubmitPaymentResponse response) {
        SubmitPaymentResponse.Status status = response.getTransactionStatus();
        String transactionRequestId = response.getTransactionRequestID();
        String message = null;

        // The card dialog and the stored session are closed before the status is examined. For an
        // approved payment, fetchReceipt then stores a new session for the receipt request.
        cardDialog.dismiss();
        closeSession();

        switch (status) {
            case APPROVED:
                message = getString(R.string.msgCreditCardTransactionApproved);
                transactionApproved = true;
                try {
                    // A failure to start the receipt request is only reported; the approval
                    // message still shows.
                    fetchReceipt(transactionRequestId);
                } catch (MintegrateException e) {
                    CrashReporter.recordError(e);
                }
                break;
            case DECLINED:
                message = getString(R.string.msgCreditCardTransactionDeclined);
                break;
            case CANCELLED:
                message = getString(R.string.msgCreditCardTransactionCancelled);
                break;
            default:
                break;
        }

        // The result message is shown as a long toast centred on the screen.
        Toast toast = Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Used after a payment change. It shows the undo button unconditionally, replaces both copies,
     * refreshes the customer display and summary, then has the payment fragment show the change
     * and reset.
     */
    public void reloadOrder(Order order) {
        undoPaymentButton.setVisibility(View.VISIBLE);
        currentOrder = order;
        originalOrder = order.clone();
        refreshAllDisplays();
        orderFragment.showChangeAndReset();
    }
}
