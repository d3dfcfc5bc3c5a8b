/*
 * Lists kitchen notes in a drag-sortable list, keeps track of the selected note and hands each tap
 * to the host activity's editor. Notes arrive from the presenter through onNotesLoaded, or from
 * saved state after recreation, and showNotes switches between the empty view and the list and
 * builds a new adapter each time. A drop moves the item inside the adapter, and reload renumbers
 * every note's sequence and sends an id-to-sequence map to the presenter. The selected id and the
 * list are written in onSaveInstanceState and read back in onCreate.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrKitchenNoteActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.mobeta.android.dslv.DragSortListView;

import com.dormevo.ixvovex.ColorRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.BaseListAdapter2;
import app.adapter.SelectableItemAdapter;
import app.presenter.KitchenNoteLoader;

public class KitchenNoteFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<KitchenNote> noteList;
    private MgrKitchenNoteActivity activity;
    private SelectableItemAdapter<KitchenNote> noteAdapter;
    private DragSortListView listView;
    private TextView emptyView;
    private KitchenNoteLoader notePresenter;
    /**
     * -1 means no note is selected; a tap stores the note's id here, narrowed to int.
     */
    private int selectedItemId = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrKitchenNoteActivity) activity;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notePresenter = activity.getPresenter();
        // On restore, the list read in onCreate is shown without a reload. If the list was saved
        // as null, the notes are loaded again.
        if(savedInstanceState!=null && noteList!=null){
            showNotes();
        }else {
            notePresenter.loadKitchenNotes();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            // Keys must match the ones written in onSaveInstanceState.
            selectedItemId = savedInstanceState.getInt("chooseItemId");
            noteList = savedInstanceState.getParcelableArrayList("listData");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.fragmentKitchenNote, container, false);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        listView = rootView.findViewById(ResourceIds.noteListView);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        KitchenNote kNote = noteList.get(position);
        // The selection is highlighted only on the root screen, but the editor opens on every tap.
        if (activity.isRootScreen()) {
            selectedItemId = (int) kNote.getId();
            noteAdapter.setSelectedId(kNote.getId());
            // Redraws the rows so bindItemView repaints both the old and the new selected row.
            noteAdapter.notifyDataSetChanged();
        }
        activity.showNoteEditor(kNote);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseItemId", selectedItemId);
        // The cast needs noteList to be an ArrayList or null; any other List type throws
        // ClassCastException.
        outState.putParcelableArrayList("listData", (ArrayList<? extends Parcelable>) noteList);
    }

    public void onNotesLoaded(ApiResponse<List<KitchenNote>> response) {
        noteList = response.getData();
        showNotes();
    }

    public void showNotes() {
        // noteList must be non-null here; the response data is used as given.
        if (!noteList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // A fresh adapter is built on each call, which is why the selection is applied again
        // below.
        noteAdapter = new SelectableItemAdapter<KitchenNote>(activity, noteList) {
            // Top of the list gets the highest sequence number
            public void reload() {
                // Example with three items: positions 0, 1 and 2 get sequences 3, 2 and 1, and
                // each is keyed by its note id as a string.
                int size = items.size();
                Map<String, Integer> sequenceMap = new HashMap<>();
                for (int i = 0; i < items.size(); i++) {
                    String key = items.get(i).getId() + "";
                    int value = size - i;
                    sequenceMap.put(key, value);
                    items.get(i).setSequence(value);
                }
                // Every sequence is sent to the presenter together after each reorder.
                notePresenter.saveNoteOptions(true, sequenceMap);
            }

            public void bindItemView(KitchenNote note, @NonNull View view) {
                BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) view.getTag();
                // selectedId is the adapter's own copy of the selection, set through
                // setSelectedId.
                if (selectedId == note.getId()) {
                    holder.secondRow.setBackgroundResource(ColorRes.selectedColor);
                } else {
                    holder.secondRow.setBackgroundResource(ColorRes.defaultColor);
                }
                holder.titleView.setText(note.getName());
            }
        };
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Dropping an item on its own position changes and saves nothing; otherwise the
                // item is removed, reinserted at the target and all sequences are recomputed.
                if (from != to) {
                    KitchenNote item = (KitchenNote) noteAdapter.getItem(from);
                    noteAdapter.removeItem(from);
                    noteAdapter.insertItem(item, to);
                    noteAdapter.reload();
                }
            }
        });
        // Applies the selection kept across reloads and restores to the new adapter.
        noteAdapter.setSelectedId(selectedItemId);
        listView.setAdapter(noteAdapter);
    }
}
