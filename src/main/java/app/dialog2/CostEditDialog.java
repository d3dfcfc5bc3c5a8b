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
 * Dialog for editing the cost of an inventory operation item.
 */
public class CostEditDialog extends InventoryItemDialog {

    private final EditText costInput;

    public CostEditDialog(Context context, InventorySIOperationItem item) {
        super(context, LayoutResIds.dialogEditCost, item);
        setTitle(StringIds.titleEditCost);

        costInput = (EditText) findViewById(ResourceIds.etCost);
        // At most 13 characters, with decimals limited to the inherited decimalPlaces.
        costInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)
        });
        costInput.setText(FormatUtils.formatNumberOrBlank(item.getCost(), decimalPlaces));
    }

    /**
     * Reads cost from the input field and updates the operation item amount
     * (cost difference times the stock quantity).
     */
    @Override
    protected void applyChanges() {
        item.setCost(ValueParser.parseFloat(costInput.getText().toString()));

        // Amount is the cost change times the stock quantity. For example, a new cost of 12.5
        // against a stock cost of 10 with quantity 4 gives 2.5 × 4 = 10.0. A lower cost gives a
        // negative amount.
        double diffCost = item.getCost() - item.getItem().getCost();
        double amount = diffCost * item.getItem().getQty();
        item.setAmount(amount);
    }

    /**
     * Ensure the cost field is not empty.
     */
    @Override
    protected boolean validateInput() {
        if (TextUtils.isEmpty(costInput.getText().toString())) {
            costInput.setError(resources.getString(CommonStrings.errorEmpty));
            return false;
        }
        return true;
    }
}
