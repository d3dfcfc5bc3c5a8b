package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.ui.helpers.ValueParser;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * Dialog for entering or adjusting a quantity value (keypad part).
 * <p>
 * Displays the quantity input field with increment (+) and decrement (-) buttons.
 * </p>
 *
 */
public class QuantityDialog2 extends SimpleDialog<String> {

    private final EditText countInput;
    private final ImageView plusButton;
    private final ImageView minusButton;

    /**
     * Creates the quantity dialog with an initial count value.
     *
     * @param activity the hosting activity
     * @param count    the initial quantity as a string (e.g. "2")
     */
    public QuantityDialog2(Context activity, String count) {
        super(activity, LayoutResIds.dialogQuantity);
        countInput = findViewById(ViewIds.quantityInput);
        plusButton = findViewById(ViewIds.plusButton);
        minusButton = findViewById(ViewIds.minusButton);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        // The initial text is shown as given. It is not checked against the limit until OK is
        // pressed.
        countInput.setText(count);
        /*
         * Show the soft keyboard when the quantity field gains focus.
         */
        countInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The keyboard is forced visible whenever the field gains focus, and the mode
                    // stays set on the window afterwards.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /**
     * Validates that the count input is not empty and does not exceed the maximum allowed value.
     *
     * @return {@code true} if the count is valid, {@code false} otherwise
     */
    private boolean validateCount() {
        // Only an upper limit of 48 is checked here. The minus button keeps the value from going
        // below 0.
        final String quantityString = countInput.getText().toString();
        if (TextUtils.isEmpty(quantityString)) {
            countInput.setError(resources.getString(MessageIds.requiredError));
            return false;
        } else {
            int quantity = ValueParser.parseIntSafe(quantityString);
            // This must match the limit used by the plus button.
            if (quantity > 48) {
                countInput.requestFocus();
                countInput.setError(context.getString(ResourceIds.maxCountError));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == plusButton) {
            // Increment the quantity; set to 0 if input is empty
            String stringCount = countInput.getText().toString();
            // When the field is empty, plus gives "0" rather than 1.
            if (!TextUtils.isEmpty(stringCount)) {
                int count = ValueParser.parseIntSafe(stringCount);
                count++;
                // Going past the limit leaves the text unchanged and shows an error; for example,
                // 48 stays 48.
                if (count > 48) {
                    countInput.requestFocus();
                    countInput.setError(context.getString(ResourceIds.maxCountError));
                } else {
                    countInput.setText("" + count);
                }
            } else {
                countInput.setText("0");
            }
        } else if (v == minusButton) {
            // Decrement the quantity, flooring at zero
            String stringCount = countInput.getText().toString();
            if (!TextUtils.isEmpty(stringCount)) {
                int count = ValueParser.parseIntSafe(stringCount);
                // At 0 nothing changes. A negative value typed in by hand is left as it is.
                if (count > 0) {
                    count--;
                    countInput.setText("" + count);
                }
            }
            // Any error is cleared on every minus press, whether or not the value changed.
            countInput.setError(null);
        } else if (v == okButton) {
            if (validateCount()) {
                if (listener != null) {
                    // The raw field text is delivered, not the parsed int.
                    listener.onResult(countInput.getText().toString());
                    dismiss();
                }
            }
        }
        // This runs after the handling above for every click, including plus and minus.
        super.onClick(v);
    }

}
