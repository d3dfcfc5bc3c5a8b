/*
 * Collects a cash count from one input per bill or coin denomination and reports the grand total.
 * Each input has its own watcher, which on every change writes that denomination's subtotal and
 * then calls updateTotal to rebuild the total from all seventeen inputs. The total is kept in the
 * total field, shown formatted in totalView, and handed unrounded to the listener when confirm is
 * pressed. The company's decimal places and currency settings are read once in the constructor and
 * used by both the subtotal and total displays.
 */
package app.dialog2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ItemPickerDialog;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import dialog.BaseDialog;

public class CashCountDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Company decimal places, read once; each watcher uses it to format its subtotal, so a change
     * in company settings shows only in a newly built dialog.
     */
    private final int decimalPlace;

    /**
     * Running grand total; it is rebuilt from every input on each change, stays 0 until something
     * is typed, and is what confirm passes on.
     */
    private double total = 0;

    /**
     * One input per denomination; the face value each count is multiplied by is written out both
     * in updateTotal and in the watcher's id chain, so adding or changing a denomination means
     * editing both.
     */
    private final EditText bill1Edit;
    private final EditText bill2Edit;
    private final EditText bill5Edit;
    private final EditText bill10Edit;
    private final EditText bill20Edit;
    private final EditText bill50Edit;
    private final EditText bill100Edit;
    private final EditText bill500Edit;
    private final EditText bill1000Edit;
    private final EditText coin0_1Edit;
    private final EditText coin0_2Edit;
    private final EditText coin0_25Edit;
    private final EditText coin0_5Edit;
    private final EditText coin0_01Edit;
    private final EditText coin0_02Edit;
    private final EditText coin0_025Edit;
    private final EditText coin0_05Edit;

    private final Button confirmButton;
    private final Button cancelButton;
    private final TextView totalView;

    private final NumberFormatter formatter;

    /**
     * Receives the total on confirm; while it is null, confirm does nothing and the dialog stays
     * open.
     */
    private ItemPickerDialog.ItemPickCallback<Double> listener;

    public CashCountDialog(Context context) {
        super(context, LayoutResIds.dialog_cash_count);
        // Currency sign, sign position and decimal places all come from the current company and
        // are fixed for this dialog's life.
        Company company = POSApp.getInstance().getCompany();
        decimalPlace = company.getDecimalPlace();
        formatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        confirmButton = findViewById(ResourceIds.btn_confirm);
        cancelButton = findViewById(ResourceIds.btn_cancel);
        totalView = findViewById(ResourceIds.tv_total);

        // Subtotal views are locals; after construction each one is reachable only through the
        // watcher it is given to.
        TextView bill1SubtotalView = findViewById(ResourceIds.tv_bill1);
        TextView bill2SubtotalView = findViewById(ResourceIds.tv_bill2);
        TextView bill5SubtotalView = findViewById(ResourceIds.tv_bill5);
        TextView bill10SubtotalView = findViewById(ResourceIds.tv_bill10);
        TextView bill20SubtotalView = findViewById(ResourceIds.tv_bill20);
        TextView bill50SubtotalView = findViewById(ResourceIds.tv_bill50);
        TextView bill100SubtotalView = findViewById(ResourceIds.tv_bill100);
        TextView bill500SubtotalView = findViewById(ResourceIds.tv_bill500);
        TextView bill1000SubtotalView = findViewById(ResourceIds.tv_bill1000);

        TextView coin0_1SubtotalView = findViewById(ResourceIds.tv_coin0_1);
        TextView coin0_2SubtotalView = findViewById(ResourceIds.tv_coin0_2);
        TextView coin0_25SubtotalView = findViewById(ResourceIds.tv_coin0_25);
        TextView coin0_5SubtotalView = findViewById(ResourceIds.tv_coin0_5);
        TextView coin0_01SubtotalView = findViewById(ResourceIds.tv_coin0_01);
        TextView coin0_02SubtotalView = findViewById(ResourceIds.tv_coin0_02);
        TextView coin0_025SubtotalView = findViewById(ResourceIds.tv_coin0_025);
        TextView coin0_05SubtotalView = findViewById(ResourceIds.tv_coin0_05);

        bill1Edit = findViewById(ResourceIds.et_bill1);
        // Each watcher is paired with its own input and subtotal view; it finds the multiplier
        // from the input's view id, so pairing an input with the wrong view would show one
        // denomination's subtotal in another's row.
        bill1Edit.addTextChangedListener(new DenominationWatcher(bill1Edit, bill1SubtotalView));
        bill2Edit = findViewById(ResourceIds.et_bill2);
        bill2Edit.addTextChangedListener(new DenominationWatcher(bill2Edit, bill2SubtotalView));
        bill5Edit = findViewById(ResourceIds.et_bill5);
        bill5Edit.addTextChangedListener(new DenominationWatcher(bill5Edit, bill5SubtotalView));
        bill10Edit = findViewById(ResourceIds.et_bill10);
        bill10Edit.addTextChangedListener(new DenominationWatcher(bill10Edit, bill10SubtotalView));
        bill20Edit = findViewById(ResourceIds.et_bill20);
        bill20Edit.addTextChangedListener(new DenominationWatcher(bill20Edit, bill20SubtotalView));
        bill50Edit = findViewById(ResourceIds.et_bill50);
        bill50Edit.addTextChangedListener(new DenominationWatcher(bill50Edit, bill50SubtotalView));
        bill100Edit = findViewById(ResourceIds.et_bill100);
        bill100Edit.addTextChangedListener(new DenominationWatcher(bill100Edit, bill100SubtotalView));
        bill500Edit = findViewById(ResourceIds.et_bill500);
        bill500Edit.addTextChangedListener(new DenominationWatcher(bill500Edit, bill500SubtotalView));
        bill1000Edit = findViewById(ResourceIds.et_bill1000);
        bill1000Edit.addTextChangedListener(new DenominationWatcher(bill1000Edit, bill1000SubtotalView));


        coin0_1Edit = findViewById(ResourceIds.et_coin0_1);
        coin0_1Edit.addTextChangedListener(new DenominationWatcher(coin0_1Edit, coin0_1SubtotalView));
        coin0_2Edit = findViewById(ResourceIds.et_coin0_2);
        coin0_2Edit.addTextChangedListener(new DenominationWatcher(coin0_2Edit, coin0_2SubtotalView));
        coin0_25Edit = findViewById(ResourceIds.et_coin0_25);
        coin0_25Edit.addTextChangedListener(new DenominationWatcher(coin0_25Edit, coin0_25SubtotalView));
        coin0_5Edit = findViewById(ResourceIds.et_coin0_5);
        coin0_5Edit.addTextChangedListener(new DenominationWatcher(coin0_5Edit, coin0_5SubtotalView));
        coin0_01Edit = findViewById(ResourceIds.et_coin0_01);
        coin0_01Edit.addTextChangedListener(new DenominationWatcher(coin0_01Edit, coin0_01SubtotalView));
        coin0_02Edit = findViewById(ResourceIds.et_coin0_02);
        coin0_02Edit.addTextChangedListener(new DenominationWatcher(coin0_02Edit, coin0_02SubtotalView));
        coin0_025Edit = findViewById(ResourceIds.et_coin0_025);
        coin0_025Edit.addTextChangedListener(new DenominationWatcher(coin0_025Edit, coin0_025SubtotalView));
        coin0_05Edit = findViewById(ResourceIds.et_coin0_05);
        coin0_05Edit.addTextChangedListener(new DenominationWatcher(coin0_05Edit, coin0_05SubtotalView));


        // Both buttons go to onClick, which tells them apart by identity.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Sums count times face value over all seventeen inputs instead of adjusting by the one that
     * changed, so the total always matches what the inputs show. Example: 3 in the 20 bill input
     * and 4 in the 0.25 coin input give 60.0 + 1.0 = 61.0. Coin values such as 0.1 are not exact
     * in binary, so the double sum can carry tiny errors; only the display goes through the
     * formatter.
     */
    private void updateTotal() {
        total = 1.0 * ValueParser.parseDouble(bill1Edit.getText().toString()) +
                2.0 * ValueParser.parseDouble(bill2Edit.getText().toString()) +
                5.0 * ValueParser.parseDouble(bill5Edit.getText().toString()) +
                10.0 * ValueParser.parseDouble(bill10Edit.getText().toString()) +
                20.0 * ValueParser.parseDouble(bill20Edit.getText().toString()) +
                50.0 * ValueParser.parseDouble(bill50Edit.getText().toString()) +
                100.0 * ValueParser.parseDouble(bill100Edit.getText().toString()) +
                500.0 * ValueParser.parseDouble(bill500Edit.getText().toString()) +
                1000.0 * ValueParser.parseDouble(bill1000Edit.getText().toString()) +
                0.1 * ValueParser.parseDouble(coin0_1Edit.getText().toString()) +
                0.2 * ValueParser.parseDouble(coin0_2Edit.getText().toString()) +
                0.25 * ValueParser.parseDouble(coin0_25Edit.getText().toString()) +
                0.5 * ValueParser.parseDouble(coin0_5Edit.getText().toString()) +
                0.01 * ValueParser.parseDouble(coin0_01Edit.getText().toString()) +
                0.02 * ValueParser.parseDouble(coin0_02Edit.getText().toString()) +
                0.025 * ValueParser.parseDouble(coin0_025Edit.getText().toString()) +
                0.05 * ValueParser.parseDouble(coin0_05Edit.getText().toString());

        // format2 applies the company's currency sign, position and decimal places; the stored
        // total itself is not rounded.
        totalView.setText(formatter.format2(total));
    }

    /**
     * Must be called before the user confirms, or confirm has no effect.
     */
    public void setListener(ItemPickerDialog.ItemPickCallback<Double> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses only after the listener has received the total; with no listener the dialog
        // stays open.
        if (v == confirmButton) {
            ItemPickerDialog.ItemPickCallback<Double> itemPickCallback = listener;
            if (itemPickCallback != null) {
                itemPickCallback.onPicked(total);
                dismiss();
            }
        } else if (v == cancelButton) {
            // Cancel closes without reporting anything.
            dismiss();
        }
    }

    /**
     * Per-input watcher that turns a count into a subtotal and triggers the total update.
     */
    private class DenominationWatcher implements TextWatcher {
        private final EditText editText;
        private final TextView subtotalView;

        DenominationWatcher(EditText editText, TextView subtotalView) {
            this.editText = editText;
            this.subtotalView = subtotalView;
        }

        /**
         * Only the change itself matters here, so this callback does nothing.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the input's current text rather than the callback argument; both hold the same
            // content during onTextChanged.
            double num = ValueParser.parseDouble(editText.getText().toString());
            double value = 0;
            // The multiplier is chosen by the input's view id; an id matching none of the branches
            // leaves the subtotal at 0.
            int id = editText.getId();

            // Example: typing 7 in the 0.05 coin input matches the et_coin0_05 branch and gives
            // 0.05 × 7 = 0.35.
            if (id == ResourceIds.et_bill1) value = 1 * num;
            else if (id == ResourceIds.et_bill2) value = 2 * num;
            else if (id == ResourceIds.et_bill5) value = 5 * num;
            else if (id == ResourceIds.et_bill10) value = 10 * num;
            else if (id == ResourceIds.et_bill20) value = 20 * num;
            else if (id == ResourceIds.et_bill50) value = 50 * num;
            else if (id == ResourceIds.et_bill100) value = 100 * num;
            else if (id == ResourceIds.et_bill500) value = 500 * num;
            else if (id == ResourceIds.et_bill1000) value = 1000 * num;
            else if (id == ResourceIds.et_coin0_1) value = 0.1 * num;
            else if (id == ResourceIds.et_coin0_2) value = 0.2 * num;
            else if (id == ResourceIds.et_coin0_25) value = 0.25 * num;
            else if (id == ResourceIds.et_coin0_5) value = 0.5 * num;
            else if (id == ResourceIds.et_coin0_01) value = 0.01 * num;
            else if (id == ResourceIds.et_coin0_02) value = 0.02 * num;
            else if (id == ResourceIds.et_coin0_025) value = 0.025 * num;
            else if (id == ResourceIds.et_coin0_05) value = 0.05 * num;
            // The subtotal is shown with the company's decimal places but without the currency
            // sign that the total carries.
            subtotalView.setText(FormatUtils.formatNumberDigits(value, decimalPlace));

            // Runs on every keystroke in any input, so the total updates live.
            updateTotal();
        }

        /**
         * Nothing needs to happen after the text settles, so this stays empty.
         */
        @Override
        public void afterTextChanged(Editable s) {
        }


    }
}
