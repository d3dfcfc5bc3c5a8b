/*
 * Creates a gift card and records its first top-up. The constructor gives a card with no number a
 * random eight-character one, and locks the field for a card that already has a number. On OK,
 * validateAndSave checks the number, the amount and, when pay-in is ticked, that a close-out id
 * exists. It then fills the card's number, creation time, operator and note, rejects a card
 * already in the list, and has applyTransaction fill the CashInOut and GiftCardLog from the
 * amount. The listener receives all three objects, so storing them is left to it.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import app.messages.MessageIds;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.ui.helpers.DateUtils;
import app.util2.DecimalInputFilter;
import resources.ResourceIds;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ViewIds;

import java.security.SecureRandom;
import java.util.List;

/**
 * New or recharge card dialog.
 */
public class GiftCardRechargeDialog extends OkCancelDialog {

    private final EditText cardNumberField;
    private final EditText noteField;
    private final EditText amountField;
    private final CheckBox payInCheck;

    private final List<GiftCard> cards;
    /**
     * Created here and carries the close-out id given to the constructor; validateAndSave treats
     * id 0 as no close-out when pay-in is ticked.
     */
    private final CashInOut cashInOut;
    private final GiftCard card;
    private final GiftCardLog cardLog;
    private final POSApp app;
    private RechargeListener rechargeListener;

    public GiftCardRechargeDialog(Context context, GiftCard giftCard, List<GiftCard> cards,
                                  long closeOutId) {
        super(context, LayoutResIds.dialog_gift_card_recharge);
        this.cards = cards;
        this.card = giftCard;
        app = POSApp.getInstance();

        int decimalPlace = app.getCompany().getDecimalPlace();
        cashInOut = new CashInOut();
        cashInOut.setCloseOutId(closeOutId);
        cardLog = new GiftCardLog();
        cardNumberField = (EditText) findViewById(ViewIds.et_gift_card_number);
        noteField = (EditText) findViewById(ViewIds.et_note);

        payInCheck = (CheckBox) findViewById(ViewIds.cb_pay_in);
        amountField = (EditText) findViewById(ViewIds.et_amount);

        if (TextUtils.isEmpty(giftCard.getCardNumber())) {
            giftCard.setCardNumber(generateCardNumber());
        } else {
            cardNumberField.setEnabled(false);
        }
        cardNumberField.setText(giftCard.getCardNumber());

        // The pay-in checkbox is hidden when app.hasRight(1009, 1) is false.
        if (!app.hasRight(1009, 1)) {
            payInCheck.setVisibility(View.GONE);
        }
        // At most 13 characters, with DecimalInputFilter limiting the decimals to the company's
        // decimal place setting.
        amountField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});
    }

    /**
     * Builds eight characters, each picked independently by SecureRandom from the
     * card_number_chars resource string; the result is not compared with existing cards here, and
     * validateAndSave calls cards.contains later.
     */
    private String generateCardNumber() {
        String chars = context.getString(MessageIds.card_number_chars);
        SecureRandom rnd = new SecureRandom();
        int len = 8;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private void applyTransaction() {
        // The amount is parsed once and written as the card balance, the log amount and the log
        // balance, so a recharge of 25.00 leaves all three at 25.00 and replaces the zero balance
        // set in validateAndSave.
        double rechargeAmount = ValueParser.parseDouble(amountField.getText().toString());
        cashInOut.setNote(resources.getString(ResourceIds.note_gift_card_recharge));
        cashInOut.setCashInOutType(4);
        cashInOut.setTranxType(1);
        cashInOut.setAmount(rechargeAmount);
        cashInOut.setDate(TimeUtils.getCurrentDate());
        cashInOut.setTime(DateUtils.getTime());

        card.setBalance(rechargeAmount);

        cardLog.setAmount(rechargeAmount);
        cardLog.setPayInOut(payInCheck.isChecked());
        cardLog.setTransactionTime(TimeUtils.getCurrentDateTime());
        cardLog.setTransactionType(1);
        cardLog.setBalance(rechargeAmount);
        cardLog.setOperator(app.getCurrentUser().getAccount());

    }

    private boolean validateAndSave() {
        String cardNumber = cardNumberField.getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            cardNumberField.setError(resources.getString(MessageIds.error_required));
            return false;
        }

        if (TextUtils.isEmpty(amountField.getText().toString())) {
            amountField.setError(resources.getString(MessageIds.error_required));
            return false;
        }
        // Pay-in needs a close-out; without one only the toast is shown, and the card has not been
        // changed yet.
        if (payInCheck.isChecked() && cashInOut.getCloseOutId() == 0) {
            Toast.makeText(context, ResourceIds.error_no_close_out,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        // From here on the passed-in card is changed in place, and a failure at the duplicate
        // check below leaves these values on it.
        card.setCardNumber(cardNumber);
        card.setCreateTime(TimeUtils.getCurrentDateTime());

        card.setBalance(0);
        card.setOperator(app.getCurrentUser().getAccount());
        card.setNote(noteField.getText().toString());
        if (cards.contains(card)) {
            cardNumberField.setError(resources.getString(ResourceIds.error_card_exists));
            return false;
        }
        applyTransaction();

        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            if (validateAndSave()) {
                if (rechargeListener != null) {
                    rechargeListener.onSubmit(card, cardLog, cashInOut);
                }
                dismiss();
            }
        }
        super.onClick(view);
    }


    public void setRechargeListener(RechargeListener listener) {
        this.rechargeListener = listener;
    }

    public interface RechargeListener {
        void onSubmit(GiftCard card, GiftCardLog log, CashInOut cashInOut);
    }
}
