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
 * Dialog for entering the counted quantity of an inventory item.
 *
 * The stock quantity of the item is shown next to the input field, and the
 * amount of the `InventorySIOperationItem` is set from the difference.
 */
public class CheckQtyDialog extends InventoryItemDialog {
    private final EditText qtyInput;
    private final EditText currentQtyView;

    /**
     * Build the dialog and populate inputs with current item data.
     */
    public CheckQtyDialog(Context context, InventorySIOperationItem item) {
        super(context, LayoutResIds.dialogCheckQty, item);
        setTitle(StringIds.titleCheckQty);

        qtyInput = (EditText) findViewById(ResourceIds.etQty);
        currentQtyView = (EditText) findViewById(ResourceIds.etStockQty);
        // At most 9 characters with 2 decimals, the same limits as QtyEditDialog.
        qtyInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(9),
                new DecimalInputFilter(2)
        });
        qtyInput.setText(FormatUtils.formatNumberDefault(item.getCheckQty()));
        currentQtyView.setText(FormatUtils.formatNumberDigits(item.getItem().getQty(), 2));
    }

    /**
     * Apply changes from the input fields into the operation item.
     */
    @Override
    protected void applyChanges() {
        item.setUpdate(true);
        item.setCheckQty(ValueParser.parseFloat(qtyInput.getText().toString()));
        // The item quantity is reset to the stock quantity. Only the counted quantity comes from
        // input.
        item.setQty((float) item.getItem().getQty());
        // Holds the stock quantity, not the counted one.
        double checkQty = item.getItem().getQty();
        // Counted minus stock, valued at the item cost. For example, counted 8 against stock 10 at
        // cost 3 gives (8 − 10) × 3 = −6.
        double diffQty = item.getCheckQty() - checkQty;
        double amount = diffQty * item.getCost();
        item.setAmount(amount);
    }

    /**
     * Validate that required fields are filled.
     */
    @Override
    protected boolean validateInput() {
        if (TextUtils.isEmpty(qtyInput.getText().toString())) {
            qtyInput.setError(resources.getString(CommonStrings.errorEmpty));
            return false;
        }
        return true;
    }
}
