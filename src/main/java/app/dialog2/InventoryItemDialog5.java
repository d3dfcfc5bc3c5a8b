/*
 * Edits the quantity of one inventory operation item and shows the resulting amount as it is
 * typed. The dialog registers itself as the quantity field's text watcher, so onTextChanged
 * recomputes cost times quantity on each edit. isValid rejects an empty quantity, and
 * prepareResult writes the parsed quantity and the same product back into the item. Name, unit and
 * cost are shown only.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.ValueParser;
import app.ui.helpers.FormatUtils;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

public class InventoryItemDialog5 extends InventoryOperationDialog2 {
    private final EditText quantityField;
    private final TextView amountView;


    public InventoryItemDialog5(Context context, InventoryOperationItem item) {
        super(context, LayoutResIds.dialog_inventory_item, item);
        this.setTitle(ResourceIds.title_inventory_item);
        TextView itemNameView = (TextView) findViewById(ViewIds.tv_item_name);
        TextView itemUnitView = (TextView) findViewById(ViewIds.tv_unit);
        quantityField = (EditText) findViewById(ViewIds.et_quantity);
        TextView itemCostView = (TextView) findViewById(ViewIds.tv_cost);
        amountView = (TextView) findViewById(ViewIds.tv_amount);

        quantityField.addTextChangedListener(this);
        quantityField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(2)});

        itemNameView.setText(item.getItemName());
        itemUnitView.setText(item.getUnit());
        quantityField.setText(FormatUtils.formatNumberOrBlank(item.getQuantity(), 2));
        itemCostView.setText(amountFormatter.format2(item.getAnalysis().getCost()));
        amountView.setText(amountFormatter.format2(item.getAmount()));
    }

    @Override
    protected void prepareResult() {
        // The quantity is stored as a float parsed from the field text, with its amount.
        item.setQuantity(ValueParser.parseFloat(quantityField.getText().toString()));
        // Cost is cast to float before multiplying, as in onTextChanged; cost 2.5 and quantity "4"
        // give 10.0, so the stored amount matches the one displayed.
        item.setAmount((float) item.getAnalysis().getCost() * item.getQuantity());
    }

    @Override
    protected boolean isValid() {
        if (TextUtils.isEmpty(quantityField.getText().toString())) {
            quantityField.setError(resources.getString(MessageIds.error_required));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Recomputes from the current field text rather than s, and shows 0 for an empty field; the
     * item itself is not changed until prepareResult.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        double cost = item.getAnalysis().getCost();
        String quantityString = quantityField.getText().toString();
        float amount;
        if (!TextUtils.isEmpty(quantityString)) {
            amount = (float) cost * ValueParser.parseFloat(quantityString);
        } else {
            amount = 0;
        }
        amountView.setText(amountFormatter.format2(amount));
    }

}
