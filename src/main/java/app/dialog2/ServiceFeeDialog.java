package app.dialog2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrServiceFeeActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import app.res.ids.StringResIds;

import app.common.CommonStrings;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;

/**
 * Dialog for creating or editing a {@link ServiceFee}.
 *
 * <p>The dialog uses a toggle button to switch between percentage-based and fixed-amount
 * service fees and updates the input hints and unit label accordingly.</p>
 */
public class ServiceFeeDialog extends BaseDialog2<ServiceFee> {

    private final ToggleButton percentToggle;
    private final EditText nameInput;
    private final EditText amountInput;
    private final TextView unitLabel;
    private final String currencySign;
    private ServiceFee fee;

    /**
     * Construct the dialog for the provided activity and optional existing fee.
     * If {@code fee} is null, a new percentage ServiceFee is created and
     * {@code confirmButton} is hidden.
     *
     * @param context parent activity
     * @param fee     service fee to edit, or {@code null} to create
     */
    public ServiceFeeDialog(MgrServiceFeeActivity context, ServiceFee fee) {
        super(context, LayoutResIds.dialogServiceFee);
        this.fee = fee;
        // Read once here, so the unit label keeps this sign for the life of the dialog.
        currencySign = POSApp.getInstance().getCompany().getCurrencySign();
        percentToggle = findViewById(ResourceIds.tbPercentage);
        nameInput = findViewById(ResourceIds.etName);
        amountInput = findViewById(ResourceIds.etAmount);
        unitLabel = findViewById(ResourceIds.tvUnit);
        // The layout is shared with the payment and settings dialogs and hides every view that
        // only one of them uses; this editor shows its own.
        percentToggle.setVisibility(View.VISIBLE);
        nameInput.setVisibility(View.VISIBLE);
        amountInput.setVisibility(View.VISIBLE);
        unitLabel.setVisibility(View.VISIBLE);
        firstButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        // Toggle taps go through onClick, which also calls super.onClick.
        percentToggle.setOnClickListener(this);

        // The no-argument ServiceFee is explicitly set to percentage, so a new fee starts in
        // percentage mode.
        if (fee == null) {
            confirmButton.setVisibility(View.GONE);
            this.fee = new ServiceFee();
            this.fee.setPercentage(true);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameInput.setText(this.fee.getName());
            amountInput.setText(FormatUtils.formatNumberDefault(this.fee.getAmount()));
        }

        // The toggle, label and hint come from the fee's own flag, not from any earlier toggle
        // state.
        percentToggle.setChecked(this.fee.isPercentage());
        if (this.fee.isPercentage()) {
            unitLabel.setText(StringResIds.percentSign);
            amountInput.setHint(CommonStrings.hintPercentage);
        } else {
            unitLabel.setText(currencySign);
            amountInput.setHint(CommonStrings.hintAmount);
        }
    }

    /**
     * Update UI hints and bound model when the percentage toggle changes.
     */
    private void updateUnitLabel() {
        boolean toPercentage = percentToggle.isChecked();
        if (toPercentage) {
            unitLabel.setText(StringResIds.percentSign);
            amountInput.setHint(CommonStrings.hintPercentage);
        } else {
            unitLabel.setText(currencySign);
            amountInput.setHint(CommonStrings.hintAmount);
        }

        // The flag is written into the fee at toggle time, not in saveFields. This keeps
        // validateFields checking the range that matches the toggle currently shown.
        fee.setPercentage(toPercentage);
    }

    /**
     * Read values from inputs into the ServiceFee model.
     */
    private void saveFields() {
        fee.setName(nameInput.getText().toString());
        double amount = ValueParser.parseDouble(amountInput.getText().toString());
        fee.setAmount(amount);
    }

    /**
     * Validate entries and show inline errors for invalid input.
     *
     * @return true when all fields are valid
     */
    private boolean validateFields() {
        boolean valid = true;
        // Parsed before the name check, but the range is checked only when the name is non-empty.
        // At most one field shows an error per tap.
        double amount = ValueParser.parseDouble(amountInput.getText().toString());
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setError(resources.getString(CommonStrings.errorEmpty));
            valid = false;
        } else if (fee.isPercentage()) {
            // Percentages must lie in (0, 100]. 100 is accepted; 0 and 100.5 are rejected.
            if (amount <= 0 || amount > 100) {
                amountInput.setError(resources.getString(StringIds.errorPercentRange));
                valid = false;
            }
        } else {
            // Fixed amounts only need to be above zero. There is no upper bound.
            if (amount <= 0) {
                amountInput.setError(resources.getString(StringIds.errorAmountPositive));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Handle UI callbacks for toggle and buttons.
     */
    @Override
    public void onClick(View v) {
        if (v == percentToggle) {
            updateUnitLabel();

        } else if (v == firstButton) {
            // Without a callback, this button neither validates nor saves anything.
            if (dataCallback != null) {
                if (validateFields()) {
                    saveFields();
                    dataCallback.onResult(fee);
                    dismiss();
                }
            }
        }

        // Runs for every click, including after dismiss on a successful save.
        super.onClick(v);
    }
}
