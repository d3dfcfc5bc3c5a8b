/*
 * Edits the quantity of one inventory operation item and shows the resulting amount. The dialog
 * registers itself as the quantity field's text watcher, so onTextChanged keeps an amount preview
 * current while the item stays unchanged. isValid and prepareResult override base-class hooks: the
 * first rejects a zero quantity or a removal larger than the analysed stock, and the second writes
 * quantity and amount into the item. The amount is always quantity times the item's analysed cost.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;

public class InventoryQuantityDialog extends InventoryOperationDialog2 {

    private final EditText quantityEdit;
    private final TextView amountView;


    public InventoryQuantityDialog(Context context, InventoryOperationItem item) {
        super(context, LayoutResIds.dialog_inventory_quantity, item);

        setTitle(StringIds.title_inventory_quantity);

        TextView itemNameView = findViewById(ResourceIds.tv_item_name);
        TextView unitView = findViewById(ResourceIds.tv_unit);
        quantityEdit = findViewById(ResourceIds.et_quantity);
        TextView costView = findViewById(ResourceIds.tv_cost);
        amountView = findViewById(ResourceIds.tv_amount);
        quantityEdit.addTextChangedListener(this);
        // The quantity input allows 13 characters and two decimals, matching the two digits used
        // to prefill it.
        quantityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});


        itemNameView.setText(item.getItemName());
        unitView.setText(item.getUnit());
        quantityEdit.setText(FormatUtils.formatNumberOrBlank(item.getQuantity(), 2));
        costView.setText(amountFormatter.format2(item.getAnalysis().getCost()));
        amountView.setText(amountFormatter.format2(item.getAmount()));
    }


    @Override
    protected void prepareResult() {
        // The quantity and the amount reach the item only here.
        String quantityStr = quantityEdit.getText().toString();
        // The quantity is stored as a float, so values with many digits are rounded to float
        // precision.
        item.setQuantity(ValueParser.parseFloat(quantityStr));
        // Example: a quantity of 3 at a cost of 1.5 stores an amount of 4.5; an empty field stores
        // 0 without parsing.
        item.setAmount(TextUtils.isEmpty(quantityStr) ? 0
                : ValueParser.parseFloat(quantityStr) * (float) item.getAnalysis().getCost());
    }

    @Override
    protected boolean isValid() {
        float quantity = ValueParser.parseFloat(quantityEdit.getText().toString());
        // A zero quantity is rejected; negative quantities are allowed and mean taking stock out.
        if (quantity == 0) {
            quantityEdit.setError(context.getString(MessageIds.error_empty));
            return false;
        }
        // A negative quantity may not exceed the analysed stock. Example: -5 with a stock of 3 is
        // rejected because 5 > 3, while -2 passes. Positive quantities have no upper limit.
        if (-quantity > item.getAnalysis().getQty()) {
            quantityEdit.setError(context.getString(StringIds.error_quantity_exceed));
            return false;
        }


        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the amount while typing, before confirm. Example: quantity 2.5 at cost 4
        // gives 10. Cost is narrowed to float, so large or precise costs lose digits.
        double cost = item.getAnalysis().getCost();
        String quantityStr = quantityEdit.getText().toString();
        // An empty field shows an amount of 0.
        float amount;
        if (!TextUtils.isEmpty(quantityStr)) {
            amount = ValueParser.parseFloat(quantityStr) * (float) cost;
        } else {
            amount = 0;
        }
        // Only the display changes here; the item is not updated until prepareResult.
        amountView.setText(amountFormatter.format2(amount));

    }

}
