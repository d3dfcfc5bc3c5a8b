/*
 * Edits a note's text and, when presets are supplied, shows them in a horizontal list whose taps
 * replace the field's text. OK delivers the field text. Empty text is refused only when the
 * preferences require a note.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GenericAdapter;
import app.messages.MessageIds;

import com.dormevo.pos.bean.Note;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

public class NoteDialog extends OkCancelDialog<String> {

    /**
     * May be null, in which case the preset list is never set up.
     */
    private final List<Note> notes;
    private final EditText noteEdit;
    private final AppPreferences settings;

    public NoteDialog(Context context, String note, List<Note> notes) {
        super(context, R.layout.dialog_note);
        this.notes = notes;
        settings = new AppPreferences(context);
        noteEdit = findViewById(R.id.noteEdt);
        noteEdit.setText(note);
        if (notes != null) {
            setupRecycler();
        }
    }

    private void setupRecycler() {
        RecyclerView recycler = findViewById(R.id.recyclerView);
        RecyclerLayouts.setupHorizontalList(recycler, context);
        // Each row is bound by bindNoteItem, which shows only the note's name.
        GenericAdapter<Note> adapter = new GenericAdapter<>(notes,
                R.layout.list_note,
                NoteDialog::bindNoteItem);
        // The click listener holds this dialog, so a row tap goes to applyNote.
        adapter.setOnItemClickListener(new NoteSelectListener(this));
        recycler.setAdapter(adapter);
    }

    static void bindNoteItem(GenericAdapter.GenericHolder holder, Note item) {
        TextView name = holder.findViewById(R.id.listItemNote);
        name.setText(item.getName());
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String noteText = noteEdit.getText().toString();
            // Validate note
            if (settings.isNoteRequired() && TextUtils.isEmpty(noteText)) {
                noteEdit.setError(resources.getString(MessageIds.errorEmpty));
            } else {
                // With no listener set, OK leaves the dialog open.
                if (listener != null) {
                    listener.onResult(noteText);
                    dismiss();
                }
            }
        }
        super.onClick(v);
    }

    /**
     * Has the same effect as tapping a row in the list.
     */
    static void onNoteChosen(NoteDialog dialog, Note note, int position) {
        dialog.applyNote(note, position);
    }

    /**
     * Replaces the whole field text rather than appending to it; position is ignored.
     */
    private void applyNote(Note note, int position) {
        noteEdit.setText(note.getName());
    }

    /**
     * Static nested class that reaches the dialog through its own field instead of an implicit
     * outer reference.
     */
    private static final class NoteSelectListener implements GenericAdapter.OnItemClickListener<Note> {
        private final NoteDialog listener;

        NoteSelectListener(NoteDialog listener) {
            this.listener = listener;
        }

        @Override
        public void onItemClick(Note item, int position) {
            listener.applyNote(item, position);
        }
    }
}
