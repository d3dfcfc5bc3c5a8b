/*
 * Asks for a number of hours, prefilled with the given value, and on OK passes it to the listener
 * only if it lies between 1 and 24.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.ValueParser;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class HourInputDialog extends ActionDialog<Integer> {

    private final EditText numberEdit;

    public HourInputDialog(Context context, int value) {
        super(context, LayoutResIds.dialog_hour_input);
        setTitle(StringIds.title_hour);
        numberEdit = findViewById(ResourceIds.et_number);
        numberEdit.setText(value + "");
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String numberStr = numberEdit.getText().toString();

            // Example: 25 or 0 fails the range check and shows the range error with bounds 1 and
            // 24; 8 passes.
            int number = ValueParser.parseIntOrZero(numberStr);
            if (number > 24 || number < 1) {
                numberEdit.setError(String.format(context.getString(StringIds.error_range), 1, 24));
            } else {
                // Clears any error left from an earlier rejected entry.
                numberEdit.setError(null);
                if (listener != null) {

                    // Parses the same text again, so the value passed equals the number that
                    // passed the range check.
                    listener.onResult(ValueParser.parseIntOrZero(numberStr));
                }
                // Closes even when no listener is set, unlike the checks in the other dialogs.
                dismiss();
            }
        }
        super.onClick(v);
    }
}
