/*
 * Kitchen-note picker for an order item: one grid lists note groups, a second grid lists the notes
 * of the selected group, and tapping a note adds its name to noteEdit. It builds on
 * KitchenNoteDialog and uses its rootView, kitchenNotes, selectedPosition, noteAdapter, noteEdit
 * and orderItem. onCreateView picks one of two layouts from a preference. initViews reads its
 * views from rootView, so it has to run after onCreateView has set it.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import app.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class KitchenNoteFragment2 extends KitchenNoteDialog {

    /**
     * Created only when there is at least one note group.
     */
    private NoteGridAdapter noteGridAdapter;


    @Override
    public void initViews() {
        quickNoteGridView = (GridView) rootView.findViewById(ViewIds.noteGroupGrid);
        noteGridView = (GridView) rootView.findViewById(ViewIds.noteGrid);
        noteAdapter = new KitchenNoteDialog.NoteAdapter();
        quickNoteGridView.setAdapter(noteAdapter);
        // Scrolls the group grid to the currently selected group.
        quickNoteGridView.setSelection(selectedPosition);

        // With no groups, the notes grid gets no adapter and group taps have no handler.
        if (!kitchenNotes.isEmpty()) {
            noteGridAdapter = new NoteGridAdapter(host);
            noteGridAdapter.setNotes(kitchenNotes.get(selectedPosition).getListNote());
            noteGridView.setAdapter(noteGridAdapter);

            quickNoteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent, View view, int position, long id) {
                    // A group tap stores the new position, redraws the group grid, and points the
                    // notes grid at that group's notes.
                    selectedPosition = position;

                    noteAdapter.notifyDataSetChanged();
                    noteGridAdapter.setNotes(kitchenNotes.get(selectedPosition).getListNote());
                    noteGridAdapter.notifyDataSetChanged();
                }
            });
        }

        TextView nameText = rootView.findViewById(ViewIds.itemNameText);
        nameText.setText(orderItem.getItemName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The superclass view is discarded; rootView is replaced by one of the inflated layouts
        // below.
        super.onCreateView(inflater, container, savedInstanceState);
        if (null != container) {
            // Existing children are cleared from the container before the new layout is inflated.
            container.removeAllViews();
        }

        if (preferenceHelper.useAlternateLayout()) {
            rootView = inflater.inflate(LayoutIds.fragmentKitchenNoteAlternate, container, false);
        } else {
            rootView = inflater.inflate(LayoutIds.fragmentKitchenNoteDialog, container, false);
        }



        return rootView;
    }

    class NoteGridAdapter extends BaseListAdapter {

        /**
         * Starts empty so getCount returns 0 before setNotes is called.
         */
        private List<KitchenNote> notes = new ArrayList<>();

        NoteGridAdapter( BaseOrderActivity activity) {
            super(activity);
        }

        void setNotes(List<KitchenNote> notes) {
            // Keeps the caller's list reference; the caller must call notifyDataSetChanged for the
            // grid to show the change.
            this.notes = notes;
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoteViewHolder mViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.itemKitchenNote, parent, false);
                mViewHolder = new NoteViewHolder();
                mViewHolder.nameView = convertView.findViewById(ViewIds.nameText);
                mViewHolder.container = convertView.findViewById(ViewIds.itemLayout);
                // The font size is applied only when a row is first inflated; recycled rows keep
                // it.
                mViewHolder.nameView.setTextSize(preferenceHelper.getItemFontSize());
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (NoteViewHolder) convertView.getTag();
            }
            KitchenNote kitchenNote = (KitchenNote) getItem(position);
            // Tapping a note appends its name to the note text.
            NoteClickListener listener = new NoteClickListener(kitchenNote);
            mViewHolder.container.setOnClickListener(listener);
            mViewHolder.nameView.setText(kitchenNote.getName());
            return convertView;
        }


        public static class NoteViewHolder {
            TextView nameView;
            RelativeLayout container;
        }

        class NoteClickListener implements View.OnClickListener {
            private final KitchenNote note;

            NoteClickListener( KitchenNote note) {
                this.note = note;
            }

            @Override
            public void onClick(View view) {
                // Non-empty text gets a space and the name appended; for example "no salt" plus a
                // tap on "extra hot" gives "no salt extra hot". Empty text is replaced by the name
                // alone.
                if (!TextUtils.isEmpty(noteEdit.getText().toString())) {
                    noteEdit.setText(
                            noteEdit.getText().toString() + " " + note.getName());
                } else {
                    noteEdit.setText(note.getName());
                }
                // Moves the cursor to the end so typing continues after the added name.
                noteEdit.setSelection(noteEdit.length());
                noteEdit.requestFocus();
            }
        }
    }
}
