package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import resources.ResourceIds;
import app.ui.helpers.ValueParser;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * Simple numeric input dialog used to capture a person/guest count.
 * <p>
 * The input is pre-populated with the default table maximum person number from settings.
 * The value must lie in the inclusive range [{@link #MINIMUM}, {@link #maximum}].
 * </p>
 *
 */
public class NumberInputDialog extends SimpleDialog<String> {

    /** Minimum allowed number of persons. */
    private static final int MINIMUM = 1;
    private final EditText countInput;
    /** Maximum allowed persons.*/
    private final int maximum = 48;

    /**
     * Creates the dialog with the default person count pre-filled.
     *
     * @param activity the hosting activity
     */
    public NumberInputDialog(Context activity) {
        super(activity, LayoutResIds.dialogNumberInput);
        setTitle(ResourceIds.numberInputTitle);
        countInput = findViewById(ViewIds.numberInput);
        // The prefilled value comes from settings. If it is outside 1 to 48, pressing OK shows the
        // range error.
        countInput.setText("" + settings.getTableMaxPersonNumber());
    }

    /**
     * On OK: parses the input, validates it is within [{@link #MINIMUM}, {@link #maximum}],
     * and delivers the entered text to the attached listener.
     */
    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String countText = countInput.getText().toString();
            // A result of 0 fails the lower bound, so any text parsed as zero is rejected.
            int count = ValueParser.parseIntOrZero(countText);
            // Both bounds are inclusive: 1 and 48 pass, while 0 and 49 fail.
            if (count > maximum || count < MINIMUM) {
                countInput.setError(String.format(context.getString(ResourceIds.invalidRangeMessage), MINIMUM, maximum));
            } else {
                countInput.setError(null);
                if (listener != null) {
                    // The raw text is delivered, not the parsed count.
                    listener.onResult(countText);
                }
                // Unlike the other dialogs here, this dismisses even without a listener.
                dismiss();
            }
        }
        super.onClick(v);
    }
}
