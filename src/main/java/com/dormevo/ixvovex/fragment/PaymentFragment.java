/*
 * Drives the payment keypad screen of OrderPaymentActivity: it shows the order total, earlier
 * payments, the amount being keyed and the change, and turns the keyed amount into an
 * OrderPayment. Key presses go through onClick to appendDigit and computeInput, which update
 * paidAmount, after which refreshChange recomputes changeAmount against orderTotal and
 * paymentsTotal. The pay button runs submitPayment, buildPayment and dispatchPayment, which choose
 * between a partial payment and a full one, optionally behind a confirm dialog. The order's status
 * and type then pick the presenter call in routeByStatus or partialPayment, mostly after
 * runCallback's card step. paymentActivity is set in onAttach and every other method depends on
 * it.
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
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OrderPaymentActivity;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.CardSale;
import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.DebouncedClickListener;

import res.Strings;
import app.task.OrderPaymentTask;
import com.dormevo.ixvovex.ColorRes;
import app.common.CommonStrings;
import dialog.ButtonDialog;
import app.util.ColorUtil;
import app.util.SafeClickListener;
import app.order.util.MoneyMath;
import calc.OrderTypeUtil;
import app.ui.helpers.DateUtils;
import app.settings.OrderPaymentCallback;
import app.presenter.PaymentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields app, helper, company, resources and currencyFormat are not declared in this class, so
 * they come from BaseActivityFragment.
 */
public class PaymentFragment extends BaseActivityFragment implements View.OnClickListener {

    private LinearLayout methodContainer;

    private TextView totalView;

    private TextView paidView;

    private TextView paymentsView;

    private TextView changeView;

    private Button payButton;

    private List<PaymentMethod> paymentMethods;

    private TextView selectedMethodView;

    private PaymentMethod selectedMethod;

    private PaymentMethod prepaidMethod;

    /**
     * Starts disabled in refreshMethodButtons and is enabled only by setCustomerInfo for a prepaid
     * customer.
     */
    private TextView prepaidButton;

    /**
     * Remembered when a type 4 method is clicked, so that applyPaymentResult can highlight that
     * view afterwards.
     */
    private TextView cashButton;

    private PaymentPresenter presenter;

    /**
     * The order amount as last calculated with the selected payment method.
     */
    private double orderTotal;

    private OrderPaymentActivity paymentActivity;

    private TextView customerNameView;

    /**
     * Amount shown on the keypad display for the payment being entered; refreshTotals fills it
     * with the unpaid remainder.
     */
    private double paidAmount;

    /**
     * Set only by refreshChange; a negative value makes dispatchPayment treat the entry as a
     * partial payment.
     */
    private double changeAmount;

    /**
     * Consumed by computeInput, so the next key press replaces the displayed amount instead of
     * extending it.
     */
    private boolean resetInput;

    /**
     * Set by the remaining-amount button; appendDigit consumes it to zero paidAmount before the
     * next digit.
     */
    private boolean clearOnInput;

    private TextView printReceiptButton;

    private TextView fractionButton;

    private TextView printerButton;

    private POSPrinterSetting printerSetting;

    /**
     * When true, digits are added after the decimal point instead of shifting the whole amount
     * left.
     */
    private boolean fractionMode;

    /**
     * Sum of the payments already on the order, read from OrderCalculator.getPaidTotal.
     */
    private double paymentsTotal;

    /**
     * Place value of the last decimal digit typed: 1.0 right after the fraction key, then 0.1,
     * then 0.01. refreshTotals and roundAmount also change it.
     */
    private double decimalStep;

    /**
     * Implemented by anonymous classes in routeByStatus and partialPayment and run by runCallback.
     */
    interface PaymentCallback {
        /**
         * Execute after payment is validated.
         *
         * @param order order object
         * @param payment payment object
         */
        void execute(Order order, OrderPayment payment);
    }

    /**
     * Add a default payment method.
     *
     * @param paymentMethods list of payment methods
     */
    private void addCashMethod(List<PaymentMethod> paymentMethods) {
        String methodName = getString(Strings.defaultPaymentMethod);
        // Appended after the configured methods, so it is the last button in the method row;
        // applyPaymentResult builds a method with the same arguments.
        paymentMethods.add(new PaymentMethod(0, methodName, 4, false, true,
                false, true));
    }

