/*
 * Drives the tender step of checkout: keypad presses build a tendered amount, and the chosen
 * payment method reprices the order. The fields orderAmount, paymentsTotal, tenderedAmount and
 * balance are shared by every step: refreshAmounts resets all four from the current order, the
 * keypad and truncate key edit tenderedAmount, and each such edit is followed by updateBalance.
 * Checkout builds an OrderPayment from that state and moves any gratuity onto it. It then routes
 * the payment by order status and type to a presenter call, though some part payments are only
 * added to the order locally. The host activity is bound in onAttach and views in onCreateView;
 * onActivityCreated then fetches the presenter and builds the method rows before the first
 * refreshAmounts, because the default method chosen there feeds the repricing.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.ixvovex.ColorRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.BasePaymentActivity;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.CardSale;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.OrderCalculator;

import java.util.ArrayList;
import java.util.List;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;
import app.dialog2.ConfirmDialog;
import app.ui.PaymentConfirmListener;
import z1.PaymentPresenter;
import resources.ResourceIds;
import app.task.OrderPaymentTask;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.StringIds;
import app.util.TimeUtils;
import app.ui.helpers.ColorUtil;
import app.ui.helpers.DebouncedClickListener;

/** This Fragment is payment order. */
public class OrderPaymentFragment extends BaseCurrencyFragment implements View.OnClickListener {

    /**
     * Static accessors and call-throughs take the fragment as an argument and reach its private
     * fields and methods; the row click listener built in refreshPaymentMethods goes through them.
     */
    static double balanceOf(OrderPaymentFragment fragment) {
        return fragment.balance;
    }

    static BasePaymentActivity activityOf(OrderPaymentFragment fragment) {
        return fragment.paymentActivity;
    }

    static PaymentPresenter presenterOf(OrderPaymentFragment fragment) {
        return fragment.paymentService;
    }

    static double paymentsTotalOf(OrderPaymentFragment fragment) {
        return fragment.paymentsTotal;
    }

    static double tenderedAmountOf(OrderPaymentFragment fragment) {
        return fragment.tenderedAmount;
    }

    static double orderAmountOf(OrderPaymentFragment fragment) {
        return fragment.orderAmount;
    }

    /**
     * Stores the row that completePayment later highlights when it selects its gift-card method.
     */
    static void setGiftCardView(OrderPaymentFragment fragment, TextView view) {
        fragment.giftCardView = view;
    }

    static void callSelectMethod(OrderPaymentFragment fragment, PaymentMethod method, TextView view) {
        fragment.selectMethod(method, view);
    }

    static void callUpdateButtons(OrderPaymentFragment fragment) {
        fragment.updateButtons();
    }

    static void callRefreshAmounts(OrderPaymentFragment fragment) {
        fragment.refreshAmounts();
    }

    static void callSubmitPayment(OrderPaymentFragment fragment) {
        fragment.submitPayment();
    }

    private TextView mAmountDueText;
    private TextView mPaidSoFarText;
    private TextView mTenderedText;
    private TextView customerNameView;
    private TextView receiptButton;
    private TextView prepaidView;
    private TextView mChangeText;
    /**
     * Order amount after the last repricing with the selected method; refreshAmounts also writes
     * it back to the order.
     */
    private double orderAmount;
    /**
     * Sum of payments already recorded on the order, from OrderPricing.getPaidTotal.
     */
    private double paymentsTotal;
    /**
     * Amount being entered for this payment; the keypad, truncate, pay-full and customer selection
     * all replace it.
     */
    private double tenderedAmount;
    /**
     * Result of updateBalance; buildPayment treats a positive value as change to give back, and
     * finishPayment treats a negative value as a shortfall, that is, a part payment.
     */
    private double balance;
    private TextView roundToggleView;
    private TextView printButton;
    private Button checkoutButton;
    /**
     * True while keypad digits go after the decimal point; toggleDecimalMode turns it on, and
     * truncate or reset turn it off.
     */
    private boolean decimalMode;
    /**
     * Set by the pay-full key so that the next digit discards the prefilled amount instead of
     * extending it.
     */
    private boolean resetInput;
    /**
     * Set when a method is selected or after a local part payment; the next digit then starts from
     * 0 inside appendDigitToAmount.
     */
    private boolean clearOnNextInput;
    /**
     * Place value of the last fractional digit in decimal mode (1.0, 0.1 or 0.01). Outside decimal
     * mode, refreshAmounts seeds it from the order amount's decimals so that truncate knows which
     * place to drop first.
     */
    private double decimalStep;
    private LinearLayout paymentMethodContainer;
    /**
     * The type-5 method found while building rows; applyCustomer enables and selects it together
     * with prepaidView.
     */
    private PaymentMethod prepaidMethod;
    private POSPrinterSetting printerSetting;
    private List<PaymentMethod> paymentMethods;
    private PaymentPresenter paymentService;
    private TextView selectedMethodView;
    private TextView giftCardView;
    /**
     * Decides the cap in appendDigit and feeds repricing in refreshAmounts and finishPayment; it
     * is set only through selectMethod.
     */
    private PaymentMethod selectedMethod;
    private BasePaymentActivity paymentActivity;


