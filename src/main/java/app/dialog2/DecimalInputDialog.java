/*
 * Shows an editable decimal number and reports it as a Float when OK is pressed. The constructor
 * fills the field with the formatted starting value and installs input filters. onClick parses the
 * text only when a listener is set, then dismisses the dialog, and the parent's click handling
 * runs afterwards.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

public class DecimalInputDialog extends OkCancelDialog<Float> {

    private final EditText amountInput;

    public DecimalInputDialog(Context context, double value, int precision) {
        super(context, LayoutResIds.dialogDecimalInput);
        this.amountInput = (EditText) findViewById(ResourceIds.etValue);
        amountInput.setText(FormatUtils.formatNumberDefault(value));
        // This array replaces the field's filters with two: a cap of 13 characters, then
        // DecimalInputFilter built from the caller's precision.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.LengthFilter(13);
        int density = precision;
        filterArray[1] = new DecimalInputFilter(density);
        amountInput.setFilters(filterArray);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (listener != null) {
                listener.onResult(ValueParser.parseFloat(amountInput.getText().toString()));
                dismiss();
            }
        }
        super.onClick(v);
    }
}
