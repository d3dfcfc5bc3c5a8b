/*
 * Edits an inventory item's quantity and cost. Both fields are prefilled from the item and limited
 * by length and decimal filters. Each must be non-empty before it is parsed back into the item,
 * and the amount is then recomputed as quantity times cost.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.R;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

public class InventoryQtyDialog extends InventoryItemDialog {

    private final EditText qtyEdit;
    private final EditText costEdit;

    public InventoryQtyDialog(Context context, InventorySIOperationItem item) {
        super(context, R.layout.dialog_inventory_qty, item);
        setTitle(ResourceIds.titleInventoryItem);

        qtyEdit = findViewById(R.id.qtyEt);
        costEdit = findViewById(R.id.priceEt);

        // Quantity allows at most 9 characters and 2 decimals. Cost allows 13 characters and the
        // company's decimal places.
        qtyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9),
                new DecimalInputFilter(2)});
        costEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        qtyEdit.setText(FormatUtils.formatNumberDefault(item.getQty()));
        // Cost is shown with company precision, while quantity uses the default format.
        costEdit.setText(FormatUtils.formatNumberOrBlank(item.getCost(), decimalPlaces));

    }

    @Override
    protected void applyChanges() {
        item.setQty(ValueParser.parseFloat(qtyEdit.getText().toString()));
        item.setCost(ValueParser.parseFloat(costEdit.getText().toString()));
        // Must follow both setters, because it reads back the values just stored; for example,
        // quantity 3 and cost 2.5 give an amount of 7.5.
        item.setAmount(item.getQty() * item.getCost());
    }

    @Override
    protected boolean validateInput() {
        // Quantity is checked first and the method returns at the first failure, so an empty cost
        // is flagged only after quantity has text.
        if (TextUtils.isEmpty(qtyEdit.getText().toString())) {
            qtyEdit.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(costEdit.getText().toString())) {
            costEdit.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }
        return true;
    }
}
