/*
 * Collects an amount and a note for a gift card and turns them into a GiftCardLog, while also
 * filling in the CashInOut passed by the caller. On OK, validate first reads the fields into
 * amountText and noteText, and buildLog then uses those values, so buildLog must only follow a
 * successful validate. buildLog writes straight into the GiftCard and CashInOut objects given to
 * the constructor, so the caller sees the new balance and cash entry through its own references.
 * The pay-in/out checkbox is hidden when posApp.hasRight(1009, 1) is false.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.DecimalInputFilter;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

public class GiftCardLogDialog extends OkCancelDialog<GiftCardLog> {

    private final GiftCard giftCard;
    /**
     * Picks the sign of the entry: 5 turns the entered amount into a deduction, and any other
     * value adds it. It is also stored as the log's transaction type.
     */
    private final int type;
    private final POSApp posApp;

    private final CheckBox payInOutBox;
    private final EditText amountInput;
    private final EditText noteInput;

    /**
     * Shared with the caller and filled in by buildLog. Its close-out id decides in validate
     * whether a checked pay-in/out is allowed.
     */
    private final CashInOut cashInOut;

    private GiftCardLog giftCardLog;
    private String amountText;
    private String noteText;

    public GiftCardLogDialog(Context context, GiftCard giftCard, CashInOut cashInOut, int type) {
        super(context, LayoutResIds.dialogGiftCardLog);
        this.giftCard = giftCard;
        this.cashInOut = cashInOut;
        this.type = type;
        this.posApp = POSApp.getInstance();
        // The company's decimal places are passed to the DecimalInputFilter on the amount field
        // below.
        int digit = posApp.getCompany().getDecimalPlace();
        payInOutBox = (CheckBox) findViewById(ResourceIds.cbPayInOut);
        amountInput = (EditText) findViewById(ResourceIds.etAmount);
        noteInput = (EditText) findViewById(ResourceIds.etNote);

        if (!posApp.hasRight(1009, 1)) {
            payInOutBox.setVisibility(View.GONE);
        }

        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.LengthFilter(13);
        int density = digit;
        filterArray[1] = new DecimalInputFilter(density);
        amountInput.setFilters(filterArray);

    }

    private void buildLog() {
        giftCardLog = new GiftCardLog();
        // Example: "12.5" with type 5 becomes -12.5, so a card with balance 40 ends at 27.5. Any
        // other type ends at 52.5.
        double addAmt = ValueParser.parseDouble(amountText);
        if (type == 5) {
            addAmt = -addAmt;
            cashInOut.setNote(resources.getString(StringIds.noteGiftCardOut));
            cashInOut.setCashInOutType(5);
            cashInOut.setTranxType(2);
        } else {
            cashInOut.setNote(resources.getString(StringIds.noteGiftCardIn));
            cashInOut.setCashInOutType(4);
            cashInOut.setTranxType(1);
        }
        cashInOut.setAmount(addAmt);
        cashInOut.setDate(TimeUtils.currentDate());
        cashInOut.setTime(TimeUtils.currentTime());

        giftCardLog.setAmount(addAmt);
        // The card balance is changed before the log copies it below, so the log records the
        // balance after this entry.
        giftCard.setBalance(giftCard.getBalance() + giftCardLog.getAmount());

        giftCardLog.setPayInOut(payInOutBox.isChecked());
        giftCardLog.setGiftCardId(giftCard.getId());
        giftCardLog.setTransactionTime(TimeUtils.currentDateTime());
        giftCardLog.setTransactionType(type);
        giftCardLog.setBalance(giftCard.getBalance());
        giftCardLog.setNote(noteText);
        giftCardLog.setOperator(posApp.getCurrentUser().getAccount());
    }

    private boolean validate() {
        amountText = amountInput.getText().toString();
        // Only the amount must be non-empty; the note may be blank.
        if (TextUtils.isEmpty(amountText)) {
            amountInput.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }

        noteText = noteInput.getText().toString();
        // A checked pay-in/out needs a close-out id other than 0. Otherwise a toast is shown and
        // the dialog stays open.
        if (payInOutBox.isChecked() && cashInOut.getCloseOutId() == 0) {
            Toast.makeText(context, StringIds.msgPayInOutUnavailable, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // The log is built only after validate passes and a listener is set. With no listener,
            // nothing is built and the dialog stays open.
            if (validate()) {
                if (listener != null) {
                    buildLog();
                    listener.onResult(giftCardLog);
                    dismiss();
                }
            }
        }
        // The parent's click handling runs for every click, including after a dismiss.
        super.onClick(v);
    }

}
