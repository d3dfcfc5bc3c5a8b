/*
 * Item binder that casts each adapter item to Note and leaves the binding to
 * NoteDialog.bindNoteItem.
 */
package app.dialog2;

import com.dormevo.pos.bean.Note;

import app.adapter.GenericAdapter;

public final class NoteSelectionHandler implements GenericAdapter.ItemBinder {
    @Override
    public final void bind(GenericAdapter.GenericHolder holder, Object item) {
        NoteDialog.bindNoteItem(holder, (Note) item);
    }
}
