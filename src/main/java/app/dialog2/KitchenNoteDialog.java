/*
 * Lets the user check any number of kitchen notes in a grid and hands back the checked ones. Notes
 * whose id appears in the item's comma-separated kitchen-note id string start out checked. A tap
 * flips the row's CheckedTextView and adds the note to or removes it from selectedNotes. On each
 * bind the adapter re-derives every row's check state from selectedNotes through the static
 * accessors, so recycled rows match the selection. Confirm passes the dialog's own selectedNotes
 * list to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.ValueParser;

import java.util.ArrayList;
import java.util.List;
import app.dialog.ItemPickerDialog;

/**
 * A dialog that displays a list of kitchen notes for selection in a grid layout.
 * <p>
 * The dialog keeps two collections internally:
 *   {@code allNotes}      – the full set of available kitchen notes.
 *   {@code selectedNotes} – the subset currently checked by the user.
 * Tapping a note toggles its selected state. The selection is passed to the
 * listener when the confirm button is pressed.
 */
public class KitchenNoteDialog extends ItemPickerDialog<List<KitchenNote>>
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Grid positions index directly into this caller-supplied list, both in the adapter and in
     * onItemClick.
     */
    private final List<KitchenNote> allNotes;
    /**
     * Keeps insertion order: pre-checked notes come first in allNotes order, then tapped notes are
     * appended.
     */
    private final List<KitchenNote> selectedNotes;

    private final GridView noteGrid;
    private final Button confirmButton;
    private final Button cancelButton;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------

    /**
     * @param context    the hosting context
     * @param notes      all kitchen notes that can be displayed
     * @param item       the menu item whose persisted notes should be pre-checked
     *                   (may be {@code null} if no item is bound)
     */
    public KitchenNoteDialog(Context context, List<KitchenNote> notes, Item item) {
        super(context, LayoutResIds.dialogKitchenNote);
        this.allNotes     = notes;
        this.selectedNotes = new ArrayList<>();

        // Pre-populate selection from the item's persisted kitchen-note ids.
        if (item != null) {
            // Example: ids "3, 7" with notes of id 3, 5 and 7 pre-checks notes 3 and 7, and each
            // piece is trimmed before parsing. An id repeated in the string adds the same note
            // once per repeat.
            String ids = item.getKitchenNoteGroupIds();
            if (!TextUtils.isEmpty(ids)) {
                for (KitchenNote note : notes) {
                    for (String id : ids.split(",")) {
                        if (ValueParser.parseIntOrZero(id.trim()) == note.getId()) {
                            selectedNotes.add(note);
                        }
                    }
                }
            }
        }

        noteGrid = (GridView) findViewById(ResourceIds.gridView);
        noteGrid.setOnItemClickListener(this);
        // The adapter is attached after selectedNotes is filled, so the first layout already shows
        // the pre-checked rows.
        noteGrid.setAdapter(new KitchenNoteAdapter());

        confirmButton = (Button) findViewById(ResourceIds.btnConfirm);
        cancelButton  = (Button) findViewById(ResourceIds.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // -----------------------------------------------------------------------
    // View.OnClickListener
    // -----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Confirm without a listener leaves the dialog open, while cancel always closes it without
        // reporting. This onClick does not call the parent's.
        if (v == confirmButton) {
            if (listener != null) {
                // The live list is passed, so it is the same object later taps would keep
                // changing.
                listener.onPicked(selectedNotes);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    // -----------------------------------------------------------------------
    // AdapterView.OnItemClickListener
    // -----------------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The toggle follows the row's current check state and updates selectedNotes to match it.
        KitchenNote note = allNotes.get(position);
        CheckedTextView checkBox = (CheckedTextView) view.findViewById(ResourceIds.checkedTextView);
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            selectedNotes.remove(note);
        } else {
            checkBox.setChecked(true);
            selectedNotes.add(note);
        }
    }

    // -----------------------------------------------------------------------
    // Inner adapter
    // -----------------------------------------------------------------------

    private final class KitchenNoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads allNotes through the static accessor, which returns a raw List; that is why
            // getView casts the item.
            return getAllNotes(KitchenNoteDialog.this).size();
        }

        @Override
        public Object getItem(int i) {
            return getAllNotes(KitchenNoteDialog.this).get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View v = convertView;
            NoteViewHolder holder;
            if (v == null) {
                // Inflates only when no recycled view is supplied. The holder stored as the tag
                // saves the view lookups on reuse.
                v = LayoutInflater.from(context).inflate(LayoutResIds.itemKitchenNote, parent, false);
                holder = new NoteViewHolder();
                holder.nameText  = (TextView) v.findViewById(ResourceIds.tvName);
                holder.checkBox  = (CheckedTextView) v.findViewById(ResourceIds.checkedTextView);
                v.setTag(holder);
            } else {
                holder = (NoteViewHolder) v.getTag();
            }

            KitchenNote note = (KitchenNote) getItem(i);
            holder.nameText.setText(note.getName());

            // The check state is set on every bind, because a recycled row still shows the
            // previous note's check.
            if (getSelectedNotes(KitchenNoteDialog.this).contains(note)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return v;
        }

        // -- ViewHolder --
        static class NoteViewHolder {
            TextView nameText;
            CheckedTextView checkBox;
        }
    }

    // -----------------------------------------------------------------------
    // Accessors for the inner class
    // -----------------------------------------------------------------------

    static List getAllNotes(KitchenNoteDialog d) { return d.allNotes; }
    /**
     * Returns the live list, not a copy, so the adapter sees every tap.
     */
    static List getSelectedNotes(KitchenNoteDialog d) { return d.selectedNotes; }
}
