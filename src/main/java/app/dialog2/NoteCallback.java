package app.dialog2;

import app.adapter.GenericAdapter;
import com.dormevo.pos.bean.Note;

/**
 * Implements {@link GenericAdapter.ItemBinder} to bind {@link Note}
 * data to each row in the notes list.
 * <p>
 * Delegates the binding to {@link CancelItemDialog#bindNote}.
 * </p>
 *
 */
public final class NoteCallback implements GenericAdapter.ItemBinder {

    @Override
    public final void bind(GenericAdapter.GenericHolder holder, Object data) {
        // The cast throws unless the adapter holds Note items.
        CancelItemDialog.bindNote(holder, (Note) data);
    }
}
