/*
 * A single text field dialog. On OK it returns the field's text untrimmed through the listener and
 * dismisses. If the dialog is required and the field is empty, it shows an error instead. When the
 * field gains focus, the soft keyboard is set to always visible.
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

public class TextInputDialog4 extends OkCancelDialog<String> {

    private final EditText textEdit;
    private final boolean required;

    public TextInputDialog4(Context context, String text, boolean required) {
        super(context, LayoutResIds.dialog_text_input);
        this.required = required;
        textEdit = findViewById(ResourceIds.et_text);
        textEdit.setText(text);
        textEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    public void onClick(View v) {
        if (v == okButton) {
            // There is no trimming, so whitespace-only input such as "  " passes the required
            // check and is delivered as typed.
            if (required && TextUtils.isEmpty(textEdit.getText().toString())) {
                textEdit.setError(resources.getString(MessageIds.error_empty));
            } else if (listener != null) {
                listener.onResult(textEdit.getText().toString());
                this.dismiss();
            }
        }

        // super.onClick runs for every click after the OK handling.
        super.onClick(v);
    }

}
