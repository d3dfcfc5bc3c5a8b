/*
 * Shows one note name per row, using the platform's single-text list row. getView reuses a
 * recycled row when one is given. setNotes only replaces the list, so the caller must call
 * notifyDataSetChanged for the view to update.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Note;

import java.util.List;

/**
 * List rows of notes, one name a row. setNotes swaps the list; the caller notifies.
 */
public class NoteAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Note> notes;

    public NoteAdapter(Context context, List<Note> notes) {
        this.inflater = LayoutInflater.from(context);
        this.notes = notes;
    }

    /**
     * The adapter does not notify here. Until the caller does, the list view may still use counts
     * from the old list.
     */
    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions. An id therefore changes whenever notes before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(notes.get(position).getName());
        return convertView;
    }
}
