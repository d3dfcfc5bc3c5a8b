/*
 * Pays part or all of an order's outstanding amount from a gift card. The constructor shows the
 * card balance and prefills the field with the order amount minus the sum of its existing
 * payments. On OK, validate checks the entered amount and, only if every check passes, builds a
 * GiftCardLog and an OrderPayment. Both are then handed together to the PaymentListener. A
 * separate card button skips payment and reports the card to the GiftCardListener.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

public class GiftCardPaymentDialog extends OkCancelDialog {

    private final GiftCard giftCard;
    private final Order order;
    private final User user;
    private final Button confirmButton;
    private final EditText amountInput;

    /**
     * Computed once in the constructor, so payments added to the order later are not counted.
     * Example: an order of 50 with payments of 20 and 10 gives 20.
     */
    private final double remainingAmount;

    private GiftCardLog giftCardLog;
    private OrderPayment orderPayment;

    private PaymentListener paymentListener;
    private GiftCardListener cardListener;

    public GiftCardPaymentDialog(Context context, Order order, GiftCard giftCard) {
        super(context, LayoutResIds.dialogGiftCardPayment);
        this.giftCard = giftCard;
        POSApp posApp = POSApp.getInstance();
        Company comp = posApp.getCompany();
        int digit = comp.getDecimalPlace();
        NumberFormatter nf = new NumberFormatter(comp.getCurrencySign(),
                comp.getCurrencyPosition(), comp.getDecimalPlace());
        this.user = posApp.getCurrentUser();
        this.order = order;
        setCanceledOnTouchOutside(false);
        setTitle(context.getString(StringIds.titleGiftCard) + " " + giftCard.getCardNumber());
        confirmButton = (Button) findViewById(ResourceIds.btnGiftCard);
        amountInput = (EditText) findViewById(ResourceIds.etPaymentAmount);
        confirmButton.setOnClickListener(this);

        ((TextView) findViewById(ResourceIds.tvBalance)).setText(nf.format2(giftCard.getBalance()));
        double paidAmount = 0;
        for (OrderPayment payment : order.getOrderPayments()) {
            paidAmount += payment.getPaidAmt();
        }
        remainingAmount = order.getAmount() - paidAmount;
        amountInput.setText(FormatUtils.formatNumberDigits(remainingAmount, digit));
    }

    private boolean validate() {
        String amountString = amountInput.getText().toString();
        if (TextUtils.isEmpty(amountString)) {
            amountInput.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }

        double amount = ValueParser.parseDouble(amountString);
        // Zero and negative amounts are rejected before any balance or due check.
        if (amount <= 0) {
            amountInput.setError(resources.getString(BluetoothRes.errorNotPositive));
            return false;
        }

        // When the order status is 4 the balance check is skipped, because that case credits the
        // card instead of charging it.
        if (order.getStatus() != 4 && giftCard.getBalance() < amount) {
            amountInput.setError(resources.getString(StringIds.errorInsufficientBalance));
            return false;
        }

        // The limit is the remaining amount after the same formatting used for the prefilled text,
        // so accepting the prefilled value never exceeds it.
        double dueAmount = ValueParser.parseDouble(FormatUtils.formatNumberDigits(remainingAmount,
                POSApp.getInstance().getCompany().getDecimalPlace()));
        if (amount > dueAmount) {
            amountInput.setError(resources.getString(StringIds.errorExceedsDue));
            return false;
        }

        // The log and payment are created only after all checks pass. A failed check leaves any
        // earlier ones in place.
        giftCardLog = new GiftCardLog();
        giftCardLog.setPayInOut(false);
        giftCardLog.setGiftCardId(giftCard.getId());
        giftCardLog.setTransactionTime(TimeUtils.currentDateTime());
        giftCardLog.setNote(order.getInvoiceNum());
        giftCardLog.setOperator(user.getAccount());
        // Status 4 stores a positive amount with transaction type 3, and any other status stores a
        // negative amount with type 2. The log balance is the card balance plus that signed
        // amount: with balance 40 and amount 15 it is 25, or 55 with status 4. The GiftCard object
        // itself is not changed here.
        if (order.getStatus() == 4) {
            giftCardLog.setAmount(amount);
            giftCardLog.setTransactionType(3);
        } else {
            giftCardLog.setAmount(-amount);
            giftCardLog.setTransactionType(2);
        }
        giftCardLog.setBalance(giftCard.getBalance() + giftCardLog.getAmount());

        // Paid equals the amount with zero change, and the gift card id ties the payment to the
        // card.
        orderPayment = new OrderPayment();
        orderPayment.setAmount(amount);
        orderPayment.setPaidAmt(amount);
        orderPayment.setChangeAmt(0);
        orderPayment.setPaymentTime(TimeUtils.currentDateTime());
        orderPayment.setPaymentMethodName(resources.getString(StringIds.paymentGiftCard));
        orderPayment.setPaymentMethodType(4);
        orderPayment.setCashierName(user.getAccount());
        orderPayment.setGiftCardId(giftCard.getId());
        return true;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setCardListener(GiftCardListener giftCardListener) {
        this.cardListener = giftCardListener;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (validate()) {
                if (paymentListener != null) {
                    paymentListener.onPayment(giftCardLog, orderPayment);
                }
                // A valid OK closes the dialog even when no payment listener is set. The card
                // button below closes it only when its own listener exists.
                dismiss();
            }

        } else if (v == confirmButton) {
            if (cardListener != null) {
                cardListener.onCardSelected(giftCard);
                dismiss();
            }
        }
        // The parent's click handling runs after either branch.
        super.onClick(v);
    }

    public interface PaymentListener {
        void onPayment(GiftCardLog giftCardLog, OrderPayment payment);
    }

    public interface GiftCardListener {
        void onCardSelected(GiftCard giftCard);
    }
}
