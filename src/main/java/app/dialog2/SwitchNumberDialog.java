/*
 * Edits an integer setting where 0 means off. The switch shows or hides the number field, and OK
 * reports either the typed value or 0. The constructor sets the switch from the initial value, and
 * later toggles only change the field's visibility and keep its text, so switching off and on
 * again restores the last entry. Range validation runs only while the switch is on.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.ValueParser;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

/**
 * A dialog with a master ON/OFF switch and an associated numeric input field.
 * <p>
 * When the switch is enabled the number field becomes visible. On OK the
 * value is validated against the range [2..10]; with the switch off the
 * caller receives 0.
 */
public class SwitchNumberDialog extends SimpleDialog<Integer> {

    private final SwitchCompat switchView;
    private final EditText amountInput;

    // -----------------------------------------------------------------------
    //  Construction
    // -----------------------------------------------------------------------

    public SwitchNumberDialog(Context ctx, int initialValue) {
        super(ctx, LayoutResIds.dialogSwitchNumber);
        setTitle(StringIds.titleSwitchNumber);
        switchView = (SwitchCompat) findViewById(ResourceIds.switchEnable);
        amountInput = (EditText) findViewById(ResourceIds.etNumber);
        switchView.setOnClickListener(this);
        // Example: 0 starts with the switch off and the field hidden and empty, while 4 starts
        // with it on and shows "4". Any other nonzero value, even outside 2..10, also turns the
        // switch on and is caught only by validate on OK.
        if (initialValue == 0) {
            switchView.setChecked(false);
            amountInput.setVisibility(View.GONE);
        } else {
            switchView.setChecked(true);
            amountInput.setVisibility(View.VISIBLE);
            amountInput.setText("" + initialValue);
        }
    }

    // -----------------------------------------------------------------------
    //  Validation
    // -----------------------------------------------------------------------

    private boolean validate() {
        // Emptiness is checked first, so the range message only appears for non-empty text.
        if (TextUtils.isEmpty(amountInput.getText().toString())) {
            amountInput.setError(resources.getString(MessageIds.errorEmpty));
            return false;
        }
        int value = ValueParser.parseIntOrZero(amountInput.getText().toString());
        // Bounds are inclusive: 2 and 10 pass, 1 and 11 fail. Text the parser turns into 0 also
        // fails here.
        if (value > 10 || value < 2) {
            String msg = String.format(
                    context.getString(StringIds.errorRange), 2, 10);
            amountInput.setError(msg);
            return false;
        }
        return true;
    }

    // -----------------------------------------------------------------------
    //  OK / Cancel
    // -----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // The switch's click listener was set in the constructor, so its taps arrive here
        // alongside the OK button.
        if (v == switchView) {
            // ---- switch toggled ----
            if (switchView.isChecked()) {
                amountInput.setVisibility(View.VISIBLE);
            } else {
                amountInput.setVisibility(View.GONE);
            }
        } else if (v == okButton) {
            // ---- confirm ----
            if (switchView.isChecked()) {
                if (validate()) {
                    listener.onResult(
                            ValueParser.parseIntOrZero(amountInput.getText().toString()));
                    dismiss();
                }
            } else {
                // With the switch off, 0 is reported whatever the hidden field holds, and that
                // text is not validated.
                listener.onResult(0);   // switch off → 0
                dismiss();
            }
        }
        // The parent's click handling runs for every click, including switch toggles.
        super.onClick(v);
    }
}
