package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.messages.MessageIds;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * Dialog for creating or editing a kitchen note.
 * <p>
 * Provides a text field for the note name. When editing an existing note, the name field
 * is pre-populated and the confirm button is shown. When creating a new note the confirm
 * button is hidden.
 * </p>
 *
 */
public class KitchenNoteDialog2 extends BaseDialog2<KitchenNote> {

    /**
     * This is not final because a new KitchenNote replaces null in the constructor.
     */
    private KitchenNote note;
    private final EditText nameInput;

    /**
     * Creates the dialog.
     *
     * @param activity the hosting activity
     * @param note     the existing note to edit, or {@code null} to create a new one
     */
    public KitchenNoteDialog2(Context activity, KitchenNote note) {
        super(activity, LayoutResIds.dialogKitchenNoteEdit);
        this.note = note;
        nameInput = findViewById(ViewIds.kitchenNoteNameInput);
        // The result is never null: a new note gets a fresh KitchenNote, and the confirm button is
        // hidden in that case.
        if (note == null) {
            confirmButton.setVisibility(View.GONE);
            this.note = new KitchenNote();
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameInput.setText(this.note.getName());
        }
    }

    /**
     * Copies the current name input value onto the note object.
     */
    private void applyName() {
        // This changes the passed-in note in place, so when editing, the caller's own object gets
        // the new name.
        note.setName(nameInput.getText().toString());
    }

    /**
     * Validates that the note name is not blank.
     *
     * @return {@code true} if the name field contains non-empty text; an error is set otherwise
     */
    private boolean validateName() {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.requestFocus();
            nameInput.setError(context.getString(MessageIds.requiredError));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            // Without a dataCallback, this button neither validates nor dismisses.
            if (dataCallback != null) {
                if (validateName()) {
                    applyName();
                    dataCallback.onResult(note);
                    dismiss();
                }
            }
        }
        // This runs after the handling above for every click.
        super.onClick(v);
    }
}
