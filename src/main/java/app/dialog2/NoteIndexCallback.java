/*
 * Item-click listener that casts the clicked object to Note and forwards it, with its position and
 * owning dialog, to NoteDialog.onNoteChosen.
 */
package app.dialog2;

import com.dormevo.pos.bean.Note;

import app.adapter.GenericAdapter;

public final class NoteIndexCallback implements GenericAdapter.OnItemClickListener {

    public final NoteDialog owner;

    public NoteIndexCallback(NoteDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(Object note, int position) {
        NoteDialog.onNoteChosen(owner, (Note) note, position);
    }
}
