/*
 * A decimal input dialog prefilled with the current percentage; getValue returns the raw text, so
 * parsing, empty input and range checks are left to the listener.
 */
package edit;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.FormatUtils;
import app.util2.DecimalInputFilter;
import res.Strings;

/**
 * Edits one gratuity percentage; the listener gets the text as entered.
 */
public class GratuityEditDialog extends ValueDialog<String> {

    private final EditText valueInput;

    public GratuityEditDialog(Context context, Double percentage) {
        super(context, LayoutResIds.dialogDecimalInput);
        setTitle(Strings.RES_TITLE_GRATUITY);
        valueInput = findViewById(ResourceIds.etValue);
        valueInput.setText(FormatUtils.formatNumberDefault(percentage));
        // The length filter caps the text at six characters, e.g. "100.00" fits exactly.
        valueInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new DecimalInputFilter(2)});
    }

    @Override
    protected String getValue() {
        return valueInput.getText().toString();
    }
}