    /**
     * Select the payment method.
     *
     * @param method   selected payment method
     * @param textView the view that is binding the payment method
     */
    private void selectMethod(PaymentMethod method, TextView textView) {
        // the previous selected payment method
        if (selectedMethodView != null) {
            // change the back color.
            selectedMethodView.setTextColor(ColorUtil.getPrimaryColor(paymentActivity));
            selectedMethodView.setTextSize(16);
            selectedMethodView.setTypeface(Typeface.DEFAULT);
        }

        // The first digit typed after switching method starts a new amount rather than appending
        // to the one shown.
        resetInput = true;
        // change the check method text color.
        textView.setTextColor(resources.getColor(ColorRes.highlight));
        textView.setTextSize(18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // Only one view is highlighted at a time; the stored view is restyled to normal on the
        // next call.
        selectedMethodView = textView;
        selectedMethod = method;
    }

    /**
     * in order to get some button states.
     */
    private void updateButtonStates() {
        // Each branch only disables controls and none enables them. printerSetting must be loaded
        // first, as onActivityCreated does.
        Order order = paymentActivity.getOrder();
        // for those option items that don't have permission, disable buttons.
        if (!app.hasRight(1005, 1)) {
            printerButton.setEnabled(false);
        }
        // disable print receipt button if the order type doesn't allow it.
        if (!FunctionPermissionUtil.checkItemPermission(order.getOrderType(), 7)) {
            printReceiptButton.setEnabled(false);
        }
        // if printer setting is null or not enabled,then disable button.
        if (printerSetting == null || !printerSetting.isEnable()) {
            printReceiptButton.setEnabled(false);
            printerButton.setEnabled(false);
            printerButton.setTextColor(resources.getColor(ColorIds.disabledText));
            printReceiptButton.setTextColor(resources.getColor(ColorIds.disabledText));
        }
        // if not enable payment.
        if (!helper.isPaymentMethodEnable()) {
            payButton.setEnabled(false);
            payButton.setTextColor(resources.getColor(ColorIds.disabledText));
            payButton.setBackgroundColor(resources.getColor(ColorRes.disabledBackground));
        }
    }

    /**
     * check if there is no gift items.
     *
     * @param order order object
     */
    private boolean noGiftItems(Order order) {
        // An empty item list gives true; the loop stops at the first gift item.
        boolean result = true;
        // check every items
        for (OrderItem item : order.getOrderItems()) {
            if (item.isGift()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Recalculate the order and payment totals, then update UI.
     */
    private void refreshTotals() {
        Order order = paymentActivity.getOrder();
        // The selected method is an input to this calculation, which is why a method click calls
        // refreshTotals again.
        OrderCalculator.calculateWithMethod(order, order.getOrderItems(), selectedMethod);
        orderTotal = order.getAmount();
        paymentsTotal = OrderCalculator.getPaidTotal(order.getOrderPayments());

        // check if allow decimal unit payment.
        int decimalPlace = MoneyMath.scaleOf(orderTotal);
        // Scale 1 gives a step of 0.1 and scale 2 gives 0.01; any other scale leaves decimalStep
        // unchanged. Example: a total of 12.5 gives 0.1.
        if (decimalPlace == 1) {
            decimalStep = 0.1;
        } else if (decimalPlace == 2) {
            decimalStep = 0.01;
        }

        // if current order has payments,
        // retrieve unpaid amount from order amount and payment amount.
        paidAmount = MoneyMath.subtractRounded(orderTotal, paymentsTotal);

        // Example: a total of 25.50 with 10.00 already paid puts 15.50 on the display.
        // refreshChange runs after paidAmount and paymentsTotal are updated because it reads both.
        paidView.setText(currencyFormat.format(paidAmount));
        totalView.setText(currencyFormat.format(orderTotal));
        paymentsView.setText(currencyFormat.format(paymentsTotal));
        paidView.setText(currencyFormat.format(paidAmount));
        refreshChange();
        // Writes the total calculated with the selected method back onto the order.
        order.setAmount(orderTotal);
    }

    /**
     * Round the total value.
     *
     * @param total total value
     */
    private double roundAmount(double total) {
        // Removes the last entered digit and moves decimalStep back one place. In fraction mode
        // with a step of 1.0 or 0.1, 12.7 becomes 12 and fraction mode ends. With a step of 0.01,
        // 12.34 becomes (int)123.4 / 10 = 12.3 and the step returns to 0.1.
        if (fractionMode) {
            if (decimalStep >= 0.1) {
                fractionMode = false;
                total = (int) (10 * total / 10);
            } else if (decimalStep >= 0.01) {
                decimalStep = 0.1;
                total = (int) (100 * total / 10);
                total = total / 10;
            }
        } else {
            // Outside fraction mode, a step of 0.1 or more truncates to a whole number and sets
            // the step to 0. With a step below 0.01 the whole number loses its last digit, for
            // example 125 becomes (int)12.5 = 12.
            if (decimalStep >= 0.1) {
                decimalStep = 0;
                total = (int) (10 * total / 10);
            } else if (decimalStep >= 0.01) {
                decimalStep = 0.1;
                total = (int) (100 * total / 10);
                total = total / 10;
            } else {
                total = (int) (total / 10);
            }
        }
        return total;
    }

    /**
     * Update change amount, then update UI.
     */
    private void refreshChange() {
        // calculate change amount by current paid input amount.
        changeAmount = MoneyMath.addSubtractRounded(paidAmount, paymentsTotal, orderTotal);
        // Built from paidAmount, paymentsTotal and orderTotal. Zero or more is shown in the
        // highlight colour and a negative result in the negative colour.
        changeView.setText(currencyFormat.format(changeAmount));
        if (changeAmount >= 0) {
            changeView.setTextColor(resources.getColor(ColorRes.highlight));
        } else {
            changeView.setTextColor(resources.getColor(ColorRes.negative));
        }
    }

    /**
     * Input payment amount of button clicked.
     *
     * @param amt amount input
     */
    private void appendDigit(int amt) {
        // restart to input, if previous payment has already paid
        if (clearOnInput) {
            // Runs after the remaining-amount button, so a digit typed then starts a fresh amount.
            paidAmount = 0;
            clearOnInput = false;
        }
        // check if total amount exceed limit
        if (MoneyMath.digitCount(paidAmount) <= 13) {
            double newPaidAmount = computeInput(paidAmount, amt);
            // Types 0 and 3 accept any amount, which can leave change. Every other type is capped
            // at the unpaid remainder. Example: with 30 remaining, typing 45 for a type 1 method
            // leaves 30.
            switch (selectedMethod.getType()) {
                case 0:
                case 3:
                    paidAmount = newPaidAmount;
                    break;
                default:
                    // other methods cannot pay more than the remaining amount.
                    double left = orderTotal - paymentsTotal;
                    paidAmount = Math.min(newPaidAmount, left);
                    break;

            }

            paidView.setText(currencyFormat.format(paidAmount));

            refreshChange();
        }
    }

    private void submitPayment() {
        Order order = paymentActivity.getOrder();

        // For a type 5 method, a prepaid member whose balance is below the keyed amount gets a
        // message and no payment is built.
        if (selectedMethod.getType() == 5) {
            Customer customer = order.getCustomer();
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsPrepaid() &&
                    customer.getPrepaidAmount() < paidAmount) {
                Toast.makeText(paymentActivity, Strings.msgPrepaidAmountNotEnough,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // buildPayment reads paidAmount, changeAmount and selectedMethod, so the keypad state at
        // the moment of the click is what gets recorded.
        OrderPayment orderPayment = buildPayment(order);
        dispatchPayment(order, orderPayment);
    }

    /**
     * @param amt  input amount.
     * @param type 0 - 9 it's number. 100 for double 0.
     * @return new amount
     */
    private double computeInput(double amt, int type) {
        // Set by selectMethod and showRemainingAndReset, so the first key press afterwards starts
        // from zero.
        if (resetInput) {
            amt = 0;
            resetInput = false;
        }
        if (fractionMode) {
            // Each digit moves the step down one place before it is added. Example: 12 with step
            // 1.0, then 5 gives step 0.1 and 12.5, then 3 gives step 0.01 and 12.53. A further
            // digit, or the 00 key, gets the cannot-edit-decimal message and leaves the amount
            // unchanged.
            if (decimalStep >= 0.1 && type < 10) {
                decimalStep = decimalStep * 0.1;
                amt = amt + decimalStep * type;
            } else {
                Toast.makeText(paymentActivity, Strings.msgCannotEditDecimal,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // A digit from 1 to 9 shifts the amount left and adds it: 12 then 7 gives 127. On a
            // zero amount the 00 key counts as 0, so the display stays at 0 rather than adding a
            // second zero.
            if ((type != 100 && type != 0) || amt == 0) {
                //when amt=0， Don't input direct 0 and double 0
                if (amt == 0 && type == 100) {
                    type = 0;
                }
                amt = 10 * amt;
                amt = amt + type;
            } else if (type == 0) {
                // 0 on a non-zero amount multiplies by 10 and 00 multiplies by 100: 12 gives 120
                // or 1200.
                amt = 10 * amt;
            } else {
                amt = 100 * amt;
            }
        }
        return amt;
    }

    /**
     * validate order payment.
     *
     * @param order   order object
     * @param payment order payment object
     */
    private void dispatchPayment(Order order, OrderPayment payment) {
        // gratuity amount not equal 0, then move the gratuity from the order to the payment.
        if (order.getGratuityAmount() != 0) {
            // The gratuity moves from the order onto the payment and is taken off both amount and
            // paidAmt. Example: 50 paid with a gratuity of 5 and no change stores 45 in both, with
            // the gratuity of 5 held separately.
            payment.setGratuityAmount(order.getGratuityAmount());
            payment.setGratuityPercentage(order.getGratuityPercentage());
            payment.setGratuityName(order.getGratuityName());
            payment.setGratuityNote(order.getGratuityNote());
            payment.setAmount(MoneyMath.subtractRounded(payment.getAmount(), order.getGratuityAmount()));
            payment.setPaidAmt(MoneyMath.subtractRounded(payment.getPaidAmt(), order.getGratuityAmount()));
            // then reset gratuity amount.
            order.setGratuityAmount(0);
            order.setGratuityPercentage(0);
            order.setGratuityName("");
            order.setGratuityNote("");
            // The order is recalculated after its gratuity is cleared, so its amount no longer
            // includes it.
            OrderCalculator.calculateWithMethod(order, order.getOrderItems(), selectedMethod);
        }
        // if set partial payment
        if (changeAmount < 0) {
            // invalid payment if null input
            if (paidAmount == 0) {
                // A zero keyed amount cannot be recorded as a partial payment.
                Toast.makeText(paymentActivity, CommonStrings.msgEmptyAmount,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The partial decision uses changeAmount as last set by refreshChange.
            order.setPartialPayment(true);
            partialPayment(order, payment);
        } else {
            order.setPartialPayment(false);
            // When confirmation is configured, the dialog's callback continues the payment instead
            // of processPayment being called here.
            if (helper.isConfirmPay()) {
                confirmPayment(order, payment);
            } else {
                processPayment(order, payment);
            }
        }
    }

    /**
     * handle decimal cal.
     */
    private void enableDecimalInput() {
        // Pressing the fraction key again after decimals have been typed does nothing. With
        // paidAmount at 0 it restarts at step 1.0, so the first decimal digit lands in the tenths
        // place.
        if (!fractionMode || paidAmount == 0) {
            fractionMode = true;
            decimalStep = 1.0;
        }
    }

    private void processPayment(Order order, OrderPayment payment) {
        // Also reached through onPaymentConfirmed, which is public so code outside this class can
        // continue a confirmed payment.
        routeByStatus(order, payment);
    }

    /**
     * pay order.
     *
     * @param order   order object
     * @param payment payment object
     */
    private void routeByStatus(final Order order, final OrderPayment payment) {
        // For status 1 the payment is appended to a clone of the order and sent to updatePayment
        // together with the activity's original order, after the card step.
        if (order.getStatus() == 1) {
            runCallback(order, payment, new PaymentCallback() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    // add this order payment.
                    Order newOrder = order.clone();
                    newOrder.getOrderPayments().add(payment);
                    presenter.updatePayment(newOrder, paymentActivity.getOriginalOrder(), payment);
                }
            });
        } else if (order.getStatus() == 4) {
            // Status 4 skips runCallback, so the payment goes straight to refundOrder without the
            // card step.
            Order newOrder = order.clone();
            // add this order payment.
            newOrder.getOrderPayments().add(payment);
            presenter.refundOrder(newOrder, payment);
        } else if (order.getStatus() != 5 && (
                order.getOrderType() == 1
                        || order.getOrderType() == 8)) {
            // Orders not in status 5 with order type 1 or 8 are paid as new orders, with the
            // payment appended to a clone.
            runCallback(order, payment, new PaymentCallback() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    // add this order payment.
                    Order newOrder = order.clone();
                    newOrder.getOrderPayments().add(payment);
                    presenter.payNewOrder(newOrder, payment);
                }
            });
        } else {
            runCallback(order, payment, new PaymentCallback() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    // In the remaining cases the order itself goes to payOldOrder, and the payment
                    // is not appended to its list here.
                    presenter.payOldOrder(order, payment);
                }
            });
        }
    }

    /**
     * pay order by partial amount.
     *
     * @param order   order object
     * @param payment order payment
     */
    private void partialPayment(final Order order, final OrderPayment payment) {
        // keep the payment on the order and wait for the remaining amount.
        if (order.getStatus() != 5 && (order.getOrderType() == 1
                || order.getOrderType() == 8 || order.getStatus()
                == 1 || order.getStatus() == 4)) {
            // On this branch the payment is added to the live order and the screen stays open for
            // the rest of the amount. Neither runCallback nor the presenter is called.
            order.getOrderPayments().add(payment);
            paymentActivity.refreshOrderFragments();
            showRemainingAndReset();
        } else {
            // Other orders send the partial payment to the presenter after the card step.
            runCallback(order, payment, new PaymentCallback() {
                @Override
                public void execute(Order order, OrderPayment payment) {
                    presenter.payPartial(order, payment);
                }
            });
        }
    }

    /**
     * callback
     *
     * @param order      order object
     * @param payment    payment object
     * @param onValidate callback function
     */
    private void runCallback(Order order, OrderPayment payment, PaymentCallback onValidate) {
        // A card payment goes to the card terminal first and is recorded once the terminal
        // approves it; any other payment is recorded straight away.
        CardSale.charge(paymentActivity, payment, () -> onValidate.execute(order, payment));
    }

    /**
     * Initialize the payment method buttons.
     */
    private void refreshMethodButtons() {
        // Clears the earlier buttons so that repeated calls from resetOrder and setCustomerInfo do
        // not add duplicates.
        methodContainer.removeAllViewsInLayout();

        for (int i = 0; i < paymentMethods.size(); i++) {
            final PaymentMethod method = paymentMethods.get(i);
            View view = paymentActivity.getLayoutInflater().inflate(LayoutIds2.pos_payment_item, methodContainer, false);
            // the text view of payment
            final TextView methodView = (TextView) view.findViewById(ResourceIds.txtName);
            methodView.setText(method.getName());
            methodView.setTextColor(ColorUtil.getPrimaryColor(paymentActivity));
            methodView.setTextSize(16);
            methodView.setTypeface(Typeface.DEFAULT);
            // set prepaid method
            if (method.getType() == 5) {
                // With several type 5 methods, the last one in the list is the one kept.
                prepaidMethod = method;
                prepaidButton = methodView;
                methodView.setEnabled(false);
            }
            methodContainer.addView(view);

            // select the default check method.
            if (method.isBeDefault()) {
                // If more than one method is marked default, the last one ends up selected. If
                // none is, selectedMethod keeps its earlier value.
                selectMethod(method, methodView);
            }

            // enable payment.
            if (helper.isPaymentMethodEnable()) {
                methodView.setOnClickListener(new SafeClickListener(resources) {
                    @Override
                    protected void onSafeClick() {
                        // A type 4 method is not selected here. The view is kept and gift cards
                        // are loaded through the presenter instead.
                        if (method.getType() == 4) {
                            // not allow a negative paid amount, or a zero amount while
                            // a remaining amount still exists.
                            if (paidAmount < 0 || paidAmount == 0 && changeAmount < 0) {
                                String msg = getString(Strings.msgExitReminderPayment);
                                // Example: a total of 80 with 30 already paid puts 50 in the
                                // message.
                                msg = String.format(msg, currencyFormat.format(orderTotal - paymentsTotal));
                                Toast.makeText(paymentActivity, msg, Toast.LENGTH_LONG).show();
                            } else {
                                cashButton = methodView;
                                presenter.loadGiftCards();
                            }
                        } else {
                            // The method must be selected before refreshTotals, because the
                            // calculation reads selectedMethod. The other fragments are then
                            // refreshed with the recalculated order.
                            selectMethod(method, methodView);
                            refreshTotals();
                            updateButtonStates();
                            paymentActivity.refreshOrderFragments();
                        }
                    }
                });
            } else {
                // With payment methods disabled, every method button is greyed out and gets no
                // listener.
                methodView.setEnabled(false);
                methodView.setTextColor(resources.getColor(ColorIds.disabledText));
            }
        }
    }

    /**
     * confirm dialog.
     *
     * @param order   order object
     * @param payment payment object
     */
    private void confirmPayment(Order order, OrderPayment payment) {
        // confirm dialog.
        ButtonDialog.showResources(paymentActivity, Strings.dialogTitleConfirm,
                Strings.msgConfirmPayment, new OrderPaymentCallback(this,
                        order, payment));

    }

    /**
     * Process the payment from outside this class.
     *
     * @param fragment payment fragment
     * @param order    order object
     * @param payment  payment object
     */
    public static void onPaymentConfirmed(PaymentFragment fragment, Order order, OrderPayment payment) {
        // Static entry point to processPayment for code outside this class.
        fragment.processPayment(order, payment);
    }

    /**
     * Call this method to process the card payment successful payment.
     *
     * @param order   order object
     * @param payment payment object
     */
    public void applyPaymentResult(Order order, OrderPayment payment) {
        // paidAmount and changeAmount are updated before dispatchPayment, which reads changeAmount
        // to choose between a partial and a full payment.
        paidAmount = payment.getPaidAmt();
        refreshChange();
        PaymentMethod cash = new PaymentMethod(0,
                getString(Strings.defaultPaymentMethod),
                4, false, true, false, true);
        // Highlights the view saved in cashButton with a new method built like addCashMethod's.
        // dispatchPayment's recalculation then uses this method.
        selectMethod(cash, cashButton);

        dispatchPayment(order, payment);
    }

    /**
     * reminder amount reset payment amount.
     */
    public void showRemainingAndReset() {
        String msg = getString(Strings.msgExitReminderPayment);
        // The amount still owed after this payment is worked out before refreshTotals replaces
        // paidAmount. Example: a total of 50, earlier payments of 10 and 15 keyed shows 25.
        double c = orderTotal - paymentsTotal - paidAmount;
        msg = String.format(msg, currencyFormat.format(c));
        Toast.makeText(paymentActivity, msg, Toast.LENGTH_LONG).show();
        // Picks up any payment just added to the order and sets paidAmount to the new remainder.
        refreshTotals();
        // reset data
        fractionMode = false;
        // The next digit starts a fresh amount instead of appending to the remainder now shown.
        resetInput = true;
    }

    public void resetOrder(Order order) {
        fractionMode = false;
        paidAmount = 0;
        // Rebuilding the buttons reselects the default method and disables the prepaid button
        // again.
        refreshMethodButtons();
        // Clears the gift card logs and the open-drawer flag before the totals are recalculated.
        order.getGiftCardLogs().clear();
        order.setOpenDrawer(false);
        refreshTotals();
        updateButtonStates();

        String customerName = order.getCustomerName();
        // With no customer name, the button shows its default label.
        if (TextUtils.isEmpty(customerName)) {
            customerNameView.setText(getString(Strings.btnCustomer));
        } else {
            customerNameView.setText(customerName);
        }
    }

    /**
     * Generate an order payment.
     *
     * @param order order object
     * @return payment
     */
    public OrderPayment buildPayment(Order order) {
        OrderPayment payment = new OrderPayment();
        payment.setCashierName(paymentActivity.getCurrentUser().getAccount());
        payment.setOrderId(order.getId());
        payment.setPaymentMethodName(selectedMethod.getName());
        payment.setPaymentMethodType(selectedMethod.getType());
        // paidAmt records the full amount tendered, change included.
        payment.setPaidAmt(paidAmount);
        // if change amount more than 0, the payment amount excludes the change.
        if (changeAmount > 0) {
            // Example: 100 tendered with 15.50 change records an amount of 84.50 and change of
            // 15.50. With no change, amount equals paidAmt.
            payment.setChangeAmt(changeAmount);
            payment.setAmount(MoneyMath.subtractRounded(paidAmount, changeAmount));
        } else {
            payment.setAmount(paidAmount);
        }
        // The drawer flag is set on the order, not on the payment, and follows the method used for
        // this payment.
        order.setOpenDrawer(selectedMethod.isOpenDrawer());
        payment.setPaymentTime(DateUtils.getCurrentDateTime());
        return payment;
    }

    /**
     * Only acts when a prepaid method exists. The amount becomes the remaining total, for a prepaid
     * customer capped by changeAmt. Example: 80 remaining and changeAmt 50 gives 50.
     */
    public void setCustomerInfo(String name, boolean isPrepaid, double changeAmt) {
        customerNameView.setText(name);
        if (prepaidButton != null) {
            if (isPrepaid) {
                prepaidButton.setEnabled(true);
                // Selecting the prepaid method also sets resetInput for the next key press.
                selectMethod(prepaidMethod, prepaidButton);
            } else {
                // For a non-prepaid customer the buttons are rebuilt, so the prepaid method is
                // disabled again and the default method is reselected.
                refreshMethodButtons();
            }
            paidAmount = MoneyMath.subtractRounded(orderTotal, paymentsTotal);
            if (isPrepaid && paidAmount > changeAmt) {
                paidAmount = changeAmt;
            }
            paidView.setText(currencyFormat.format(paidAmount));
            refreshChange();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Taken from the activity; every presenter call in this class depends on it.
        presenter = paymentActivity.getPresenter();

        if (company.getDecimalPlace() > 0) {
            // The fraction key gets a listener only when the company uses decimal places, so
            // otherwise pressing it does nothing.
            fractionButton.setOnClickListener(this);
        }

        // Must be loaded before updateButtonStates, which disables the print buttons when it is
        // null or not enabled.
        printerSetting = app.getDefaultPrinterSetting();

        if (app.hasRight(1028, 8)) {
            // A new list is built so that adding the default method does not change app's list.
            // The other branch uses app's list directly.
            paymentMethods = new ArrayList<>();
            for (PaymentMethod m : app.getPaymentMethods()) {
                paymentMethods.add(m.clone());
            }
            addCashMethod(paymentMethods);
        } else {
            paymentMethods = app.getPaymentMethods();
        }

        // Buttons come first, because they select the default method that refreshTotals calculates
        // with.
        refreshMethodButtons();
        refreshTotals();
        updateButtonStates();
        String customerName = paymentActivity.getOrder().getCustomerName();
        if (!TextUtils.isEmpty(customerName)) {
            customerNameView.setText(customerName);
        }
        // For status 4 the pay button shows the checkout text and the customer button is disabled.
        if (paymentActivity.getOrder().getStatus() == 4) {
            payButton.setText(Strings.btnCheckout);
            customerNameView.setEnabled(false);
            customerNameView.setTextColor(resources.getColor(ColorIds.disabledText));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be an OrderPaymentActivity, otherwise the cast throws
        // ClassCastException.
        paymentActivity = (OrderPaymentActivity) activity;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(LayoutIds2.pos_fmt_order_payment, container, false);

        methodContainer = (LinearLayout) view.findViewById(ResourceIds.methodContainer);

        totalView = (TextView) view.findViewById(ResourceIds.orderTotal);
        paidView = (TextView) view.findViewById(ResourceIds.paidAmount);
        paymentsView = (TextView) view.findViewById(ResourceIds.paymentsTotal);
        changeView = (TextView) view.findViewById(ResourceIds.changeAmt);

        TextView amt0 = (TextView) view.findViewById(ResourceIds.btnAmt0);
        TextView amt00 = (TextView) view.findViewById(ResourceIds.btnAmt00);
        TextView amt1 = (TextView) view.findViewById(ResourceIds.btnAmt1);
        TextView amt2 = (TextView) view.findViewById(ResourceIds.btnAmt2);
        TextView amt3 = (TextView) view.findViewById(ResourceIds.btnAmt3);
        TextView amt4 = (TextView) view.findViewById(ResourceIds.btnAmt4);
        TextView amt5 = (TextView) view.findViewById(ResourceIds.btnAmt5);
        TextView amt6 = (TextView) view.findViewById(ResourceIds.btnAmt6);
        TextView amt7 = (TextView) view.findViewById(ResourceIds.btnAmt7);
        TextView amt8 = (TextView) view.findViewById(ResourceIds.btnAmt8);
        TextView amt9 = (TextView) view.findViewById(ResourceIds.btnAmt9);
        TextView restAmt = (TextView) view.findViewById(ResourceIds.btnResetAmt);
        // The fraction key's listener is added later in onActivityCreated, and only when decimals
        // are used.
        fractionButton = (TextView) view.findViewById(ResourceIds.btnFraction);
        printerButton = (TextView) view.findViewById(ResourceIds.btnPrinter);
        payButton = (Button) view.findViewById(ResourceIds.btnPay);
        customerNameView = (TextView) view.findViewById(ResourceIds.btnCustomer);
        printReceiptButton = (TextView) view.findViewById(ResourceIds.btnReceipt);
        TextView btnFullAmount = (TextView) view.findViewById(ResourceIds.btnRemain);
        Button roundNumeric = (Button) view.findViewById(ResourceIds.btnRound);

        amt0.setOnClickListener(this);
        amt00.setOnClickListener(this);
        amt1.setOnClickListener(this);
        amt2.setOnClickListener(this);
        amt3.setOnClickListener(this);
        amt4.setOnClickListener(this);
        amt5.setOnClickListener(this);
        amt6.setOnClickListener(this);
        amt7.setOnClickListener(this);
        amt8.setOnClickListener(this);
        amt9.setOnClickListener(this);
        roundNumeric.setOnClickListener(this);
        restAmt.setOnClickListener(this);
        // The pay button uses its own listener and calls submitPayment; onClick does not handle
        // it.
        payButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick() {
                submitPayment();
            }
        });
        printReceiptButton.setOnClickListener(this);
        customerNameView.setOnClickListener(this);
        printerButton.setOnClickListener(this);
        btnFullAmount.setOnClickListener(this);
        return view;
    }

    @Override
    // handle the buttons.
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.btnAmt0) {
            appendDigit(0);
            return;
        } else if (id == ResourceIds.btnAmt00) {
            // The 00 key is passed as 100, the code computeInput uses for a double zero.
            appendDigit(100);
            return;
        } else if (id == ResourceIds.btnAmt1) {
            appendDigit(1);
            return;
        } else if (id == ResourceIds.btnAmt2) {
            appendDigit(2);
            return;
        } else if (id == ResourceIds.btnAmt3) {
            appendDigit(3);
            return;
        } else if (id == ResourceIds.btnAmt4) {
            appendDigit(4);
            return;
        } else if (id == ResourceIds.btnAmt5) {
            appendDigit(5);
            return;
        } else if (id == ResourceIds.btnAmt6) {
            appendDigit(6);
            return;
        } else if (id == ResourceIds.btnAmt7) {
            appendDigit(7);
            return;
        } else if (id == ResourceIds.btnAmt8) {
            appendDigit(8);
            return;
        } else if (id == ResourceIds.btnAmt9) {
            appendDigit(9);
            return;
        } else if (id == ResourceIds.btnFraction) {
            enableDecimalInput();
            return;
        } else if (id == ResourceIds.btnResetAmt) {
            Order order = paymentActivity.getOrder();
            // For order type and status pairs that OrderTypeUtil marks as local only, the recorded
            // payments are removed as well. Otherwise only the keypad state is reset.
            if (OrderTypeUtil.isLocalOnly(order.getOrderType(), order.getStatus())) {
                paymentsTotal = 0;
                order.getOrderPayments().clear();
            }
            resetOrder(order);
            paymentActivity.refreshOrderFragments();
            return;
        } else if (id == ResourceIds.btnRound) {
            // Applies only to a non-zero amount; see roundAmount for the digit it removes.
            if (paidAmount != 0) {
                paidAmount = roundAmount(paidAmount);
                paidView.setText(currencyFormat.format(paidAmount));
                refreshChange();
            }
            return;
        } else if (id == ResourceIds.btnRemain) {
            paidAmount = MoneyMath.subtractRounded(orderTotal, paymentsTotal);
            paidView.setText(currencyFormat.format(paidAmount));
            refreshChange();
            // The remainder fills the display, and the next digit typed replaces it through
            // clearOnInput.
            clearOnInput = true;
            return;
        } else if (id == ResourceIds.btnReceipt) {
            // The receipt is printed from a clone recalculated with OrderCalculator.calculate,
            // without the selected method, and runs on the shared thread pool executor.
            Order order = paymentActivity.getOrder().clone();
            OrderCalculator.calculate(order, order.getOrderItems());
            order.setPrintReceipt(true);
            OrderPaymentTask task = new OrderPaymentTask(new PrintOrderTask(paymentActivity, order, order.getOrderItems(), 1, false), paymentActivity, false);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            return;
        } else if (id == ResourceIds.btnCustomer) {
            Order order = paymentActivity.getOrder();
            //check current order whether has some gift items.
            if (noGiftItems(order)) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(paymentActivity, Strings.msgCannotSelectCustomer, Toast.LENGTH_LONG).show();
            }
            return;
        } else if (id == ResourceIds.btnPrinter) {
            // Passes the printer setting loaded in onActivityCreated; updateButtonStates disables
            // this button when that setting is missing or not enabled.
            presenter.printReceipt(printerSetting);
        }
    }
}
