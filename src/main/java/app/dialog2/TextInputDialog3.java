/*
 * Asks for one line of text, prefilled with the given value, and on OK passes it to the listener;
 * when required is set, an empty entry is rejected with an error instead.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;

public class TextInputDialog3 extends OkCancelDialog<String> {

    private final EditText textEdit;
    /**
     * When false, an empty string passes through to the listener.
     */
    private final boolean required;

    public TextInputDialog3(final Context context, String text, boolean required) {
        super(context, LayoutResIds.dialog_text_input);
        this.required = required;
        textEdit = findViewById(ResourceIds.et_text);
        textEdit.setText(text);
        // Forces the soft keyboard to show whenever the field gains focus.
        textEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String text = textEdit.getText().toString();
            // Only a required field rejects empty text; the dialog stays open with the error
            // shown.
            if (required && TextUtils.isEmpty(text)) {
                textEdit.setError(context.getString(MessageIds.error_empty));
            } else {
                // Without a listener, OK neither returns the text nor closes the dialog.
                if (listener != null) {
                    listener.onResult(textEdit.getText().toString());
                    dismiss();
                }
            }

        }
        // The base class sees every click after this handling, including OK.
        super.onClick(v);
    }
}
