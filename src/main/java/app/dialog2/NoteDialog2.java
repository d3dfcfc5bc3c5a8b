/*
 * Adds or edits a note through a single name field and hands the note to the inherited data
 * callback when the first button is clicked with a non-empty name. A null note starts a new one
 * and hides the confirm button. Saving sets the note's type to 1, and every click is also passed
 * on to the base dialog.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Note;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.common.CommonStrings;

/**
 * Dialog to add or edit a Note.
 */
public class NoteDialog2 extends BaseDialog2<Note> {

    private final EditText nameInput;
    private Note note;


    public NoteDialog2(Context context, Note inNote) {
        super(context, LayoutResIds.noteDialog);

        this.note = inNote;

        nameInput = (EditText) findViewById(ResourceIds.nameInput);

        // A new note gets an empty name field. An existing note's name is shown for editing.
        if (note == null) {
            confirmButton.setVisibility(View.GONE);
            this.note = new Note();
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameInput.setText(note.getName());
        }
    }


    private void fillNote() {
        note.setName(nameInput.getText().toString());
        note.setType(1);
    }

    /**
     * On an empty name, moves focus to the field and shows the required-field error.
     */
    private boolean validateName() {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.requestFocus();
            nameInput.setError(context.getString(CommonStrings.requiredFieldError));
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onClick(View v) {
        if (v == firstButton) {

            // The callback is checked first, so without a callback the name is not validated and
            // no error is shown.
            if (dataCallback != null && validateName()) {
                fillNote();
                dataCallback.onResult(note);
                dismiss();
            }
        }
        super.onClick(v);
    }

}
