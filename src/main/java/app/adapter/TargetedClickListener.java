/*
 * Forwards each click to NoteAdapter.handleItemClick, passing the adapter and view holder captured
 * when the listener was built, plus the clicked view.
 */
package app.adapter;

import android.view.View;

public final class TargetedClickListener implements View.OnClickListener {
    public final NoteAdapter adapter;
    public final NoteAdapter.NoteViewHolder holder;

    public TargetedClickListener(NoteAdapter adapter, NoteAdapter.NoteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        NoteAdapter.handleItemClick(adapter, holder, view);
    }
}
