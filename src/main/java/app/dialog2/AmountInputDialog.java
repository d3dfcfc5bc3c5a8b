/*
 * Dialog that edits one amount, prefilled from a float, and hands the entered text to the listener
 * on OK only when it is non-empty and does not parse to zero. Validation runs only on OK and only
 * when a listener is set.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.bluetooth.BluetoothRes;
import app.common.CommonStrings;
import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class AmountInputDialog extends ActionDialog<String> {

    private final EditText amountEdit;

    public AmountInputDialog(Context context, float amount) {
        super(context, LayoutResIds.dialogAmountInput);

        amountEdit = findViewById(ResourceIds.etAmount);
        amountEdit.setText(FormatUtils.formatNumberDefault(amount));
        amountEdit.setHint(CommonStrings.hintAmountInput);
    }

    /**
     * Emptiness is checked before parsing, so blank text gets the empty error rather than the zero
     * error. Each failure also moves focus back to the field.
     */
    private boolean isValidAmount() {
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            amountEdit.setError(resources.getString(MessageIds.errorEmpty));
            amountEdit.requestFocus();
            return false;
        }

        if (ValueParser.parseFloat(amountEdit.getText().toString()) == 0.0F) {
            amountEdit.setError(resources.getString(BluetoothRes.errorZeroValue));
            amountEdit.requestFocus();
            return false;
        }

        return true;

    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // With no listener set, OK neither validates nor dismisses here.
            if (listener != null && isValidAmount()) {
                listener.onResult(amountEdit.getText().toString());
                dismiss();
            }

        }
        super.onClick(v);
    }
}
