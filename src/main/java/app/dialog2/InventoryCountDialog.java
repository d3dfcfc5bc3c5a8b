/*
 * Dialog for entering a counted quantity for one inventory item, showing its name, unit, unit
 * price, analysed quantity and amount. As the count is typed, the amount view is recomputed as
 * count times the analysis cost. The count and that amount are written back to the item only in
 * prepareResult. isValid rejects only an empty count.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.common.CommonStrings;
import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class InventoryCountDialog extends InventoryOperationDialog2 {

    private final EditText checkNumEdit;
    private final TextView amountView;

    public InventoryCountDialog(Context context, InventoryOperationItem item) {
        super(context, LayoutResIds.dialogInventoryCount, item);

        setTitle(CommonStrings.titleInventoryCount);

        TextView nameView = findViewById(ResourceIds.tvInventoryItemName);
        TextView unitView = findViewById(ResourceIds.tvInventoryUnit);
        TextView qtyView = findViewById(ResourceIds.tvInventoryQty);
        TextView priceView = findViewById(ResourceIds.tvInventoryUnitPrice);
        amountView = findViewById(ResourceIds.tvInventoryAmount);
        checkNumEdit = findViewById(ResourceIds.etCheckNum);

        // Caps the count at 13 characters and adds a DecimalInputFilter with argument 2.
        checkNumEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(2)
        });
        // Registered before the setText below. The amount view then shows the stored amount
        // until the count is edited.
        checkNumEdit.addTextChangedListener(this);

        nameView.setText(item.getItemName());
        unitView.setText(item.getUnit());
        checkNumEdit.setText(FormatUtils.formatNumberOrBlank(item.getCheckNum(), 2));
        amountView.setText(amountFormatter.format2(item.getAmount()));
        priceView.setText(amountFormatter.format2(item.getUnitPrice()));
        qtyView.setText(FormatUtils.formatNumberDigits(item.getAnalysis().getQty(), 2));
    }

    @Override
    protected void prepareResult() {
        // Marks the item as updated so the change is kept. The amount reaches the item only here.
        item.setCheckNum(ValueParser.parseFloat(checkNumEdit.getText().toString()));
        // Uses the analysis cost, not the unit price shown on screen. For example, a count of 3
        // and a cost of 2.5 give an amount of 7.5.
        item.setAmount(item.getCheckNum() * (float) item.getAnalysis().getCost());
        item.setUpdate(true);
    }

    @Override
    protected boolean isValid() {
        // Only emptiness is checked, so a count of zero passes.
        if (TextUtils.isEmpty(checkNumEdit.getText().toString())) {
            checkNumEdit.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than the s argument. An empty field shows an amount of 0
        // instead of parsing blank text. It uses the same count-times-cost formula as
        // prepareResult, so the preview matches what is saved.
        double unitPrice = item.getAnalysis().getCost();
        String checkNumText = checkNumEdit.getText().toString();
        float amount;

        if (!TextUtils.isEmpty(checkNumText)) {
            amount = ValueParser.parseFloat(checkNumText) * (float) unitPrice;
        } else {
            amount = 0.0F;
        }

        amountView.setText(amountFormatter.format2(amount));
    }
}
