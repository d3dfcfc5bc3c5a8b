/*
 * Adapts adapter item clicks for NoteListAdapter: each clicked item is cast to Note and forwarded,
 * with its position, to NoteListAdapter.onNoteClick for the owner.
 */
package app.dialog2;

import com.dormevo.pos.bean.Note;
import app.adapter.GenericAdapter;

public final class NoteClickListener implements GenericAdapter.OnItemClickListener {

    public final NoteListAdapter owner;

    public NoteClickListener(NoteListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(Object item, int position) {
        NoteListAdapter.onNoteClick(owner, (Note) item, position);
    }
}
