/*
 * Amount entry dialog on the decimal input layout. The text is limited to 13 characters and
 * filtered with the company's decimal place count. OK parses the text with ValueParser and hands
 * the resulting Double to an ItemSelectedListener, then closes; cancel only closes.
 */
package form;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.POSApp;

import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;
import dialog.BaseDialog;
import dialog.ListPickerDialog;

/**
 * Enters an amount, with the company's decimal places, and hands it to the value listener on OK.
 */
public class NumberPadDialog extends BaseDialog implements View.OnClickListener {

    private final EditText amountInput;
    private final Button okButton;
    private final Button cancelButton;
    private ListPickerDialog.ItemSelectedListener<Double> valueListener;

    public NumberPadDialog(Context context) {
        super(context, LayoutResIds.dialogDecimalInput);
        amountInput = findViewById(ResourceIds.etValue);
        amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(POSApp.getInstance().getCompany().getDecimalPlace())});
        okButton = findViewById(R.id.button1);
        cancelButton = findViewById(R.id.button2);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setValueListener(ListPickerDialog.ItemSelectedListener<Double> valueListener) {
        this.valueListener = valueListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than these two buttons are ignored and leave the dialog open.
        if (v == okButton) {
            if (valueListener != null) {
                // The text is parsed only at OK, so every edit up to that moment counts.
                valueListener.onItemSelected(ValueParser.parseDouble(amountInput.getText().toString()));
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
