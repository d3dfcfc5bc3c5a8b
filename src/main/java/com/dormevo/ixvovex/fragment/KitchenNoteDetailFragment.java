/*
 * Edits the name of one kitchen note and hands it to the hosting KitchenNoteActivity on save.
 * onCreate fixes which note is edited, and onCreateView fills the name field from it. onClick
 * checks the field, writes it into the note, saves through the activity's helper and passes the
 * returned list to the activity's setNotes. After a save the fragment starts over on a fresh note,
 * so the next save works on a new note rather than the one just saved.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevo.ixvovex.KitchenNoteActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.pos.bean.KitchenNote;

/**
 * The name of one kitchen note of KitchenNoteActivity. The "kitchenNote" argument is the note to
 * edit; without one a new note is made. Save stores it and clears the editor for the next note.
 */
public class KitchenNoteDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Never null after onCreate: either the parceled argument or a new empty note.
     */
    private KitchenNote kitchenNote;
    private EditText nameEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kitchenNote = getArguments().getParcelable("kitchenNote");
        }
        // Covers both a missing Bundle and a Bundle without the "kitchenNote" key.
        if (kitchenNote == null) {
            kitchenNote = new KitchenNote();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kitchen_note_detail, container, false);
        nameEdit = rootView.findViewById(R.id.nameInput);
        nameEdit.setText(kitchenNote.getName());
        rootView.findViewById(R.id.btnSave).setOnClickListener(this);
        return rootView;
    }

    public KitchenNote getKitchenNote() {
        return kitchenNote;
    }

    public String getNoteName() {
        return nameEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // An empty name is refused with an error on the field and nothing is saved; text of only
        // spaces is not empty to TextUtils and passes.
        if (TextUtils.isEmpty(getNoteName())) {
            nameEdit.setError(getString(R.string.errorEmpty));
            return;
        }
        kitchenNote.setName(getNoteName());
        KitchenNoteActivity activity = (KitchenNoteActivity) getActivity();
        // The helper's return value becomes the activity's note list, so what the activity shows
        // next comes from the save result.
        activity.setNotes(activity.getKitchenNoteHelper().saveKitchenNote(kitchenNote));
        // Swaps the reference so that later edits do not touch the note just saved.
        kitchenNote = new KitchenNote();
        nameEdit.setText("");
    }
}
