/*
 * Lists Note names in a RecyclerView and reports taps by adapter position to an
 * OnNoteClickListener. Each bind attaches a TargetedClickListener given this adapter and the
 * holder. handleItemClick is the static route from a holder to the private notifyItemClicked,
 * which reads the position only at click time. The notes list is held by reference.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Note;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    private final List<Note> notes;
    private final LayoutInflater inflater;
    private OnNoteClickListener listener;

    public NoteAdapter(Context context, List<Note> notes) {
        this.notes = notes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(LayoutResIds.adapterNote, parent, false);
        return new NoteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        final Note note = notes.get(position);
        holder.nameView.setText(note.getName());
        holder.itemView.setOnClickListener(new TargetedClickListener(this, holder));
    }

    public static void handleItemClick(NoteAdapter adapter, NoteAdapter.NoteViewHolder holder, View view) {
        adapter.notifyItemClicked(holder, view);
    }

    public void setOnItemClickListener(OnNoteClickListener listener) {
        this.listener = listener;
    }

    private void notifyItemClicked(NoteViewHolder holder, View view) {
        // The listener is copied to a local so the null check and the call use the same reference.
        OnNoteClickListener listener=this.listener;
        if(listener!=null){
            // The position is read when the tap happens, not at bind time, so a moved row still
            // reports its current index; -1 (RecyclerView.NO_POSITION) means the holder is no
            // longer bound, for example while it is being removed, and the tap is dropped.
            int position = holder.getBindingAdapterPosition();
            if (position != -1) {
                listener.onItemClick(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        public NoteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.tvName);
        }
    }

    public interface OnNoteClickListener {

        /**
         * Call back when the item is clicked.
         *
         * @param position clicked item position
         */
        void onItemClick(int position);

    }
}
