/*
 * Edits the quantity of one order line. Plus and minus buttons step the value in the field, and an
 * upward step is refused once it would pass 999. OK checks that the quantity is not zero, writes
 * it into the order item and passes the item to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.R;
import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberStepper;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

public class OrderItemDialog extends ActionDialog<OrderItem> {
    private final EditText quantityEdit;
    private final OrderItem item;
    private final ImageView increaseButton;
    private final ImageView decreaseButton;

    public OrderItemDialog(Context context, OrderItem item) {
        super(context, R.layout.dialog_order_item_qty);
        setTitle(item.getItemName());
        this.item = item;
        increaseButton = findViewById(R.id.increaseButton);
        increaseButton.setOnClickListener(this);
        decreaseButton = findViewById(R.id.decreaseButton);
        decreaseButton.setOnClickListener(this);
        quantityEdit = findViewById(R.id.quantityEdit);
        // Up to six characters with two decimals, for example "999.99".
        quantityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new DecimalInputFilter(2)});
        quantityEdit.setText(FormatUtils.formatNumberDefault(item.getQty()));
    }

    /**
     * Validate quantity input for error.
     *
     * @return true - valid
     */
    private boolean validateQuantity() {
        String quantity = quantityEdit.getText().toString();
        // Only a parsed value of exactly 0.0 is rejected. On failure the field also gets focus, so
        // the error is in view.
        if (ValueParser.parseDouble(quantity) == 0.0) {
            quantityEdit.setError(resources.getString(BluetoothRes.errorInvalidQuantity));
            quantityEdit.requestFocus();
            return false;
        } else {
            quantityEdit.setError(null);
            return true;
        }
    }

    @Override
    public void onClick(View v) {

        if (v == increaseButton) {
            double qty = ValueParser.parseDouble(quantityEdit.getText().toString());
            // The check runs before the step, so a step that would go above 999 is refused.
            if (qty + 1 > 999) {
                quantityEdit.requestFocus();
                quantityEdit.setError(String.format(resources.getString(StringIds.errorNumGtMax), 999));
            } else {
                NumberStepper.increment(quantityEdit);
                quantityEdit.setError(null);
            }
        } else if (v == decreaseButton) {
            // Clears any error left from a refused increment before stepping down.
            quantityEdit.setError(null);
            NumberStepper.decrement(quantityEdit);
        }  else if (v == okButton) {
            if (validateQuantity()) {
                // The item is changed only when a listener exists, but the dialog closes after a
                // valid quantity either way.
                if(listener != null)
                {
                    // This is the same item object that was passed in, so the new quantity reaches
                    // the caller through it as well as through the callback.
                    this.item.setQty(ValueParser.parseDouble(quantityEdit.getText().toString()));
                    listener.onResult(item);
                }
                dismiss();
            }
        }
        super.onClick(v);
    }
}
