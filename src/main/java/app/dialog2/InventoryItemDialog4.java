/*
 * Edits the quantity and unit price of one inventory operation item and shows their product as a
 * live amount. The dialog is the text watcher for both inputs, so any edit reruns onTextChanged,
 * which recomputes the amount shown. isValid requires both fields to be non-empty. prepareResult
 * parses both fields and stores quantity, unit price and their product in the item.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.LayoutResIds;

/**
 * Dialog for editing an inventory operation item.
 */
public class InventoryItemDialog4 extends InventoryOperationDialog2 {

    private final EditText quantityEdit;
    private final EditText unitPriceEdit;
    private final TextView amountView;

    /**
     * Creates a new dialog.
     *
     * @param context application context
     * @param item    item to edit
     */
    public InventoryItemDialog4(Context context, final InventoryOperationItem item) {
        super(context, LayoutResIds.dialogInventoryItem, item);
        setTitle(ResourceIds.inventoryItemTitle);
        int decimal = company.getDecimalPlace();

        quantityEdit = findViewById(com.dormevo.ixvovex.ResourceIds.quantityInput);
        unitPriceEdit = findViewById(com.dormevo.ixvovex.ResourceIds.unitPriceInput);
        amountView = findViewById(com.dormevo.ixvovex.ResourceIds.amountText);

        TextView nameView = findViewById(com.dormevo.ixvovex.ResourceIds.itemNameText);
        TextView unitView = findViewById(com.dormevo.ixvovex.ResourceIds.unitText);

        // Listeners are added before the fields are filled, so the setText calls below also run
        // onTextChanged. The item's stored amount, set last, then replaces the recomputed one.
        quantityEdit.addTextChangedListener(this);
        unitPriceEdit.addTextChangedListener(this);

        // Filters are installed before the initial values are set, so those values go through them
        // too. Unit price follows the company's decimal place count, while quantity uses a fixed
        // 2.
        quantityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        unitPriceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimal)});

        nameView.setText(item.getItemName());
        unitView.setText(item.getUnit());
        quantityEdit.setText(FormatUtils.formatNumberDefault(item.getQuantity()));
        unitPriceEdit.setText(FormatUtils.formatNumberOrBlank(item.getUnitPrice(), decimal));
        amountView.setText(amountFormatter.format2(item.getAmount()));
    }

    @Override
    protected void prepareResult() {
        // Writes both fields and their amount back into the item.
        item.setQuantity(ValueParser.parseFloat(quantityEdit.getText().toString()));
        item.setUnitPrice(ValueParser.parseFloat(unitPriceEdit.getText().toString()));
        // Amount is taken from the parsed values, so the saved amount matches what onTextChanged
        // showed. For example, quantity 3 and unit price 2.5 give 7.5.
        item.setAmount(item.getQuantity() * item.getUnitPrice());
    }

    @Override
    protected boolean isValid() {
        // Checks stop at the first empty field, quantity first, so only one error is shown at a
        // time.
        if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
            quantityEdit.setError(resources.getString(MessageIds.fieldRequired));
            return false;
        }

        if (TextUtils.isEmpty(unitPriceEdit.getText().toString())) {
            unitPriceEdit.setError(resources.getString(MessageIds.fieldRequired));
            return false;
        }

        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String quantity = quantityEdit.getText().toString();
        String price = unitPriceEdit.getText().toString();

        float amount;
        // An empty quantity shows 0 without parsing anything. The price is parsed whatever its
        // text.
        if (!TextUtils.isEmpty(quantity)) {
            amount = ValueParser.parseFloat(quantity) * ValueParser.parseFloat(price);
        } else {
            amount = 0f;
        }

        amountView.setText(amountFormatter.format2(amount));
    }
}
