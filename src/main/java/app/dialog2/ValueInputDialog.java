/*
 * Shows a numeric input dialog prefilled from the stored minimum charge, with two radio buttons
 * and an on/off switch. The radio buttons start from the stored minimum charge type, and the
 * switch always starts off. OK passes the raw input text, the selected radio (as 0 or 1) and the
 * switch state to the registered listener and closes the dialog. Clicking the switch only
 * refreshes its label. The effective-date section of the shared layout is always hidden, and every
 * click is also passed on to the base dialog.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.order.util.SettingsStore;
import com.dormevo.ixvovex.StringIds;
import app.util2.DecimalInputFilter;
import app.ui.helpers.FormatUtils;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;

public class ValueInputDialog extends SimpleDialog {

    private final EditText inputField;
    private final RadioButton radioOne;
    private final RadioButton radioZero;
    private final SwitchCompat switchView;
    private final TextView switchLabel;
    private OnConfirmListener confirmListener;

    public ValueInputDialog(Context context, int decimalPlaces) {
        super(context, LayoutResIds.valueInputDialog);

        SettingsStore settings = new AppPreferences(context);
        float minChargeValue = settings.getMinimumCharge();
        int mode = settings.getMinimumChargeType();
        inputField = findViewById(ResourceIds.valueInput);
        // A stored value of zero is shown as "0". Any other value is formatted with
        // formatNumberDefault.
        if (minChargeValue == 0.0) {
            inputField.setText("0");
        } else {
            inputField.setText(FormatUtils.formatNumberDefault(minChargeValue));
        }
        inputField.setHint(StringIds.valueHint);
        // Input is limited to 13 characters and to the given number of decimal places.
        inputField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)
        });
        inputField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });


        View effdateCont = findViewById(ResourceIds.effectiveDateLayout);
        effdateCont.setVisibility(View.GONE);

        switchLabel = findViewById(ResourceIds.switchLabel);
        switchView = findViewById(ResourceIds.optionSwitch);
        // The switch always starts unchecked, whatever the settings hold, and the label is set to
        // match.
        switchView.setChecked(false);
        switchView.setOnClickListener(this);
        updateSwitchLabel();

        radioOne = findViewById(ResourceIds.modeOneRadio);
        radioZero = findViewById(ResourceIds.modeZeroRadio);

        // Only 0 and 1 check a radio button. Any other stored type leaves the layout's default
        // checked state.
        selectRadio(mode);

    }

    /**
     * Returns 1 only when the first radio button is checked. Otherwise it returns 0, including
     * when neither is checked.
     */
    private int getSelectedMode() {
        if (radioOne.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    private void updateSwitchLabel() {
        if (switchView.isChecked()) {
            switchLabel.setText(context.getString(StringIds.switchOnText));
        } else {
            switchLabel.setText(context.getString(StringIds.switchOffText));
        }
    }

    private void selectRadio(int mode) {
        switch (mode) {
            case 0:
                radioZero.setChecked(true);
                break;
            case 1:
                radioOne.setChecked(true);
                break;
        }
    }

    private boolean isValid() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (isValid() && confirmListener != null) {
                // The text is passed unparsed and may be empty, so the listener has to parse it.
                confirmListener.onConfirm(inputField.getText().toString(), getSelectedMode(), switchView.isChecked());
                dismiss();
            }
        } else if (v == switchView) {
            // The switch has already toggled itself by the time the click arrives, so the label
            // reflects the new state.
            updateSwitchLabel();
        }
        super.onClick(v);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {

        /**
         * amount is the raw input text, type is 0 or 1 from the radio buttons, and mode is the
         * switch's checked state.
         */
        void onConfirm(String amount, int type, boolean mode);

    }

}
