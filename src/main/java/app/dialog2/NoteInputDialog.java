/*
 * Shows a reason field and a note field, with the note prefilled, plus an extra confirm button
 * whose press is forwarded to an optional ActionListener. Pressing OK only marks the first empty
 * field, reason before note, with a required-field error. In every case the click is then passed
 * on to the base dialog's handler.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;

public class NoteInputDialog extends SimpleDialog {
    private final Button confirmButton;
    private final EditText reasonInput;
    private final EditText noteInput;
    private ActionListener actionListener;

    public NoteInputDialog(Context context, String defaultNote) {
        super(context, LayoutResIds.dialogNoteInput);
        confirmButton = findViewById(ResourceIds.btnConfirm);
        // Clicks on the extra button come through this dialog's own `onClick`, the same method
        // that handles OK.
        confirmButton.setOnClickListener(this);
        reasonInput = findViewById(ResourceIds.etReason);
        noteInput = findViewById(ResourceIds.etNote);
        // Every new dialog starts with a blank reason, whatever the layout contains.
        reasonInput.setText("");
        noteInput.setText(defaultNote);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (this.actionListener != null) {
                this.actionListener.onConfirm();
            }
        } else if (v == okButton) {
            // Only one error is set per press, so an empty reason hides a missing note until the
            // reason is filled in.
            if (TextUtils.isEmpty(reasonInput.getText().toString())) {
                reasonInput.setError(resources.getString(MessageIds.errorRequired));
            } else if (TextUtils.isEmpty(noteInput.getText().toString())) {
                noteInput.setError(resources.getString(MessageIds.errorRequired));
            }
        }
        super.onClick(v);
    }

    /**
     * Callback for the extra confirm button; it receives no arguments.
     */
    public interface ActionListener {
        void onConfirm();
    }
}
