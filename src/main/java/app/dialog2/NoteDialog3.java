/*
 * Edits a note and returns it. The field is prefilled with the given note; when that note is
 * empty, confirmButton is hidden. Pressing firstButton checks that the field is not empty and
 * passes its text to dataCallback before closing.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;

public class NoteDialog3 extends BaseDialog2<String> {

    private final EditText noteEdit;

    public NoteDialog3(Context context, String note) {
        super(context, LayoutResIds.dialog_note);
        noteEdit = findViewById(ResourceIds.et_note);
        // Only confirmButton's visibility depends on the note; this class's onClick itself acts on
        // firstButton.
        if (TextUtils.isEmpty(note)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            noteEdit.setText(note);
        }

    }

    private void save(){
    }

    /**
     * Rejects an empty note by marking the field with an error.
     */
    private boolean validate() {
        String note = noteEdit.getText().toString();

        if (TextUtils.isEmpty(note)) {
            noteEdit.setError(context.getString(MessageIds.error_empty));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            // Without a callback nothing is returned and the dialog stays open.
            if (validate() && dataCallback != null) {
                save();
                dataCallback.onResult(noteEdit.getText().toString());
                dismiss();
            }
        }
        // The base class still receives every click, including the ones handled above.
        super.onClick(v);
    }
}
