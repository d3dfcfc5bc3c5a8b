/*
 * A text entry dialog whose two icons pass the field to NumberStepper.increment and
 * NumberStepper.decrement. On OK it returns the trimmed text through the listener. If the dialog
 * is required and the trimmed text is empty, it shows an error and stays open. When the field
 * gains focus, the soft keyboard is set to always visible.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.ui.helpers.NumberStepper;
import app.messages.MessageIds;

public class PasteableInputDialog extends SimpleDialog<String> {

    private final EditText textEdit;
    private final ImageView pasteButton;
    private final ImageView clearButton;
    private final boolean required;

    public PasteableInputDialog(Context activity, String text, boolean required) {
        super(activity, LayoutResIds.dialog_pasteable_input);
        this.required = required;
        textEdit = findViewById(ResourceIds.et_value);
        pasteButton = findViewById(ResourceIds.iv_paste);
        clearButton = findViewById(ResourceIds.iv_clear);
        pasteButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        textEdit.setText(text);
        textEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks the window to keep the soft keyboard shown while the field has focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    public void onClick(View v) {
        if (v == pasteButton) {
            NumberStepper.increment(textEdit);
        } else if (v == clearButton) {
            NumberStepper.decrement(textEdit);
        } else if (v == okButton) {
            // Trimming means input such as "  " counts as empty, so it is rejected when required
            // and delivered as "" when not.
            String result = textEdit.getText().toString().trim();
            if (required && TextUtils.isEmpty(result)) {
                textEdit.setError(resources.getString(MessageIds.error_empty));
            } else if (listener != null) {
                listener.onResult(result);
                this.dismiss();
            }
        }

        // super.onClick runs for every click, including the icons.
        super.onClick(v);
    }

}
