/*
 * Dialog for creating or editing a discount made of a reason, an amount and a toggle that picks
 * percent or fixed currency amount. When no discount is passed in, it starts a new one set to
 * percentage and hides the confirm button. Otherwise it fills the fields from the given discount.
 * The toggle keeps the unit label, hint and percentage flag in step, and validation reads that
 * flag. The fields are copied into the discount and handed to the callback only after validation
 * passes.
 */
package app.dialog2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.common.CommonStrings;
import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import com.dormevo.pos.bean.Discount;
import com.dormevo.ixvovex.AppStringIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrDiscountActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

public class DiscountEditDialog extends BaseDialog2<Discount> {

    private final String currencySign;
    private final TextView unitLabel;
    private final ToggleButton percentToggle;
    private final EditText reasonEdit;
    private final EditText amountEdit;
    /**
     * Not final, because the constructor replaces a null argument with a fresh Discount. The same
     * object is returned through the callback.
     */
    private Discount discount;
    private boolean percentage;

    public DiscountEditDialog(MgrDiscountActivity activity, Discount discount) {
        super(activity, LayoutResIds.dialogDiscountEdit);

        this.discount = discount;
        // Read once. It is used as the unit label whenever the toggle is off.
        this.currencySign = POSApp.getInstance().getCompany().getCurrencySign();

        unitLabel = findViewById(ResourceIds.tvDiscountUnit);
        percentToggle = findViewById(ResourceIds.tbPercentage);
        reasonEdit = findViewById(ResourceIds.etReason);
        amountEdit = findViewById(ResourceIds.etDiscountAmount);

        percentToggle.setOnClickListener(this);

        if (discount == null) {
            this.discount = new Discount();
            this.discount.setPercentage(true);
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);

            reasonEdit.setText(this.discount.getReason());

            percentToggle.setChecked(this.discount.isPercentage());
            if (this.discount.isPercentage()) {
                unitLabel.setText(AppStringIds.percentSign);
                amountEdit.setHint(CommonStrings.hintDiscountPercentage);
            } else {
                unitLabel.setText(currencySign);
                amountEdit.setHint(CommonStrings.hintDiscountAmount);
            }

            amountEdit.setText(FormatUtils.formatNumberDefault(this.discount.getAmount()));
        }
        // Seeds the flag from the discount, so a new discount starts as percentage even before the
        // toggle is touched.
        percentage = this.discount.isPercentage();
    }

    private void updateUnitHint() {
        boolean percent = percentToggle.isChecked();
        if (percent) {
            unitLabel.setText(AppStringIds.percentSign);
            amountEdit.setHint(CommonStrings.hintDiscountPercentage);
        } else {
            unitLabel.setText(currencySign);
            amountEdit.setHint(CommonStrings.hintDiscountAmount);
        }
        // The flag is tracked on every toggle click and written to the discount on save, so
        // validation checks the amount against the current toggle state.
        percentage = percent;
    }

    /**
     * Writes into the held discount object itself, so a discount passed in by the caller is
     * changed directly.
     */
    private void saveFields() {
        discount.setReason(reasonEdit.getText().toString());
        discount.setPercentage(percentage);
        discount.setAmount(ValueParser.parseDouble(amountEdit.getText().toString()));
    }

    /**
     * The reason is checked first, so at most one error shows per click. In percent mode the
     * amount must be nonzero and at most 100: 100 passes, while 150 and 0 fail. In amount mode
     * only zero is rejected.
     */
    private boolean validateInput() {
        double enteredAmount = ValueParser.parseDouble(amountEdit.getText().toString());

        if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
            reasonEdit.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }

        if (percentage) {
            if (enteredAmount > 100 || enteredAmount == 0.0) {
                amountEdit.setError(context.getString(CommonStrings.errorPercentageRange));
                return false;
            }
        } else if (enteredAmount == 0.0) {
            amountEdit.setError(context.getString(CommonStrings.errorZeroAmount));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == percentToggle) {
            updateUnitHint();
        } else if (v == firstButton) {
            // Validation runs before saveFields, so rejected input leaves the discount untouched.
            // With no callback set, nothing is saved and the dialog stays open.
            if (validateInput() && dataCallback != null) {
                saveFields();
                dataCallback.onResult(discount);
                dismiss();
            }
        }
        super.onClick(v);
    }
}
