/*
 * Dialog for choosing an integer quantity, prefilled with a string, with plus and minus buttons
 * and an OK that returns the text to the listener. Valid quantities are nonzero and not above 48,
 * a cap that both the plus button and OK validation enforce. The minus button never takes the
 * value below 1. Focusing the field asks the window to keep the soft keyboard visible.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.bluetooth.BluetoothRes;
import app.common.CommonStrings;
import app.ui.helpers.ValueParser;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class QuantityDialog extends OkCancelDialog<String> {

    private final EditText quantityEdit;
    private final ImageView increaseButton;
    private final ImageView decreaseButton;

    public QuantityDialog(Context context, String quantity) {
        super(context, LayoutResIds.dialogQuantity);

        quantityEdit = findViewById(ResourceIds.etQuantity);
        increaseButton = findViewById(ResourceIds.ivIncrease);
        decreaseButton = findViewById(ResourceIds.ivDecrease);

        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);

        quantityEdit.setText(quantity);

        quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    QuantityDialog.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /**
     * Zero is checked first, then the cap. An over-cap entry gets the max-value error and focus
     * moves back; for example, 49 is rejected and 48 accepted.
     */
    private boolean isValidQuantity() {
        String qtyText = quantityEdit.getText().toString();

        int parsedQty = ValueParser.parseIntOrZero(qtyText);
        if (parsedQty == 0) {
            quantityEdit.setError(context.getString(BluetoothRes.errorZeroQuantity));
            return false;
        }

        if (ValueParser.parseIntSafe(qtyText) > 48) {
            quantityEdit.requestFocus();
            quantityEdit.setError(String.format(resources.getString(CommonStrings.errorMaxValue), 48));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == increaseButton) {
            String text = quantityEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Adding one past the cap leaves the text unchanged and shows the error, so 48
                // stays 48. An empty field becomes 1.
                int quantity = ValueParser.parseIntSafe(text) + 1;

                if (quantity > 48) {
                    quantityEdit.requestFocus();
                    quantityEdit.setError(String.format(resources.getString(CommonStrings.errorMaxValue), 48));
                } else {
                    quantityEdit.setText("" + quantity);
                }
            } else {
                quantityEdit.setText("1");
            }
        } else if (v == decreaseButton) {
            String text = quantityEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                int qty = ValueParser.parseIntSafe(text);
                // Values of 1 or less are left as they are, so the minus button alone never
                // produces 0. An empty field becomes 1.
                if (qty > 1) {
                    quantityEdit.setText("" + (qty - 1));
                }
            } else {
                quantityEdit.setText("1");
            }
            // Clears any shown error after each minus press, including one left by the plus button
            // or by OK.
            quantityEdit.setError(null);
        } else if (v == okButton) {
            // Invalid input keeps the dialog open with the error shown. With no listener set, OK
            // does nothing here.
            if (isValidQuantity() && listener != null) {
                listener.onResult(quantityEdit.getText().toString());
                dismiss();
            }
        }
        super.onClick(v);
    }
}
