/*
 * Lets the user edit two stored settings, a cash discount percentage and a credit card charge. The
 * constructor limits both fields with input filters and fills them from the settings. Pressing OK
 * runs validateInputs, and only when it passes are both values saved as floats and the dialog
 * dismissed.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.ixvovex.R;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

public class CashDiscountDialog extends SimpleDialog<PaymentGateway> {

    private final EditText creditCardChargeEdit;
    private final EditText cashDiscountEdit;
    
    public CashDiscountDialog(Context context) {
        super(context, R.layout.dialog_cash_discount);
        setTitle(MessageIds.dlgTitleCashDiscount);

        creditCardChargeEdit = findViewById(R.id.creditCardChargeEdit);
        cashDiscountEdit = findViewById(R.id.cashDiscountEdit);
        // The discount takes at most five characters with two decimals, so 100 can be typed as
        // "100.0" but not as "100.00". The charge takes up to six characters with up to six
        // decimals.
        cashDiscountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2)});
        creditCardChargeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new DecimalInputFilter(6)});
        cashDiscountEdit.setText(FormatUtils.formatNumberDefault(settings.getCashDiscountPercentage()));
        creditCardChargeEdit.setText(FormatUtils.formatNumberOrBlank(settings.getCreditCardCharge(),3));
    }

    /**
     * Checks run in order and stop at the first failure: an empty discount, then a discount above
     * 100, then a charge above 100. A value of exactly 100 passes, while 100.5 fails. Errors on
     * both fields are cleared only when every check passes.
     */
    private boolean  validateInputs() {
        // Validate empty and not over 100
        if (TextUtils.isEmpty(cashDiscountEdit.getText())) {
            cashDiscountEdit.requestFocus();
            cashDiscountEdit.setError(context.getString(MessageIds.errorEmpty));
            return false;
        } else if (ValueParser.parseDouble(cashDiscountEdit.getText().toString()) > 100) {
            cashDiscountEdit.setError(resources.getString(StringIds.errorNumGtMax100));
            return false;
        } else if (ValueParser.parseDouble(creditCardChargeEdit.getText().toString()) > 100) {
            creditCardChargeEdit.setError(resources.getString(StringIds.errorNumGtMax100));
            return false;
        } else {
            cashDiscountEdit.setError(null);
            creditCardChargeEdit.setError(null);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (validateInputs()) {
                float cashDiscountPercent = ValueParser.parseFloat(cashDiscountEdit.getText().toString());
                float creditCardcharge = ValueParser.parseFloat(creditCardChargeEdit.getText().toString());
                settings.putFloat("prefCashDiscountPercentage", cashDiscountPercent);
                settings.putFloat("prefCreditCardCharge", creditCardcharge);
                dismiss();
            }
            
        } 
        super.onClick(v);
    }

}