    /**
     * Appends a type-4 method labelled with the gift-card string; a type-4 row opens the gift-card
     * flow instead of being selected directly.
     */
    private void addCashMethod(List<PaymentMethod> methods) {
        methods.add(new PaymentMethod(0, getString(ResourceIds.giftCard), 4, false, true, false, true));
    }

    /**
     * Unstyles the previous row and bolds the new one. Setting clearOnNextInput makes the first
     * digit after a method change start a fresh amount.
     */
    private void selectMethod(PaymentMethod payMethod, TextView methodView) {
        if (selectedMethodView != null) {
            selectedMethodView.setTextColor(ColorUtil.getThemeColorText(paymentActivity));
            selectedMethodView.setTextSize(16);
            selectedMethodView.setTypeface(Typeface.DEFAULT);
        }
        clearOnNextInput = true;
        methodView.setTextColor(resources.getColor(ColorIds.selected));
        methodView.setTextSize(18);
        methodView.setTypeface(Typeface.DEFAULT_BOLD);
        selectedMethodView = methodView;
        selectedMethod = payMethod;
    }

    /**
     * Only disables controls and never enables them, so a restriction lasts for the life of these
     * views. Print needs right 1005, and receipt needs item permission 7 for the order type. Both
     * need an enabled default printer, and checkout needs payment methods enabled in priceHelper.
     */
    private void updateButtons() {
        Order order = paymentActivity.getCurrentOrder();
        if (!app.hasRight(1005, 1)) {
            printButton.setEnabled(false);
        }
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 7)) {
            receiptButton.setEnabled(false);
        }
        if (printerSetting == null || !printerSetting.isEnable()) {
            receiptButton.setEnabled(false);
            printButton.setEnabled(false);
            printButton.setTextColor(resources.getColor(ColorRes.disabledText));
            receiptButton.setTextColor(resources.getColor(ColorRes.disabledText));
        }
        if (!priceHelper.isPaymentMethodEnable()) {
            checkoutButton.setEnabled(false);
            checkoutButton.setTextColor(resources.getColor(ColorRes.disabledText));
            checkoutButton.setBackgroundColor(resources.getColor(ColorIds.disabledBackground));
        }
    }

    /**
     * True when no item is a gift, including when the item list is empty; onClick uses it to block
     * customer selection.
     */
    private boolean hasNoGiftItems(Order order) {
        for (OrderItem item : order.getOrderItems()) {
            if (item.isGift()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reprices the order for the selected method, then resets tendered to the unpaid rest, so any
     * typed amount is lost. It runs at start, after method changes, after local part payments and
     * on reset.
     */
    private void refreshAmounts() {
        Order order = paymentActivity.getCurrentOrder();
        OrderCalculator.calculateWithMethod(order, order.getOrderItems(), selectedMethod);
        orderAmount = order.getAmount();
        paymentsTotal = OrderPricing.getPaidTotal(order.getOrderPayments());
        // The order amount's decimal count seeds the truncate step: 1 gives 0.1, 2 gives 0.01, and
        // any other count leaves the previous step.
        int decimals = MoneyMath.scaleOf(orderAmount);
        if (decimals == 1) {
            decimalStep = 0.1;
        } else if (decimals == 2) {
            decimalStep = 0.01;
        }
        // E.g. 80.00 due with 30.00 paid prefills 50.00 as tendered, and updateBalance then yields
        // a balance of 0.
        tenderedAmount = MoneyMath.subtractRounded(orderAmount, paymentsTotal);
        mTenderedText.setText(currencyFormat.format(tenderedAmount));
        mAmountDueText.setText(currencyFormat.format(orderAmount));
        mPaidSoFarText.setText(currencyFormat.format(paymentsTotal));
        mTenderedText.setText(currencyFormat.format(tenderedAmount));
        updateBalance();
        // Writes the repriced amount back so that the order matches the amount shown.
        order.setAmount(orderAmount);
    }

    /**
     * Works as a backspace on tendered: it drops the lowest entered place and moves decimalStep up
     * to match. Outside decimal mode with step 0.01, 12.34 becomes 12.3 (step 0.1), then 12 (step
     * 0), then 1, then 0.
     */
    private double truncateAmount(double value) {
        if (decimalMode) {
            // In decimal mode, a step of 0.1 or more (one fractional digit, or none since
            // toggling) drops the fraction and leaves decimal mode. A step of 0.01 drops only the
            // hundredths and stays in decimal mode.
            if (decimalStep >= 0.1) {
                decimalMode = false;
                // value * 10 / 10 equals value, so the cast just keeps the integer part.
                return (int) (value * 10 / 10);
            }
            if (decimalStep >= 0.01) {
                value = ((int) (value * 100 / 10)) / 10.0;
                decimalStep = 0.1;
            }
            return value;
        }
        if (decimalStep >= 0.1) {
            decimalStep = 0.0;
            return (int) (value * 10 / 10);
        }
        if (decimalStep >= 0.01) {
            decimalStep = 0.1;
            return ((int) (value * 100 / 10)) / 10.0;
        }
        // With step 0 the last integer digit is dropped, e.g. 123 becomes 12.
        return (int) (value / 10);
    }

    /**
     * A negative balance (shortfall) shows in the negative colour; zero or change shows in the
     * selected colour.
     */
    private void updateBalance() {
        balance = MoneyMath.addSubtractRounded(tenderedAmount, paymentsTotal, orderAmount);
        mChangeText.setText(currencyFormat.format(balance));
        if (balance >= 0) {
            mChangeText.setTextColor(resources.getColor(ColorIds.selected));
        } else {
            mChangeText.setTextColor(resources.getColor(ColorIds.negative));
        }
    }

    /**
     * In decimal mode each digit lowers the step one place and adds digit * step, so after the
     * decimal key, 12 then 5 then 3 gives 12.5 and then 12.53. A third fractional digit, or the 00
     * key (passed as 100), only shows the limit message and returns base unchanged.
     */
    private double appendDigitToAmount(double base, int digit) {
        if (clearOnNextInput) {
            base = 0.0;
            clearOnNextInput = false;
        }
        if (decimalMode) {
            if (decimalStep < 0.1 || digit >= 10) {
                Toast.makeText(paymentActivity, ResourceIds.msgDecimalLimit, Toast.LENGTH_LONG).show();
                return base;
            }
            decimalStep = decimalStep * 0.1;
            return base + decimalStep * digit;
        }
        // For whole-number entry, 0 multiplies by 10, 00 multiplies by 100, and other digits shift
        // in, e.g. 12 then 00 gives 1200. Starting from 0, the 00 key yields 0 rather than 100.
        int appended = digit;
        if (base == 0.0) {
            if (digit == 100) {
                appended = 0;
            }
            return base * 10 + appended;
        }
        if (digit == 100 || digit == 0) {
            if (digit == 0) {
                return base * 10;
            }
            return base * 100;
        }
        return base * 10 + digit;
    }

    private void appendDigit(int digit) {
        if (resetInput) {
            tenderedAmount = 0.0;
            resetInput = false;
        }
        // Once the amount has more than 13 digits, further keys are ignored.
        if (MoneyMath.digitCount(tenderedAmount) > 13) {
            return;
        }
        double newTendered = appendDigitToAmount(tenderedAmount, digit);
        int methodType = selectedMethod.getType();
        // Types 0 and 3 may exceed what is owed, leaving change. Any other type is capped at the
        // unpaid rest, e.g. with 20.00 left, typing 50 gives 20.00.
        if (methodType == 0 || methodType == 3) {
            tenderedAmount = newTendered;
        } else {
            tenderedAmount = Math.min(newTendered, orderAmount - paymentsTotal);
        }
        mTenderedText.setText(currencyFormat.format(tenderedAmount));
        updateBalance();
    }

    /**
     * For type 5, when the customer's member type is prepaid, a tendered amount above the
     * customer's prepaid amount is refused with a message and nothing is recorded. Otherwise the
     * payment is built from current state and passed to finishPayment.
     */
    private void submitPayment() {
        Order order = paymentActivity.getCurrentOrder();
        if (selectedMethod.getType() == 5) {
            Customer customer = order.getCustomer();
            MemberType memberType = customer.getMemberType();
            if (memberType != null
                    && memberType.getIsPrepaid() && customer.getPrepaidAmount() < tenderedAmount) {
                Toast.makeText(paymentActivity, ResourceIds.msgPrepaidNotEnough, Toast.LENGTH_LONG).show();
                return;
            }
        }
        OrderPayment payment = buildPayment(order);
        finishPayment(order, payment);
    }

    /**
     * Decides by balance. A shortfall with something tendered is a part payment, and a shortfall
     * with nothing tendered only asks for an amount. Zero or change is a full payment, confirmed
     * first when priceHelper requires it.
     */
    private void finishPayment(Order order, OrderPayment payment) {
        // Gratuity moves from the order onto this payment, unless this is a part payment with
        // nothing tendered, which records no payment. It is copied over, subtracted from the
        // payment's amount and paid amount, then cleared on the order, and the order is repriced.
        // E.g. 55.00 paid with 5.00 gratuity records 50.00.
        if (order.getGratuityAmount() != 0.0 && !(balance < 0 && tenderedAmount == 0.0)) {
            payment.setGratuityAmount(order.getGratuityAmount());
            payment.setGratuityPercentage(order.getGratuityPercentage());
            payment.setGratuityName(order.getGratuityName());
            payment.setGratuityNote(order.getGratuityNote());
            payment.setAmount(MoneyMath.subtractRounded(payment.getAmount(), order.getGratuityAmount()));
            payment.setPaidAmt(MoneyMath.subtractRounded(payment.getPaidAmt(), order.getGratuityAmount()));
            order.setGratuityAmount(0.0);
            order.setGratuityPercentage(0.0);
            order.setGratuityName("");
            order.setGratuityNote("");
            OrderCalculator.calculateWithMethod(order, order.getOrderItems(), selectedMethod);
        }

        if (balance < 0) {
            if (tenderedAmount == 0.0) {
                Toast.makeText(paymentActivity, StringIds.msgEnterAmount, Toast.LENGTH_LONG).show();
            } else {
                order.setPartialPayment(true);
                routePartialPayment(order, payment);
            }
        } else {
            order.setPartialPayment(false);
            if (priceHelper.isConfirmPay()) {
                confirmPayment(order, payment);
            } else {
                routePayment(order, payment);
            }
        }
    }

    /**
     * Enters decimal mode with step 1.0 so that the next digit lands in tenths. Pressing the key
     * again while in decimal mode with a nonzero amount does nothing, so the step is not reset
     * mid-fraction.
     */
    private void toggleDecimalMode() {
        if (decimalMode && tenderedAmount != 0.0) {
            return;
        }
        decimalMode = true;
        decimalStep = 1.0;
    }

    /**
     * Applies the same routing as routePayment; the static pay method reaches it from outside the
     * instance.
     */
    private void savePayment(Order order, OrderPayment payment) {
        routePayment(order, payment);
    }

    /**
     * Routes a full payment by order status and type. Status 1 goes to updatePayment with the
     * activity's original order. Status 4, which onActivityCreated labels as refund, goes straight
     * to refundOrder with no CardSale step. A type 1 or 8 order not in status 5 goes to
     * payNewOrder, and everything else goes to payOldOrder. In the lambdas, the second argument,
     * named paidOrder, is the OrderPayment.
     */
    private void routePayment(Order order, OrderPayment payment) {
        if (order.getStatus() == 1) {
            notifyCallback(order, payment, (updatedOrder, paidOrder) -> {
                // The presenter receives a clone of the order with this payment appended to its
                // payment list.
                Order paidCopy = updatedOrder.clone();
                paidCopy.getOrderPayments().add(payment);
                presenterOf(OrderPaymentFragment.this).updatePayment(paidCopy, activityOf(OrderPaymentFragment.this).getOriginalOrder(), payment);
            });
        } else if (order.getStatus() == 4) {
            Order paidCopy = order.clone();
            paidCopy.getOrderPayments().add(payment);
            paymentService.refundOrder(paidCopy, payment);
        } else if (order.getStatus() != 5
                && (order.getOrderType() == 1 || order.getOrderType() == 8)) {
            notifyCallback(order, payment, (updatedOrder, paidOrder) -> {
                Order paidCopy = updatedOrder.clone();
                paidCopy.getOrderPayments().add(payment);
                presenterOf(OrderPaymentFragment.this).payNewOrder(paidCopy, paidOrder);
            });
        } else {
            // Here the payment is passed alongside the order rather than appended to its list.
            notifyCallback(order, payment, (updatedOrder, paidOrder) -> presenterOf(OrderPaymentFragment.this).payOldOrder(updatedOrder, paidOrder));
        }
    }

    /**
     * Since && binds tighter than ||, the presenter path runs for status 5, or for an order whose
     * type is neither 1 nor 8 and whose status is neither 1 nor 4. In every other case the part
     * payment is only added to the order's list and the screen refreshes, with no presenter call
     * here.
     */
    private void routePartialPayment(Order order, OrderPayment payment) {
        if (order.getStatus() == 5 || order.getOrderType() != 1
                && order.getOrderType() != 8 && order.getStatus() != 1
                && order.getStatus() != 4) {
            notifyCallback(order, payment, (updatedOrder, paidOrder) -> presenterOf(OrderPaymentFragment.this).payPartial(updatedOrder, paidOrder));
        } else {
            order.getOrderPayments().add(payment);
            paymentActivity.refreshAllDisplays();
            // refreshAmounts, run inside showChangeAndReset, now counts this payment in
            // paymentsTotal and prefills the new unpaid rest.
            showChangeAndReset();
        }
    }

    /**
     * Runs the given action with the same order and payment: a card payment once the card terminal
     * approves it, any other payment at once.
     */
    private void notifyCallback(Order order, OrderPayment payment, PaymentCallback defaultAction) {
        CardSale.charge(paymentActivity, payment, () -> defaultAction.onPayment(order, payment));
    }

    /**
     * Rebuilds one row per method and reselects any default method, so a rebuild also returns the
     * prepaid row to disabled. If several methods are defaults, the last one stays selected.
     */
    private void refreshPaymentMethods() {
        paymentMethodContainer.removeAllViewsInLayout();
        for (int i = 0; i < paymentMethods.size(); i++) {
            PaymentMethod method = paymentMethods.get(i);
            View methodItem = paymentActivity.getLayoutInflater().inflate(LayoutRes.itemPaymentMethod, paymentMethodContainer, false);
            TextView methodName = (TextView) methodItem.findViewById(ViewIds.tvPaymentMethodName);
            methodName.setText(method.getName());
            methodName.setTextColor(ColorUtil.getThemeColorText(paymentActivity));
            methodName.setTextSize(16);
            methodName.setTypeface(Typeface.DEFAULT);
            // Type 5 starts disabled; applyCustomer enables it when the customer allows credit.
            if (method.getType() == 5) {
                prepaidMethod = method;
                prepaidView = methodName;
                methodName.setEnabled(false);
            }
            paymentMethodContainer.addView(methodItem);
            if (method.isBeDefault()) {
                selectMethod(method, methodName);
            }
            if (priceHelper.isPaymentMethodEnable()) {
                methodName.setOnClickListener(new DebouncedClickListener(resources) {
                    @Override
                    protected void onDebouncedClick() {
                        // A type-4 row is never selected here. It proceeds only with a positive
                        // tendered amount, or with zero tendered and nothing owed; otherwise it
                        // shows what remains. It then remembers the row and asks the presenter for
                        // gift cards, and completePayment later selects the method on this row.
                        if (method.getType() == 4) {
                            if (tenderedAmountOf(OrderPaymentFragment.this) < 0
                                    || tenderedAmountOf(OrderPaymentFragment.this) == 0 && balanceOf(OrderPaymentFragment.this) < 0) {
                                String message = getString(ResourceIds.msgRemaining);
                                OrderPaymentFragment fragment = OrderPaymentFragment.this;
                                message = String.format(message, fragment.currencyFormat.format(orderAmountOf(fragment) - paymentsTotalOf(OrderPaymentFragment.this)));
                                Toast.makeText(activityOf(OrderPaymentFragment.this), message, Toast.LENGTH_LONG).show();
                                return;
                            }
                            setGiftCardView(OrderPaymentFragment.this, methodName);
                            presenterOf(OrderPaymentFragment.this).loadGiftCards();
                        } else {
                            // Any other method is selected and the order repriced, which also
                            // replaces tendered with the new unpaid rest.
                            callSelectMethod(OrderPaymentFragment.this, method, methodName);
                            callRefreshAmounts(OrderPaymentFragment.this);
                            callUpdateButtons(OrderPaymentFragment.this);
                            activityOf(OrderPaymentFragment.this).refreshAllDisplays();
                        }
                    }
                });
            } else {
                // When payment methods are off in priceHelper, rows are greyed and take no clicks;
                // updateButtons disables checkout in the same case.
                methodName.setEnabled(false);
                methodName.setTextColor(resources.getColor(ColorRes.disabledText));
            }
        }
    }

    private void confirmPayment(final Order order, final OrderPayment payment) {
        // The listener receives this fragment, the order and the payment; nothing is routed until
        // it acts.
        ConfirmDialog.show(paymentActivity, ResourceIds.confirm, ResourceIds.msgConfirmPayment, new PaymentConfirmListener(this, order, payment));
    }

    public static void pay(OrderPaymentFragment fragment, Order order, OrderPayment payment) {
        fragment.savePayment(order, payment);
    }

    /**
     * Complete payment with a new payment of given amount.
     *
     * @param payment payment
     */
    public void completePayment(Order order, OrderPayment payment) {
        // Takes tendered from the incoming payment's paid amount and selects a fresh type-4 method
        // on giftCardView. giftCardView must therefore already be set by a gift-card row click.
        // The usual gratuity handling and routing then run in finishPayment.
        tenderedAmount = payment.getPaidAmt();
        updateBalance();
        PaymentMethod cash = new PaymentMethod(0, getString(ResourceIds.giftCard), 4, false, true, false, true);
        selectMethod(cash, giftCardView);
        finishPayment(order, payment);
    }

    public void showChangeAndReset() {
        // Reports the rest after this tender, e.g. 50.00 due, 0 paid and 20.00 tendered shows
        // 30.00. paymentsTotal still holds the old sum here; refreshAmounts then recounts it, and
        // the next digit starts a new amount.
        String message = String.format(getString(ResourceIds.msgRemaining)
                , currencyFormat.format(orderAmount - paymentsTotal - tenderedAmount));
        Toast.makeText(paymentActivity, message, Toast.LENGTH_LONG).show();
        refreshAmounts();
        decimalMode = false;
        clearOnNextInput = true;
    }

    /**
     * Clears the gift-card logs and the drawer flag, rebuilds the method rows (reselecting the
     * default) and reprices. Repricing prefills tendered with the unpaid rest despite the zero set
     * just before. An empty customer name shows the placeholder text.
     */
    public void resetForOrder(Order order) {
        decimalMode = false;
        tenderedAmount = 0.0;
        refreshPaymentMethods();
        order.getGiftCardLogs().clear();
        order.setOpenDrawer(false);
        refreshAmounts();
        updateButtons();
        String customerName = order.getCustomerName();
        if (TextUtils.isEmpty(customerName)) {
            customerNameView.setText(getString(ResourceIds.customer));
        } else {
            customerNameView.setText(customerName);
        }
    }


    /**
     * Generate the payment.
     *
     * @param order order
     * @return order payment
     */
    public OrderPayment buildPayment(Order order) {
        // Paid is everything tendered, and amount is the part that settles the order. E.g. 50.00
        // tendered on 37.50 due gives change 12.50 and amount 37.50. With a shortfall or an exact
        // tender, amount equals tendered and no change is set.
        OrderPayment payment = new OrderPayment();
        payment.setCashierName(paymentActivity.getCurrentUser().getAccount());
        payment.setOrderId(order.getId());
        payment.setPaymentMethodName(selectedMethod.getName());
        payment.setPaymentMethodType(selectedMethod.getType());
        payment.setPaidAmt(tenderedAmount);
        if (balance > 0) {
            payment.setChangeAmt(balance);
            payment.setAmount(MoneyMath.subtractRounded(tenderedAmount, balance));
        } else {
            payment.setAmount(tenderedAmount);
        }

        // The drawer flag follows the selected method and is stored on the order, not on the
        // payment.
        order.setOpenDrawer(selectedMethod.isOpenDrawer());
        payment.setPaymentTime(TimeUtils.getCurrentTime());
        return payment;
    }

    public void applyCustomer(String name, boolean allowsCredit, double remaining) {
        // If allowsCredit, the prepaid row is enabled and selected. Otherwise the rows are
        // rebuilt, which disables it again and reselects the default. Without a type-5 method,
        // only the name changes.
        customerNameView.setText(name);
        if (prepaidView != null) {
            if (allowsCredit) {
                prepaidView.setEnabled(true);
                selectMethod(prepaidMethod, prepaidView);
            } else {
                refreshPaymentMethods();
            }
            // Runs only when a prepaid method exists. Tendered becomes the unpaid rest, for a
            // prepaid customer capped at remaining, e.g. 40.00 due with 25.00 remaining gives 25.00.
            tenderedAmount = MoneyMath.subtractRounded(orderAmount, paymentsTotal);
            if (allowsCredit && tenderedAmount > remaining) {
                tenderedAmount = remaining;
            }
            mTenderedText.setText(currencyFormat.format(tenderedAmount));
            updateBalance();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter comes from the activity, so onAttach must already have run.
        paymentService = paymentActivity.getPresenter();
        // The decimal key is wired only when the company uses decimal places; otherwise it does
        // nothing and entry stays in whole numbers.
        if (company.getDecimalPlace() > 0) {
            roundToggleView.setOnClickListener(this);
        }
        printerSetting = app.getDefaultPrinterSetting();

        // With right 1028, each method is cloned into a new list and the type-4 gift-card entry is
        // added there, not to the list app returns. Without that right, app's list is used
        // unchanged.
        if (app.hasRight(1028, 8)) {
            paymentMethods = new ArrayList<>();
            for (PaymentMethod item : app.getPaymentMethods()) {
                paymentMethods.add(item.clone());
            }
            addCashMethod(paymentMethods);
        } else {
            paymentMethods = app.getPaymentMethods();
        }

        // Rows are built first because they pick the default method that refreshAmounts reprices
        // with and that appendDigit reads.
        refreshPaymentMethods();
        refreshAmounts();
        updateButtons();

        Order order = paymentActivity.getCurrentOrder();
        String customerName = order.getCustomerName();
        if (!TextUtils.isEmpty(customerName)) {
            customerNameView.setText(customerName);
        }

        // Status 4 relabels checkout as refund and locks the customer row.
        if (paymentActivity.getCurrentOrder().getStatus() == 4) {
            checkoutButton.setText(ResourceIds.refund);
            customerNameView.setEnabled(false);
            customerNameView.setTextColor(resources.getColor(ColorRes.disabledText));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be one of the older payment screens (BasePaymentActivity); any other
        // activity fails this cast.
        this.paymentActivity = (BasePaymentActivity) activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Digit keys pass 0 to 9, and the 00 key passes 100, which appendDigitToAmount handles
        // separately.
        if (id == ViewIds.btnNum0) {
            appendDigit(0);
        } else if (id == ViewIds.btnNum00) {
            appendDigit(100);
        } else if (id == ViewIds.btnNum1) {
            appendDigit(1);
        } else if (id == ViewIds.btnNum2) {
            appendDigit(2);
        } else if (id == ViewIds.btnNum3) {
            appendDigit(3);
        } else if (id == ViewIds.btnNum4) {
            appendDigit(4);
        } else if (id == ViewIds.btnNum5) {
            appendDigit(5);
        } else if (id == ViewIds.btnNum6) {
            appendDigit(6);
        } else if (id == ViewIds.btnNum7) {
            appendDigit(7);
        } else if (id == ViewIds.btnNum8) {
            appendDigit(8);
        } else if (id == ViewIds.btnNum9) {
            appendDigit(9);
        } else if (id == ViewIds.btnDecimal) {
            toggleDecimalMode();
        } else if (id == ViewIds.btnReset) {
            Order order = paymentActivity.getCurrentOrder();
            // Reset drops recorded payments only when OrderItemUtils.shouldPrint returns true for
            // this type and status; otherwise earlier part payments stay.
            if (OrderItemUtils.shouldPrint(order.getOrderType(), order.getStatus())) {
                paymentsTotal = 0.0;
                order.getOrderPayments().clear();
            }
            resetForOrder(order);
            paymentActivity.refreshAllDisplays();
        } else if (id == ViewIds.btnTruncate) {
            // Truncate does nothing while tendered is zero.
            if (tenderedAmount != 0.0) {
                tenderedAmount = truncateAmount(tenderedAmount);
                mTenderedText.setText(currencyFormat.format(tenderedAmount));
                updateBalance();
            }
        } else if (id == ViewIds.btnPayFull) {
            // Pay full fills in the unpaid rest and sets resetInput so that typing afterwards
            // starts fresh.
            tenderedAmount = MoneyMath.subtractRounded(orderAmount, paymentsTotal);
            mTenderedText.setText(currencyFormat.format(tenderedAmount));
            updateBalance();
            resetInput = true;
        } else if (id == ViewIds.btnReceipt) {
            // The receipt prints from a clone priced with OrderCalculator.calculate rather than
            // the method-aware call, and the print runs on the thread pool.
            Order order = paymentActivity.getCurrentOrder().clone();
            OrderCalculator.calculate(order, order.getOrderItems());
            order.setPrintReceipt(true);
            new OrderPaymentTask(new PrintOrderTask(paymentActivity, order, order.getOrderItems(), 1, false), paymentActivity, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (id == ViewIds.tvCustomer) {
            // A customer cannot be chosen while the order has gift items.
            if (hasNoGiftItems(paymentActivity.getCurrentOrder())) {
                paymentService.loadCustomers();
            } else {
                Toast.makeText(paymentActivity, ResourceIds.msgGiftItemNoCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (id == ViewIds.btnPrint) {
            paymentService.printReceipt(printerSetting);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The decimal key is found here, but its listener is added only in onActivityCreated.
        View rootView = inflater.inflate(LayoutRes.fragmentOrderPayment, container, false);
        paymentMethodContainer = (LinearLayout) rootView.findViewById(ViewIds.layoutPaymentMethods);
        mAmountDueText = (TextView) rootView.findViewById(ViewIds.tvOrderAmount);
        mTenderedText = (TextView) rootView.findViewById(ViewIds.tvTendered);
        mPaidSoFarText = (TextView) rootView.findViewById(ViewIds.tvPaid);
        mChangeText = (TextView) rootView.findViewById(ViewIds.tvChange);
        TextView btn0 = (TextView) rootView.findViewById(ViewIds.btnNum0);
        TextView btn00 = (TextView) rootView.findViewById(ViewIds.btnNum00);
        TextView btn1 = (TextView) rootView.findViewById(ViewIds.btnNum1);
        TextView btn2 = (TextView) rootView.findViewById(ViewIds.btnNum2);
        TextView btn3 = (TextView) rootView.findViewById(ViewIds.btnNum3);
        TextView btn4 = (TextView) rootView.findViewById(ViewIds.btnNum4);
        TextView btn5 = (TextView) rootView.findViewById(ViewIds.btnNum5);
        TextView btn6 = (TextView) rootView.findViewById(ViewIds.btnNum6);
        TextView btn7 = (TextView) rootView.findViewById(ViewIds.btnNum7);
        TextView btn8 = (TextView) rootView.findViewById(ViewIds.btnNum8);
        TextView btn9 = (TextView) rootView.findViewById(ViewIds.btnNum9);
        TextView resetButton = (TextView) rootView.findViewById(ViewIds.btnReset);
        roundToggleView = (TextView) rootView.findViewById(ViewIds.btnDecimal);
        printButton = (TextView) rootView.findViewById(ViewIds.btnPrint);
        checkoutButton = (Button) rootView.findViewById(ViewIds.btnCheckout);
        customerNameView = (TextView) rootView.findViewById(ViewIds.tvCustomer);
        receiptButton = (TextView) rootView.findViewById(ViewIds.btnReceipt);
        TextView payFullButton = (TextView) rootView.findViewById(ViewIds.btnPayFull);
        Button truncateButton = (Button) rootView.findViewById(ViewIds.btnTruncate);
        //register Listener
        btn0.setOnClickListener(this);
        btn00.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        truncateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // Checkout alone uses a debounced listener, and it goes straight to submitPayment.
        checkoutButton.setOnClickListener(new com.dormevo.ixvovex.util.DebouncedClickListener() {
            @Override
            public void onDebouncedClick() {
                callSubmitPayment(OrderPaymentFragment.this);
            }
        });
        receiptButton.setOnClickListener(this);
        customerNameView.setOnClickListener(this);
        printButton.setOnClickListener(this);
        payFullButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * notifyCallback runs this with the order and its new payment.
     */
    interface PaymentCallback {
        void onPayment(Order order, OrderPayment payment);
    }
}
