/*
 * Runs the payment screen for one order. It reads the order from the launching intent, edits it in
 * place as order and keeps a clone in orderBackup, and hosts an OrderPaymentFragment, with an
 * OrderSummaryFragment beside it in the two-pane layout. Buttons and a popup menu open dialogs for
 * discount, surcharge, delivery fee, tax, gratuity, minimum charge, notes, customers and gift
 * cards; most of them recalculate the order with OrderCalculator and then either only redraw or
 * pass the order to the PaymentPresenter. The public apply, reload and set methods take orders
 * back from outside, re-clone orderBackup and refresh the fragments. paymentFragment is captured
 * in onAttachFragment, so code that uses it needs the fragments from initFragments to be attached
 * first.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog2.DecimalInputDialog;
import app.dialog2.GiftCardDialog;
import app.dialog2.GiftCardLogDialog;
import app.dialog2.GiftCardPaymentDialog;
import app.dialog2.GiftCardRechargeDialog;
import app.dialog2.GratuityDialog;
import app.dialog2.DiscountDialog;
import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderActions;
import app.dialog2.PaymentSelectDialog;
import app.dialog2.ServiceFeeDialog2;
import app.dialog2.TextInputDialog4;

import y1.OrderSummaryFragment;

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
import com.dormevo.ixvovex.fragment.OrderPaymentFragment;

import z1.PaymentPresenter;

import f2.ActivityNavigator;
import f2.MenuItemClickListener;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import dialog.BaseDialog;
import dialog.CancelableDialog;
import dialog.GenericDialogBase;
import dialog.ListDialog;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.ui.helpers.NumberFormatter;
import app.util2.AppUtils;
import calc.OrderTypeUtil;

import task.PrintTask;
import app.ui.helpers.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Payment screen for one order. The order is edited in place, and orderBackup is what goes back to
 * the caller on back. In the two-pane layout an OrderSummaryFragment sits beside the OrderPaymentFragment.
 */
public class OpOrderPaymentActivity extends BasePaymentActivity {

    /**
     * Surcharge choices for ServiceFeeDialog2, built in initOrderData with a placeholder entry at
     * index 0 ahead of the app's configured fees.
     */
    private List<ServiceFee> serviceFees;
    private POSPrinterSetting printerSetting;
    private boolean useMemberPrice;
    /**
     * True when the inflated layout shows the left frame; it decides whether the summary pane
     * exists and which buttons stay on the toolbar.
     */
    private boolean isTwoPane;
    /**
     * Set only by onAttachFragment, so it stays null until the fragment manager attaches the
     * payment fragment.
     */
    private OrderPaymentFragment paymentFragment;
    private Order order;
    private Button gratuityButton;
    private Button payLaterButton;
    private Button discountButton;
    private Button addNoteButton;
    private Button emailButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private Button subchargeButton;
    private Button splitButton;
    private Button taxButton;
    private Button minimumChargeButton;
    private Button deliveryFeeButton;
    private Button eInvoiceCustomerIdButton;
    private Button eInvoiceCustomerToolIdButton;
    private Button undoPaymentButton;
    /**
     * Discount choices for DiscountDialog; onCreate inserts an empty Discount at index 0.
     */
    private List<Discount> discounts;
    /**
     * A clone of order taken whenever the order is loaded or replaced; later edits to order do not
     * reach it, and it is what onBackPressed returns.
     */
    private Order orderBackup;
    private FragmentManager fragmentManager;
    /**
     * Supplied through setCashCloseOut; gift card top-ups and recharges read its id, so it must be
     * set before either runs.
     */
    private CashCloseOut cashCloseOut;

    // customers for the customer select dialog; a newly added customer is appended
    private List<Customer> customers;
    private boolean initialized = false;

