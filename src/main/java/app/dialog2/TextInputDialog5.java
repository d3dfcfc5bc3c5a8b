/*
 * Asks for a line of text and, on OK, delivers it to the result listener and closes, or marks the
 * field with an error if it is empty.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.messages.MessageIds;

public class TextInputDialog5 extends OkCancelDialog<String> {
    private EditText textInput;

    public TextInputDialog5(Context context) {
        super(context, LayoutResIds.textInputDialog);
        initViews();
    }

    private void initViews() {
        textInput = (EditText) findViewById(ResourceIds.textInput);
    }

    @Override
    public void onClick(View view) {
        if (view == this.okButton) {
            // With no listener set, non-empty text is ignored and the dialog stays open;
            // super.onClick runs afterwards for every view.
            if (TextUtils.isEmpty(this.textInput.getText().toString())) {
                this.textInput.setError(this.resources.getString(MessageIds.emptyInputError));
            } else if (this.listener != null) {
                this.listener.onResult(this.textInput.getText().toString());
                dismiss();
            }
        }
        super.onClick(view);
    }
}
