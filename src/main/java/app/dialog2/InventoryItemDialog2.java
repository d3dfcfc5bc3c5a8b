/*
 * Edits the quantity of one inventory operation item, using the item, decimalPlaces and resources
 * inherited from InventoryItemDialog. validateInput checks the typed quantity against the stock of
 * the underlying item, and applyChanges stores the quantity and recomputes the line amount from
 * it.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

public class InventoryItemDialog2 extends InventoryItemDialog {
    private final EditText quantityEdit;
    private final EditText costEdit;

    public InventoryItemDialog2(Context context, InventorySIOperationItem item) {
        super(context, LayoutResIds.dialogInventoryItemQty, item);
        this.setTitle(ResourceIds.titleQuantity);
        this.quantityEdit = (EditText) this.findViewById(ViewIds.etQty);
        this.costEdit = (EditText) this.findViewById(ViewIds.etCost);
        // Quantity input is capped at 9 characters and passed through a DecimalInputFilter built
        // with 2.
        InputFilter lengthFilter = new LengthFilter(9);
        InputFilter decimalFilter = new DecimalInputFilter(2);
        this.quantityEdit.setFilters(new InputFilter[]{lengthFilter, decimalFilter});
        this.quantityEdit.setText(FormatUtils.formatNumberDefault(item.getQty()));
        // Cost is shown with the inherited decimalPlaces; applyChanges reads only the quantity
        // field back.
        this.costEdit.setText(FormatUtils.formatNumberOrBlank(item.getCost(), this.decimalPlaces));
    }

    /**
     * The amount is recomputed from the new quantity and the item's stored cost, e.g. quantity 3
     * at cost 2.5 gives 7.5.
     */
    protected void applyChanges() {
        this.item.setQty(ValueParser.parseFloat(this.quantityEdit.getText().toString()));
        this.item.setAmount(this.item.getQty() * this.item.getCost());
    }

    protected boolean validateInput() {
        if (TextUtils.isEmpty(this.quantityEdit.getText().toString())) {
            this.quantityEdit.setError(this.resources.getString(MessageIds.errorEmpty));
            return false;
        } else {
            double quantity = ValueParser.parseFloat(this.quantityEdit.getText().toString());
            // The underlying item's stock sets the limits. Zero stock rejects any quantity, and a
            // positive stock rejects anything above it: stock 10 and quantity 12 fails with the
            // range message formatted with 0 and 10. A negative stock skips the upper bound
            // entirely.
            double available = this.item.getItem().getQty();
            if (available == 0.0D) {
                this.quantityEdit.setError(this.resources.getString(ResourceIds.errorNoStock));
                return false;
            } else if (available >= 0.0D && quantity > available) {
                Object[] args = new Object[]{0, available};
                String error = String.format(this.resources.getString(ResourceIds.errorQtyRange), args);
                this.quantityEdit.setError(error);
                return false;
            } else {
                return true;
            }
        }
    }
}
