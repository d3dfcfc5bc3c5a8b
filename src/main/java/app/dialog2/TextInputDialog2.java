/*
 * Edits a single text value that starts as initialValue. The soft keyboard is forced visible when
 * the field gains focus. OK delivers the text and refuses empty input only when required is true.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.messages.MessageIds;

import com.dormevo.ixvovex.R;

public class TextInputDialog2 extends SimpleDialog<String> {

    private final EditText inputEdit;
    /**
     * When false, an empty string is delivered as a valid result.
     */
    private final boolean required;

    private final CharSequence emptyMessage;

    public TextInputDialog2(Context context, String initialValue, boolean required) {
        super(context, R.layout.dialog_input_text);
        this.required = required;
        inputEdit = findViewById(R.id.editText);
        inputEdit.setText(initialValue);
        // Show the keyboard when the field gets focus
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Applied only on gaining focus; losing focus does not reset the input mode.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Loaded once here and reused on every failed OK.
        emptyMessage = resources.getString(MessageIds.errorEmpty);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Validate input
            if (required && TextUtils.isEmpty(inputEdit.getText().toString())) {
                inputEdit.setError(emptyMessage);
            } else {
                // With no listener set, OK leaves the dialog open.
                if (listener != null) {
                    listener.onResult(inputEdit.getText().toString());
                    dismiss();
                }
            }
        }
        super.onClick(v);
    }
}
