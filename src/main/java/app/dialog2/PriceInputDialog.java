/*
 * Edits an order item's price. The field is prefilled from the item and limited to 13 characters
 * and the company's decimal places. On OK, non-empty text is parsed to a Float and delivered to
 * the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;

import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

public class PriceInputDialog extends OkCancelDialog<Float> {

    private final EditText priceEdit;

    public PriceInputDialog(Context context, OrderItem item) {
        super(context, R.layout.dialog_quantity2);
        setTitle(item.getItemName());
        // The precision limits only what is typed; the prefill uses the default number format.
        int precision = POSApp.getInstance().getCompany().getDecimalPlace();
        priceEdit = findViewById(R.id.priceEt);

        priceEdit.setText(FormatUtils.formatNumberDefault(item.getPrice()));

        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(precision)});
    }

    @Override
    public void onClick(View v) {
        // Short-circuit evaluation means validation runs, and may set an error, only when OK is
        // clicked.
        if (v == okButton && validatePrice()) {
            // With no listener set, a valid price leaves the dialog open.
            if (listener != null) {
                listener.onResult(ValueParser.parseFloat(priceEdit.getText().toString()));
                dismiss();
            }
        }
        super.onClick(v);
    }

    private boolean validatePrice() {
        // Validate price
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            priceEdit.setError(resources.getString(MessageIds.errorEmpty));
            // Moves focus to the field so the error is shown where it applies.
            priceEdit.requestFocus();
            return false;
        } else {
            // Clears any error left by an earlier failed attempt.
            priceEdit.setError(null);
        }
        return true;
    }
}
