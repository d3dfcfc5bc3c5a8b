package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.common.CommonStrings;
import com.dormevo.ixvovex.StringIds;

/**
 * Dialog with three text inputs and a descriptive label.
 *
 * The caller provides a {@link ValuesListener} to receive the entered
 * values when OK is pressed.
 */
public class TextInputDialog extends SimpleDialog {

    private final EditText nameInput;
    private final EditText valueInput;
    private final EditText noteInput;
    private ValuesListener valuesListener;

    /**
     * Callback interface used to return values when the user confirms.
     */
    public interface ValuesListener {
        void onValues(String name, String valueInput, String noteInput);
    }

    /**
     * Construct the dialog and populate the label and initial values.
     */
    public TextInputDialog(Context context, String nameTitle,
                           String nameText, String noteText, String valueTitle) {
        super(context, LayoutResIds.dialogTextInput);
        setTitle(StringIds.titleTextInput);
        nameInput = findViewById(ResourceIds.etInputName);
        valueInput = findViewById(ResourceIds.etInputValue);
        noteInput = findViewById(ResourceIds.etInputNote);
        TextView valueText = (TextView) findViewById(ResourceIds.tvInputLabel);
        // The layout's single field belongs to TextInputDialog6.
        findViewById(ResourceIds.etValue).setVisibility(View.GONE);
        nameInput.setText(nameTitle);
        // Focusing any of the three inputs forces the soft keyboard to stay visible.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextInputDialog.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    );
                }
            }
        });
        valueInput.setText(nameText);
        valueText.setText(valueTitle);
        valueInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextInputDialog.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    );
                }
            }
        });
        noteInput.setText(noteText);
        noteInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextInputDialog.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    );
                }
            }
        });
    }

    /**
     * Set the callback that will receive the entered values when OK is tapped.
     */
    public void setListener(ValuesListener valuesListener) {
        this.valuesListener = valuesListener;
    }

    /**
     * Hook for subclasses to perform extra work before invoking the listener.
     */
    protected void onBeforeSubmit() {
        // Do nothing by default.
    }

    @Override
    public void onClick(View v) {
        // With no listener set, OK does not submit or dismiss. Only super.onClick runs.
        if (v == okButton) {
            if (validateInput()) {
                if (valuesListener != null) {
                    // Runs after validation passes and before the fields are read, so a subclass
                    // can still change the inputs.
                    onBeforeSubmit();
                    String values1 = nameInput.getText().toString();
                    String values2 = valueInput.getText().toString();
                    String values3 = noteInput.getText().toString();
                    valuesListener.onValues(values1, values2, values3);
                    this.dismiss();
                }
            }
        }
        // Runs for every click, including after dismiss on a successful submit.
        super.onClick(v);
    }

    /**
     * Validate that the middle input is not empty and warn when combined
     * lengths exceed 13 characters.
     *
     * @return true when validation succeeded, false otherwise.
     */
    protected boolean validateInput() {
        // Only the middle input is required; the other two may be empty.
        if (TextUtils.isEmpty(valueInput.getText().toString())) {
            valueInput.setError(resources.getString(CommonStrings.errorEmpty));
            return false;
        }
        String allText = nameInput.getText().toString() + valueInput.getText().toString()
                + noteInput.getText().toString();
        // Above 13 characters in total, an error is shown but validation still passes. For
        // example, 5 + 6 + 3 = 14 characters warns, and the values are still submitted.
        if (allText.length() > 13) {
            valueInput.setError(resources.getString(StringIds.errorLengthExceeded));
        }
        return true;
    }
}