    /** A customer added from the customer dialog comes back as request 6. */
    private final ActivityResultLauncher<Intent> customerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResult(6, result.getResultCode(), result.getData()));


    /**
     * Supplies the presenter for this screen, passing this activity so the presenter can call back
     * into it.
     */
    @Override
    protected PaymentPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    /**
     * Binds every toolbar button to this activity's onClick, which matches the clicked view by
     * identity. It must run after setContentView and before initButtonVisibility or
     * updateMenuVisibility, which dereference these fields.
     */
    private void initButtons() {
        backButton = findViewById(R.id.menu_back);
        splitButton = findViewById(R.id.menu_split);
        subchargeButton = findViewById(R.id.menu_subcharge);
        gratuityButton = findViewById(R.id.menu_gratuity);
        undoPaymentButton = findViewById(R.id.menu_undoPayment);
        deliveryFeeButton = findViewById(R.id.menu_delivery_fee);
        payLaterButton = findViewById(R.id.menu_payLater);
        taxButton = findViewById(R.id.menu_tax);
        discountButton = findViewById(R.id.menu_discount);
        minimumChargeButton = findViewById(R.id.menu_minimum_charge);
        addNoteButton = findViewById(R.id.menu_addNote);
        emailButton = findViewById(R.id.menu_email);
        moreButton = findViewById(R.id.menu_more);
        eInvoiceCustomerIdButton = findViewById(R.id.btnEInvoiceCustomerId);
        eInvoiceCustomerToolIdButton = findViewById(R.id.btnEinvoiceCustomerToolId);

        backButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        subchargeButton.setOnClickListener(this);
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
        eInvoiceCustomerIdButton.setOnClickListener(this);
        eInvoiceCustomerToolIdButton.setOnClickListener(this);
        // Both e-invoice buttons start hidden; the only code that shows either one is the other's
        // input dialog, when its value is cleared.
        eInvoiceCustomerIdButton.setVisibility(View.GONE);
        eInvoiceCustomerToolIdButton.setVisibility(View.GONE);
    }

    /**
     * Prepares the order for payment: the current user becomes the cashier, the end time is
     * stamped unless the status is 1, and the surcharge list is built.
     */
    private void initOrderData() {
        order.setCashierName(user.getAccount());
        if (order.getStatus() != 1) {
            order.setEndTime(DateUtils.getCurrentTime());
        }
        // service fee data, first value from this means not surcharge
        serviceFees = new ArrayList<>();
        serviceFees.add(0, new ServiceFee(getString(R.string.lbNoSurcharge)));
        serviceFees.addAll(app.getServiceFees());

        // Items are sorted in place on the order when the receipt-sort setting is on, so every
        // later display shows the sorted order.
        if (helper.isReceiptItemSort()){
            OrderItemUtils.sortByNameAndStatus(order.getOrderItems());
        }
    }

    /**
     * show customer choice screen.
     *
     * @param listCustomer show init data on his screen
     */
    private void showCustomerSelect(List<Customer> listCustomer, Customer scrollToCustomer) {
        // The launcher is handed to the dialog so a customer added from it comes back through
        // onActivityResult as request 6.
        OrderActions customerSelectDialog = new OrderActions(this, customerLauncher, order, listCustomer, scrollToCustomer);
        customerSelectDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order order) {
                // Promotions and member pricing are applied to the items before calculate, so the
                // totals are summed from the repriced items.
                AppUtils.applyPromotions(getPromotionDiscounts(), useMemberPrice, order.getOrderItems());
                OrderCalculator.applyMemberPricing(useMemberPrice, order, order.getOrderItems(),
                        getString(R.string.memberPrice));
                OrderCalculator.calculate(order, order.getOrderItems());
                // An order with a stored id (greater than 0) goes to the presenter to be saved; an
                // order without one only has its customer label and payment view refreshed here.
                if (order.getId() > 0) {
                    OpOrderPaymentActivity.this.presenter.saveOrder(order);
                }
                else{
                    showCustomerName(order);
                }
            }
        });
        customerSelectDialog.show();
    }

    /**
     * apply gift card payment: the card balance is first adjusted by the amounts
     * already paid with this card on the order, then the card detail is shown.
     */
    private void applyGiftCardPayment(GiftCard giftCard) {
        // for status 1, use the backup taken before the payments were cleared
        if (order.getStatus() == 1) {
            // Example: a card with balance 50 and a 20 payment already made with it. With status 1
            // the balance becomes 70 here, because onCreate emptied order's payment list while
            // orderBackup kept the 20. Otherwise the 20 is still in order's list, and the balance
            // shown becomes 30.
            for (OrderPayment orderPayment : orderBackup.getOrderPayments()) {
                if (orderPayment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(MoneyMath.addRounded(giftCard.getBalance(), orderPayment.getAmount()));
                }
            }
        } else {
            for (OrderPayment orderPayment : order.getOrderPayments()) {
                if (orderPayment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(giftCard.getBalance()
                            - orderPayment.getAmount());
                }
            }
        }

        GiftCardPaymentDialog detailDialog = new GiftCardPaymentDialog(this, order, giftCard);
        detailDialog.setPaymentListener(new GiftCardPaymentDialog.PaymentListener() {

            @Override
            public void onPayment(GiftCardLog log, OrderPayment orderPayment) {
                // The order's gift card log list is replaced, not appended to, so only this
                // payment's log travels with the order into completePayment.
                List<GiftCardLog> logs = new ArrayList<>();
                logs.add(log);
                order.setGiftCardLogs(logs);
                paymentFragment.completePayment(order, orderPayment);
            }
        });

        detailDialog.setCardListener(new GiftCardPaymentDialog.GiftCardListener() {

            @Override
            public void onCardSelected(final GiftCard giftCard) {
                // The top-up cash entry is tied to the current cash close-out. The last argument,
                // 1, is passed to the log dialog as it stands.
                final CashInOut cashInOut = new CashInOut();
                cashInOut.setCloseOutId(cashCloseOut.getId());
                GiftCardLogDialog topUpDialog = new GiftCardLogDialog(OpOrderPaymentActivity.this,
                        giftCard, cashInOut, 1);
                topUpDialog.setTitle(R.string.menuTopUp);

                topUpDialog.setListener(new GiftCardLogDialog.OkCancelResultListener<GiftCardLog>() {
                    @Override
                    public void onResult(GiftCardLog giftCardLog) {
                        presenter.topUpGiftCard(giftCard, giftCardLog, cashInOut);
                    }
                });
                topUpDialog.show();
            }
        });

        detailDialog.show();
    }


    /**
     * Lists the given payments; picking one asks the presenter to delete that payment from the
     * order.
     */
    private void showPaymentList(final Order order, List<OrderPayment> list) {
        PaymentSelectDialog dialog = new PaymentSelectDialog(this, list);
        dialog.setTitle(R.string.titlePaymentOrder);
        dialog.setListener(new ListenerBeanDialog.ResultListener<OrderPayment>() {
            @Override
            public void onResult(OrderPayment orderPayment) {
                presenter.deletePayment(order, orderPayment);
            }
        });
        dialog.show();
    }


    /**
     * show customer choice screen.
     *
     * @param customers show init data on his screen
     */
    public void showCustomerSelection(List<Customer> customers) {
        showCustomerSelect(customers, null);
    }

    /**
     * show gift card choice screen.
     *
     * @param giftCards show init data on his screen
     */
    public void showGiftCardSelection(final List<GiftCard> giftCards) {
        GiftCardDialog dialog = new GiftCardDialog(this, giftCards);
        dialog.setTitle(R.string.lbGiftCard);
        dialog.setListener(new GiftCardDialog.CardListener() {
            @Override
            public void onCardSelected(boolean isListClick, GiftCard giftCard) {
                // A click on a list entry pays with that card right away. Any other click opens
                // the recharge flow, which needs the right checked below.
                if (isListClick) {
                    applyGiftCardPayment(giftCard);
                    return;
                }
                // Right 1028 at level 1 gates the recharge dialog. Without it, the click only
                // shows the card-not-found message.
                if (app.hasRight(1028, 1)) {
                    GiftCardRechargeDialog dialog = new GiftCardRechargeDialog(OpOrderPaymentActivity.this,
                            giftCard, giftCards,cashCloseOut.getId());
                    dialog.setTitle(R.string.lbGiftCard);
                    dialog.setRechargeListener(new GiftCardRechargeDialog.RechargeListener() {
                        @Override
                        public void onSubmit(GiftCard newGiftCard, GiftCardLog log, CashInOut out) {
                            presenter.applyGiftCard(newGiftCard, log, out);
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(OpOrderPaymentActivity.this, R.string.errGiftCardNotFound,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns the clone taken when the order was last loaded, not the copy being edited.
     */
    public Order getOriginalOrder() {
        return orderBackup;
    }

    /**
     * Returns the working order that the dialogs change in place.
     */
    public Order getCurrentOrder() {
        return order;
    }

    /**
     * init button group.
     */
    private void initButtonVisibility() {
        // first process all buttons
        updateMenuVisibility(null);

        // Both branches start from the permission pass above, which only hides buttons. The
        // actions hidden in single-pane mode stay reachable through the popup menu that moreButton
        // opens.
        if (isTwoPane) {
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
     * Picks the label for the payment fragment's customer slot. A prepaid member shows the name
     * with the formatted prepaid amount in parentheses and passes that amount on. Any other
     * customer shows just the name. With no customer, the order's free-text name is used, or the
     * generic customer label when that is empty. It always ends with refreshPayment.
     */
    private void showCustomerName(Order order) {
        Customer customer = order.getCustomer();
        if (customer != null) {
            if (customer.getMemberTypeId() != 0){
                MemberType memberType = customer.getMemberType();
                if (memberType !=null && memberType.getIsPrepaid()){
                    paymentFragment.applyCustomer(customer.getName()
                                    + "(" + new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace()).format(customer.getPrepaidAmount()) + ")",
                            memberType.getIsPrepaid(), customer.getPrepaidAmount());
                }else{
                    paymentFragment.applyCustomer(customer.getName(), false, 0.0);
                }
            }else {
                paymentFragment.applyCustomer(customer.getName(), false, 0.0);
            }
        } else {
            if (TextUtils.isEmpty(order.getCustomerName())) {
                paymentFragment.applyCustomer(getString(R.string.customer), false, 0.0);
            }
            else{
                paymentFragment.applyCustomer(order.getCustomerName(), false, 0.0);
            }
        }
        refreshPayment();
    }

    private void showDeliveryFeeDialog() {
        // The dialog starts from the current fee and rounds input to the company's decimal places.
        DecimalInputDialog deliveryFeeDialog = new DecimalInputDialog(this, order.getDeliveryFee(), company.getDecimalPlace());
        deliveryFeeDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Float>() {
            @Override
            public void onSelected(Float deliveryFee) {
                // Unlike the discount, surcharge and minimum-charge paths, a delivery fee change
                // always goes to the presenter, with no local-only branch.
                order.setDeliveryFee(deliveryFee);
                OrderCalculator.calculate(order, order.getOrderItems());
                order.setLogEvent("updateDeliveryFee");
                presenter.updateOrder(order);
            }
        });
        deliveryFeeDialog.show();
    }

    /**
     * show discount dialog.
     */
    private void showDiscountDialog() {
        // The list includes the empty Discount that onCreate put at index 0.
        DiscountDialog discountDialog = new DiscountDialog(this, discounts, order);
        discountDialog.setTitle(R.string.titleDiscount);
        discountDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order order) {
                OrderCalculator.calculate(order, order.getOrderItems());
                // Orders that OrderTypeUtil reports as local-only are only redrawn. All others are
                // tagged with a log event name and sent to the presenter.
                if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
                    refreshPayment();
                } else {
                    order.setLogEvent("updateDiscount");
                    presenter.updateOrder(order);
                }
            }
        });
        discountDialog.show();
    }

    /**
     * The customer id and the customer tool id exclude each other on screen: entering one hides
     * the other's button, and clearing it shows that button again. The value is only set on the
     * in-memory order here; no presenter call is made.
     */
    private void showInvoiceCustomerIdDialog() {
        TextInputDialog4 dialog = new TextInputDialog4(this, order.getInvoiceCustomerId(), false);
        dialog.setTitle(R.string.invoiceCustomerId);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String data) {
                if(TextUtils.isEmpty(data)){
                    order.setInvoiceCustomerId("");
                    eInvoiceCustomerToolIdButton.setVisibility(View.VISIBLE);
                }else{
                    order.setInvoiceCustomerId(data);
                    eInvoiceCustomerToolIdButton.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * show gratuity dialog.
     */
    private void showGratuityDialog() {
        // The dialog works on a payment built by the fragment for this order, seeded with the
        // order's current gratuity fields.
        OrderPayment orderPayment = paymentFragment.buildPayment(order);
        orderPayment.setGratuityName(order.getGratuityName());
        orderPayment.setGratuityNote(order.getGratuityNote());
        orderPayment.setGratuityAmount(order.getGratuityAmount());
        orderPayment.setGratuityPercentage(order.getGratuityPercentage());
        // the payment amount excludes the current gratuity
        if (order.getGratuityAmount() != 0) {
            // Example: a built amount of 110 that includes a 10 gratuity is given to the dialog as
            // 100, so the dialog starts from the amount without the old gratuity.
            orderPayment.setAmount(MoneyMath.subtractRounded(orderPayment.getAmount(),
                    order.getGratuityAmount()));
        }
        GratuityDialog gratuityDialog = new GratuityDialog(this, orderPayment);
        gratuityDialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<OrderPayment>() {
            @Override
            public void onSelected(OrderPayment orderPayment) {
                // Only the four gratuity fields are copied back to the order. The order is then
                // recalculated and redrawn without a presenter save.
                order.setGratuityName(orderPayment.getGratuityName());
                order.setGratuityNote(orderPayment.getGratuityNote());
                order.setGratuityAmount(orderPayment.getGratuityAmount());
                order.setGratuityPercentage(orderPayment.getGratuityPercentage());
                OrderCalculator.calculate(order, order.getOrderItems());
                refreshPayment();
            }
        });
        gratuityDialog.show();
    }
    
    /**
     * Hides toolbar buttons and, when a popup menu is passed, removes the matching menu items,
     * based on order state, order-type permissions, user rights and settings. It never makes
     * anything visible, so running it again only hides more. Surcharge, delivery fee, tax and undo
     * have no menu items, so they are handled on the buttons alone.
     */
    private void updateMenuVisibility(Menu menu) {

        // if already paid once, then split function is disabled
        if (!order.getOrderPayments().isEmpty() || !FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 4)) {
            splitButton.setVisibility(View.GONE);
            if (menu != null){
                menu.removeItem(R.id.menuSplit);
            }
        }

        // if discount function is not allowed
        if (!FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 0)) {
            discountButton.setVisibility(View.GONE);
            if (menu != null){
                menu.removeItem(R.id.menuDiscount);
            }
        }
        // Surcharge and delivery fee share permission slot 1, so losing it hides both.
        if (!FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 1)) {
            subchargeButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
        }
        // if gratuity function is not allowed
        if (!FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 2)) {
            gratuityButton.setVisibility(View.GONE);
            if (menu != null){
                menu.removeItem(R.id.menuGratuity);
            }
        }

        // Tax needs tax enabled for the company as well as the order-type permission.
        if (!company.isTaxEnable() ||
                !FunctionPermissionUtil.checkOrderPermission(order.getOrderType(), 3)) {
            taxButton.setVisibility(View.GONE);
        }

        // delivery fee button only for order type 2
        if (order.getOrderType() != 2) {
            deliveryFeeButton.setVisibility(View.GONE);
        }

        // Undo is hidden for local-only orders and for orders with no payments to undo.
        if(OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus()) || order.getOrderPayments().isEmpty()){
            undoPaymentButton.setVisibility(View.GONE);
        }

        // Pay later is hidden if function id 12101 is present, if right 1020 at level 2 is
        // missing, or if the status is not 0.
        if (app.hasFunctionId(12101)
                || !app.hasRight(1020, 2)
                || order.getStatus() != 0) {
            payLaterButton.setVisibility(View.GONE);
            if (menu != null){
                menu.removeItem(R.id.menuPayLater);
            }
        }

        if (!helper.isEmailReceipt()) {
            emailButton.setVisibility(View.GONE);
            if (menu != null){
                menu.removeItem(R.id.menuEmail);
            }
        }

        if (order.getOrderType() != 0
                || helper.getMinimumCharge() == 0) {
            minimumChargeButton.setVisibility(View.GONE);
            if (menu != null){
                menu.removeItem(R.id.menuMinimum);
            }
        } else {
            // The order amount minus the order's own minimum-charge amount is compared with the
            // configured minimum. Example: with a configured minimum of 25, an amount of 30 and no
            // minimum charge, the result is 30, so the option is hidden. An amount of 25 that
            // includes a minimum charge of 5 gives 20, so the option stays available.
            double totalPaid = MoneyMath.subtractRounded(order.getAmount(),
                    order.getMinimumCharge());
            if (totalPaid >= helper.getMinimumCharge()) {
                minimumChargeButton.setVisibility(View.GONE);
                if (menu != null){
                    menu.removeItem(R.id.menuMinimum);
                }
            }
        }

    }

    /**
     * if set minimum charge.
     */
    private void toggleMinimumCharge() {
        // Works as an on/off switch keyed on minimumChargeSet. Zero turns it on with the
        // configured type and amount. Any other value turns it off by zeroing both the setting and
        // the charged amount. calculate then derives the new totals either way.
        if (order.getMinimumChargeSet() == 0f) {
            order.setMinimumChargeType(helper.getMinimumChargeType());
            order.setMinimumChargeSet(helper.getMinimumCharge());
        } else {
            order.setMinimumChargeSet(0f);
            order.setMinimumCharge(0f);
        }
        OrderCalculator.calculate(order, order.getOrderItems());
        if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
            refreshPayment();
        } else {
            order.setLogEvent("updateMinimumCharge");
            presenter.updateOrder(order);
        }
    }

    /**
     * pop up order note dialog.
     */
    private void showReceiptNoteDialog() {

        TextInputDialog4 receiptNoteDialog = new TextInputDialog4(this, order.getReceiptNote(), false);
        receiptNoteDialog.setTitle(R.string.dlgTitleReceiptNote);
        receiptNoteDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String data) {
                order.setReceiptNote(data);
                // For local-only orders the note only reaches the order sender and summary totals
                // through printOrder. Other orders are saved through the presenter's saveNote.
                if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
                    printOrder();
                } else {
                    presenter.saveNote(order);
                }
            }
        });
        receiptNoteDialog.show();
    }

    private void showPayLater() {
        // Pay later is refused with a message when the order has no customer attached.
        if (order.getCustomer() == null) {
            CancelableDialog.showTextResource(this, getTitle(), R.string.emptyCustomer);
        } else {
            presenter.payLaterOrder(order);
        }
    }

    /**
     * show service cherge dialog.
     */
    private void showServiceChargeDialog() {
        // The dialog picks from serviceFees, whose first entry is the no-surcharge placeholder.
        ServiceFeeDialog2 serviceChargeDialog = new ServiceFeeDialog2(this, order, serviceFees);
        serviceChargeDialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<Order>() {
            @Override
            public void onSelected(Order result) {
                // The listener recalculates the activity's own order field, not the result passed
                // in.
                OrderCalculator.calculate(order, order.getOrderItems());
                if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
                    refreshPayment();
                } else {
                    order.setLogEvent("updateServiceCharge");
                    presenter.updateOrder(order);
                }
            }
        });
        serviceChargeDialog.show();
    }

    /**
     * show tax dialog.
     */
    private void showTaxDialog() {

        // taxChoices and taxValues are built in parallel, so the index the list dialog returns
        // picks the tax status at the same position. Example: with tax 1 and tax 3 named and tax 2
        // blank, the choices are include, tax 1, tax 3, exclude, with values 0, 1, 3, 4; picking
        // index 2 sets tax status 3.
        final List<String> taxChoices = new ArrayList<>();
        final List<Integer> taxValues = new ArrayList<>();
        taxChoices.add(getString(R.string.taxesInclude));
        taxValues.add(0);
        if (!TextUtils.isEmpty(company.getTax1Name())) {
            taxChoices.add(company.getTax1Name());
            taxValues.add(1);
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            taxChoices.add(company.getTax2Name());
            taxValues.add(2);
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            taxChoices.add(company.getTax3Name());
            taxValues.add(3);
        }
        taxChoices.add(getString(R.string.taxesExclude));
        taxValues.add(4);
        String[] taxItems = taxChoices.toArray(new String[taxChoices.size()]);
        final ListDialog choiceDialog = new ListDialog(this, taxItems);
        choiceDialog.setOnSelectListener(new GenericDialogBase.OnSelectListener<Integer>() {
            @Override
            public void onSelect(Integer idx) {
                order.setTaxStatus(taxValues.get(idx));
                int orderType = order.getOrderType();
                // For order types 8 and 1 the totals are recalculated and shown, with no save.
                // All other types are recalculated and saved.
                if (orderType == 8
                        || orderType == 1) {
                    OrderCalculator.calculate(order, order.getOrderItems());
                    refreshPayment();
                } else {
                    OrderCalculator.calculate(order, order.getOrderItems());
                    presenter.saveTax(order);
                }
            }
        });
        choiceDialog.show();
    }

    /**
     * Works like showInvoiceCustomerIdDialog, for the customer tool id, with the two buttons'
     * roles swapped.
     */
    private void showInvoiceCustomerToolIdDialog() {
        TextInputDialog4 dialog = new TextInputDialog4(this, order.getInvoiceCustomerToolId(), false);
        dialog.setTitle(R.string.invoiceCustomerToolId);
        dialog.setOnSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
            @Override
            public void onSelected(String data) {
                if(TextUtils.isEmpty(data)){
                    order.setInvoiceCustomerToolId("");
                    eInvoiceCustomerIdButton.setVisibility(View.VISIBLE);
                }else{
                    order.setInvoiceCustomerToolId(data);
                    eInvoiceCustomerIdButton.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (isTwoPane) {
            // The two frames get their layout weights from settings before the fragments are
            // placed.
            float rightWeight = helper.getDisplayPaymentRightWeight();
            float leftWeight = helper.getDisplayPaymentLeftWeight();
            FrameLayout left = findViewById(R.id.leftFragment);
            left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, leftWeight));
            FrameLayout right = findViewById(R.id.rightFragment);
            right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, rightWeight));
            Fragment leftOrderFragment = new OrderSummaryFragment();
            Bundle args = new Bundle();
            // The summary fragment gets the order as a parcel under bundleOrder. Later changes are
            // pushed to it through refreshAllDisplays and printOrder.
            args.putParcelable("bundleOrder", order);
            leftOrderFragment.setArguments(args);
            ft.replace(R.id.leftFragment, leftOrderFragment);
        }
        // replace swaps out whatever each container holds. commit runs later, so paymentFragment
        // is only set once onAttachFragment fires.
        ft.replace(R.id.rightFragment, new OrderPaymentFragment());
        ft.commit();

    }

    /**
     * show order more popup action menu.
     *
     * @param container anchor view
     */
    private void showMorePopupMenu(View container) {
        // The menu is built each time it opens, then trimmed by updateMenuVisibility so it offers
        // only the actions the toolbar rules allow.
        PopupMenu popupMenu = new PopupMenu(this, container);
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(OpOrderPaymentActivity.this) {
            @Override
            protected void onItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == android.R.id.home) {
                    onBackPressed();
                } else if (itemId == R.id.menuSplit) {
                    ActivityNavigator.startSplit(OpOrderPaymentActivity.this, order);
                } else if (itemId == R.id.menuGratuity) {
                    showGratuityDialog();
                } else if (itemId == R.id.menuPayLater) {
                    showPayLater();
                } else if (itemId == R.id.menuDiscount) {
                    showDiscountDialog();
                } else if (itemId == R.id.menuNote) {
                    showReceiptNoteDialog();
                } else if (itemId == R.id.menuEmail) {
                    presenter.emailReceipt(company.getName()
                            + " - " + getString(R.string.lbReceipt), order);
                } else if (itemId == R.id.menuMinimum) {
                    toggleMinimumCharge();
                }
            }
        });
        popupMenu.getMenuInflater().inflate(R.menu.menu_btn_payment,
                popupMenu.getMenu());

        updateMenuVisibility(popupMenu.getMenu());
        popupMenu.show();
    }

    public void applyOrderWithPayments(Map<String, Object> outMap) {
        // Each of these three callbacks reads the order from the map's serviceData entry and
        // re-clones orderBackup. This one also hides undo when the order has no payments.
        order = (Order) outMap.get("serviceData");
        orderBackup = order.clone();
        if(order.getOrderPayments().isEmpty()){
            undoPaymentButton.setVisibility(View.GONE);
        }
        refreshPayment();
    }

    public void applyOrder(Map<String, Object> outMap) {
        order = (Order) outMap.get("serviceData");
        orderBackup = order.clone();
        refreshPayment();
    }

    public void applyOrderAndRefresh(Map<String, Object> outMap) {
        order = (Order) outMap.get("serviceData");
        orderBackup = order.clone();
        // Unlike applyOrder, this does not reset the payment fragment. It only sends the order out
        // and refreshes the summary totals through printOrder.
        printOrder();
    }

    /**
     * refresh payment.
     */
    private void refreshPayment() {
        // call the payment fragment's refresh method to refresh UI
        paymentFragment.resetForOrder(order);
        // Then pushes the same order to the order sender and, in two-pane mode, reloads the
        // summary pane.
        refreshAllDisplays();
    }

    /**
     * Sends the order through CfdOrderSender and, in two-pane mode, refreshes only the summary
     * totals, not the items or footer that refreshAllDisplays also reloads.
     */
    private void printOrder() {
        // refresh order view
        CfdOrderSender.sendOrder(this, helper, order);

        if (isTwoPane) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (fragment instanceof OrderSummaryFragment) {
                ((OrderSummaryFragment) fragment).refreshTotals();
            }
        }
    }

    public void printGiftCardTopUp(GiftCard giftCard, GiftCardLog log) {
        // When the default printer setting is enabled, two print jobs go to the shared thread pool
        // executor, one built from the printer setting and one for the gift card log. That
        // executor may run them in parallel.
        if (printerSetting.isEnable()) {
            new PrintTask(new PrinterSettingTask(this, printerSetting),
                    this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

            // print the gift card log
            GiftCardPrintTask printTask = new GiftCardPrintTask(this, printerSetting,
                    giftCard, log, getCurrentUser().getAccount());

            new PrintTask(printTask, this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        // The gift card payment dialog is shown for the card whether or not anything was printed.
        applyGiftCardPayment(giftCard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_payment);

        View leftView = findViewById(R.id.leftFragment);
        // Two-pane mode is detected from the inflated layout: it holds only when the left frame
        // exists and is visible.
        isTwoPane = leftView != null && leftView.getVisibility() == View.VISIBLE;

        printerSetting = app.getDefaultPrinterSetting();
        // The member-price flag comes from the separate-item setting and is fixed for this
        // screen's lifetime.
        useMemberPrice = helper.isSeparateItem();

        // get order information
        order = getIntent().getExtras().getParcelable("bundleOrder");
        if (order == null) {
            finish();
        }
        // The backup is cloned before the status-1 payment list is cleared, so orderBackup keeps
        // the original payments that applyGiftCardPayment and onBackPressed rely on.
        orderBackup = order.clone();

        // an order with status 1 starts with an empty payment list
        if (order.getStatus() == 1) {
            order.setOrderPayments(new ArrayList<OrderPayment>());
        }

        // init operation layout
        initOrderData();
        // initButtons must come before initButtonVisibility, which reads the button fields.
        initButtons();
        initButtonVisibility();

        // load data and discounts
        presenter.loadPrinterSetting(printerSetting.getId());
        // getDiscounts must return a list that accepts insertion, since a placeholder goes in at
        // index 0 next.
        discounts = presenter.getDiscounts();
        // first value means no discount
        discounts.add(0, new Discount());
        // A zero subtotal hides the adjustment, undo and pay-later buttons. This runs after
        // initButtonVisibility, so it can only hide more.
        if (order.getSubTotal() == 0) {
            discountButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            taxButton.setVisibility(View.GONE);
            subchargeButton.setVisibility(View.GONE);
            undoPaymentButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
        }
        // Fragments are added last, because OrderSummaryFragment receives the order as it stands at
        // this point.
        initFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This is also reached directly from customerLauncher with request 6. Any result other
        // than RESULT_OK is ignored.
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 7) {
            // Request 7 brings back a replacement order. It inherits the backup's goActivityNumber
            // so navigateAfterOrder still finds its target. The screen then restarts on it;
            // FLAG_ACTIVITY_FORWARD_RESULT passes the new instance's result to this activity's
            // caller, and finish removes this instance.
            order = intent.getExtras().getParcelable("bundleOrder");
            order.setGoActivityNumber(orderBackup.getGoActivityNumber());
            orderBackup = order;
            Intent orderIntent = new Intent(this, OpOrderPaymentActivity.class);
            orderIntent.putExtra("bundleOrder", order);
            orderIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(orderIntent);
            finish();
        } else if (requestCode == 6) {
            // The new customer is appended to customers, so setCustomers must have supplied a list
            // that accepts additions. The select dialog then reopens scrolled to that customer.
            Customer customer = intent.getExtras().getParcelable("bundleCustomer");
            customers.add(customer);
            showCustomerSelect(customers, customer);
        }

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Captures the payment fragment when it attaches. Until then paymentFragment is null, so
        // refreshPayment and showCustomerName must not run earlier.
        if (childFragment instanceof OrderPaymentFragment) {
            paymentFragment = (OrderPaymentFragment) childFragment;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", orderBackup);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click. The clicked view is then matched by identity
        // against the button fields.
        super.onClick(v);
        if (v == backButton) {
            onBackPressed();
        } else if (v == subchargeButton) {
            showServiceChargeDialog();
        } else if (v == deliveryFeeButton) {
            showDeliveryFeeDialog();
        } else if (v == splitButton) {
            ActivityNavigator.startSplit(this, order);
        } else if (v == gratuityButton) {
            showGratuityDialog();
        } else if (v == payLaterButton) {
            showPayLater();
        } else if (v == taxButton) {
            showTaxDialog();
        } else if (v == discountButton) {
            showDiscountDialog();
        } else if (v == addNoteButton) {
            showReceiptNoteDialog();
        } else if (v == emailButton) {
            // The email subject is the company name and the receipt label joined by a dash.
            presenter.emailReceipt(company.getName()
                    + " - " + getString(R.string.lbReceipt), order);
        } else if (v == minimumChargeButton) {
            toggleMinimumCharge();
        } else if (v == eInvoiceCustomerIdButton) {
            showInvoiceCustomerIdDialog();
        } else if (v == eInvoiceCustomerToolIdButton) {
            showInvoiceCustomerToolIdDialog();
        } else if (v == undoPaymentButton) {
            showPaymentList(order,order.getOrderPayments());
        } else if (v == moreButton) {
            showMorePopupMenu(moreButton);
        }
    }

    // Method: update activity when
    // receive a new order from service
    public void reloadOrder(Order order) {
        // Undo is made visible here without the checks updateMenuVisibility applies. Then the
        // order and its backup are replaced, every display is refreshed, and showChangeAndReset
        // updates the payment fragment.
        undoPaymentButton.setVisibility(View.VISIBLE);
        this.order = order;
        orderBackup = order.clone();
        refreshAllDisplays();
        paymentFragment.showChangeAndReset();
    }

    /**
     * Pushes the current order to CfdOrderSender. In two-pane mode it also makes the summary pane
     * reload its items, totals and footer; the instanceof check skips that while the left frame
     * holds no OrderSummaryFragment.
     */
    public void refreshAllDisplays() {
        CfdOrderSender.sendOrder(this, helper, order);

        if (isTwoPane) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (fragment instanceof OrderSummaryFragment) {
                OrderSummaryFragment leftOrderFragment = (OrderSummaryFragment) fragment;
                leftOrderFragment.reloadItems();
                leftOrderFragment.refreshTotals();
                leftOrderFragment.refreshFooter();
            }
        }
    }

    public void setCustomers(List<Customer> customers) {
        // The list is kept by reference, and onActivityResult appends to it.
        this.customers = customers;
    }

    public void setOrder(Order order) {
        this.order = order;
        // The backup is a clone, so later edits to the order do not appear in the backup.
        this.orderBackup = order.clone();
        // showCustomerName ends in refreshPayment, so the payment fragment must already be
        // attached.
        showCustomerName(order);
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }


    public void onTotalsUpdated(double amountNumpad, double totalPaid) {

    }

    public void navigateAfterOrder(Order order) {
        // Checks run in a fixed order and the first match wins: goActivityNumber 6, 9, 1, 4, 3,
        // then the action-after-payment setting, then goActivityNumber 5, then order types 1 and
        // 8, else the POS screen. Only the 6 and 9 branches finish this activity. Example:
        // goActivityNumber 5 with the action-after-payment setting on goes home, not to delivery.
        if (order.getGoActivityNumber() == 6) {
            ActivityNavigator.startTakeOutList(this);
            finish();
        } else if (order.getGoActivityNumber() == 9) {
            ActivityNavigator.startTableMap(this);
            finish();
        } else if (order.getGoActivityNumber() == 1) {
            ActivityNavigator.startPos(this);
        } else if (order.getGoActivityNumber() == 4) {
            ActivityNavigator.startFastPos(this);
        } else if (order.getGoActivityNumber() == 3) {
            ActivityNavigator.startSelfOrder(this);
        } else if (helper.isActionAfterPayment()) {
            ActivityNavigator.startHome(this);
        } else if (order.getGoActivityNumber() == 5) {
            ActivityNavigator.startDelivery(this);
        } else if (order.getOrderType()
                == 1) {
            // In table mode, order type 1 reopens the table whose id the settings hold; otherwise
            // it goes to the POS screen.
            if (helper.isTableMode()) {
                ActivityNavigator.openTable(this, helper.getTableId());
            } else {
                ActivityNavigator.startPos(this);
            }
        } else if (order.getOrderType()
                == 8) {
            ActivityNavigator.startFastPos(this);
        } else {
            ActivityNavigator.startPos(this);
        }
    }
}
