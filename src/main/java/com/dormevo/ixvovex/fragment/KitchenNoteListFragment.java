/*
 * Lists kitchen note names for KitchenNoteActivity and sends a tapped row back to that activity's
 * showNoteDetail. Once the activity exists, the fragment loads the notes from the activity's
 * helper and passes them to the activity's setNotes. setKitchenNotes then rebuilds the adapter
 * from the names and shows or hides the empty view. The list kept here is what row positions index
 * into, so it must stay in the same order as the adapter's names.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.ixvovex.KitchenNoteActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.pos.bean.KitchenNote;

import java.util.ArrayList;
import java.util.List;

/**
 * The kitchen notes of KitchenNoteActivity, one name a row; a tapped row opens its detail.
 */
public class KitchenNoteListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private KitchenNoteActivity activity;
    private ListView listView;
    private View emptyView;
    /**
     * Kept in adapter order: row position n maps to kitchenNotes.get(n).
     */
    private List<KitchenNote> kitchenNotes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_list, container, false);
        listView = rootView.findViewById(R.id.listView);
        emptyView = rootView.findViewById(R.id.emptyView);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is captured only here, so setKitchenNotes and onItemClick depend on
        // onActivityCreated having run; setKitchenNotes also needs listView from onCreateView.
        activity = (KitchenNoteActivity) getActivity();
        activity.setNotes(activity.getKitchenNoteHelper().getKitchenNotes());
    }

    public void setKitchenNotes(List<KitchenNote> kitchenNotes) {
        this.kitchenNotes = kitchenNotes;
        List<String> names = new ArrayList<>();
        for (KitchenNote kitchenNote : kitchenNotes) {
            names.add(kitchenNote.getName());
        }
        // A new adapter is made on every call from a freshly built list of names, rather than the
        // old adapter being updated.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        // The empty view shows only when the given list has no notes, e.g. 0 notes gives VISIBLE
        // and 3 notes give GONE.
        emptyView.setVisibility(kitchenNotes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showNoteDetail(kitchenNotes.get(position));
    }
}
