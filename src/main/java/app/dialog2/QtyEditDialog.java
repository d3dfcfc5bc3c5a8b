package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.common.CommonStrings;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

/**
 * Dialog used to let staff adjust the quantity of an inventory item.
 *
 * <p>It extends {@link InventoryItemDialog}, implements {@code applyChanges()}
 * to write the edited quantity and amount back to the item and
 * {@code validateInput()} to block invalid submissions.
 *
 * Usage:
 * - Construct with a context and an {@link InventorySIOperationItem} instance.
 * - The dialog populates the quantity and shows the item cost. After user confirms
 *   and validation passes, {@code applyChanges()} updates the provided operation item.
 */
public class QtyEditDialog extends InventoryItemDialog {
    private final EditText qtyInput;
    private final EditText costInput;

    /**
     * Create the dialog and populate input fields with item data.
     *
     * @param context activity context
     * @param item    inventory operation item to edit
     */
    public QtyEditDialog(Context context, InventorySIOperationItem item) {
        super(context, LayoutResIds.dialogAdjustQty, item);
        setTitle(StringIds.titleAdjustQty);

        qtyInput = (EditText) findViewById(ResourceIds.etQty);
        costInput = (EditText) findViewById(ResourceIds.etItemCost);

        // At most 9 characters with 2 decimals. Negative values reach validateInput as
        // adjustments.
        qtyInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(9),
                new DecimalInputFilter(2)
        });
        qtyInput.setText(FormatUtils.formatNumberDefault(item.getQty()));
        costInput.setText(FormatUtils.formatNumberOrBlank(item.getCost(), decimalPlaces));

    }

    /**
     * Apply edited values from the dialog to the backing operation item.
     */
    @Override
    protected void applyChanges() {
        item.setQty(ValueParser.parseFloat(qtyInput.getText().toString()));
        // Amount is the adjustment times the stock item cost. For example, 3 × 2.5 = 7.5, and −2 ×
        // 2.5 = −5.
        item.setAmount(item.getQty() * item.getItem().getCost());
    }

    /**
     * Validate the quantity input.
     *
     * The dialog prevents submitting an empty quantity and also checks that
     * a negative adjustment does not exceed the available quantity.
     *
     * @return true when input is valid
     */
    @Override
    protected boolean validateInput() {
        if (TextUtils.isEmpty(qtyInput.getText().toString())) {
            qtyInput.setError(resources.getString(CommonStrings.errorEmpty));
            return false;
        }

        // Parsed as float and then widened, so it matches what applyChanges stores.
        double qty = ValueParser.parseFloat(qtyInput.getText().toString());

        double balQty = item.getItem().getQty();
        // Only a negative adjustment against a non-negative balance is limited. With a balance of
        // 5, −5 is accepted and −6 is rejected, and the message is formatted with −5. If the
        // balance is already negative, any reduction is accepted.
        if (balQty >= 0 && qty < 0) {
            if (Math.abs(qty) > balQty) {
                String msg = resources.getString(CommonStrings.errorQtyExceeded);
                msg = String.format(msg, -balQty);
                qtyInput.setError(msg);
                return false;
            }
        }
        return true;
    }
}
