/*
 * Shows the kitchen notes of the hosting MgrKitchenNoteActivity in a drag-sortable list,
 * highlights the chosen note and passes taps to the activity's editor. Notes come either from the
 * presenter, which calls back into onNotesLoaded, or from the saved instance bundle. Both paths
 * end in refreshList, which builds a new adapter and drop listener each time. The chosen id and
 * the note list survive recreation through onSaveInstanceState and onCreate. Dragging a note
 * rewrites every note's sequence and sends the full id-to-sequence map to the presenter.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrKitchenNoteActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.BaseListAdapter2;
import app.adapter.SelectableItemAdapter;
import app.presenter.KitchenNoteLoader;
import com.dormevo.ixvovex.ColorIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenNoteFragment extends BaseFragment2
        implements AdapterView.OnItemClickListener {

    private TextView emptyView;
    private DragSortListView listView;
    private SelectableItemAdapter<KitchenNote> adapter;

    /**
     * Taken from the host activity in onActivityCreated.
     */
    private KitchenNoteLoader presenter;
    /**
     * Stays null until a load or restore sets it; refreshList and onItemClick dereference it.
     */
    private List<KitchenNote> notes;
    private MgrKitchenNoteActivity activity;
    /**
     * -1 means nothing is chosen, so refreshList then applies no selection.
     */
    private int chosenItemId = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        // After a restore the list comes from the saved bundle. A fresh start, or a restore with
        // no saved list, asks the presenter to load, and that load ends in onNotesLoaded.
        if (savedInstanceState != null && notes != null) {
            refreshList();
        } else {
            presenter.loadKitchenNotes();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a MgrKitchenNoteActivity. onActivityCreated reads this field and runs
        // after attach.
        activity = (MgrKitchenNoteActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            chosenItemId = savedInstanceState.getInt("chooseItemId");
            notes = savedInstanceState.getParcelableArrayList("listData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResIds.fragmentKitchenNoteList, container, false);
        emptyView = v.findViewById(ResourceIds.emptyView);
        listView = v.findViewById(ResourceIds.listView);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KitchenNote kitchenNote = notes.get(position);

        // The highlight is applied only on the root screen, but the editor opens in every case.
        if (activity.isRootScreen()) {
            chosenItemId = (int) kitchenNote.getId();
            adapter.setSelectedId(chosenItemId);
            adapter.notifyDataSetChanged();
        }
        activity.showNoteEditor(kitchenNote);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate under the same keys.
        outState.putInt("chooseItemId", chosenItemId);
        outState.putParcelableArrayList("listData", (ArrayList<? extends Parcelable>) notes);
    }

    public void onNotesLoaded(ApiResponse<List<KitchenNote>> response) {
        notes = response.getData();
        refreshList();
    }

    public void refreshList() {

        // The empty view and the list are shown alternately, never together.
        if (!notes.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Each call replaces the adapter, so the selection is applied again from chosenItemId
        // further down.
        adapter = new SelectableItemAdapter<KitchenNote>(activity, notes) {

            @Override
            public void reload() {
                int total = items.size();
                Map<String, Integer> map = new HashMap<>();
                for (int i = 0; i < items.size(); i++) {
                    String key = items.get(i).getId() + "";
                    map.put(key, total - i);
                    items.get(i).setSequence(total - i);
                }
                // The presenter gets the whole map on every drop, not just the note that moved.
                presenter.saveNoteOptions(true, map);
            }

            @Override
            public void bindItemView(KitchenNote item, View convertView) {
                BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) convertView.getTag();
                // The background marks only the note whose id equals the adapter's selectedId.
                if (selectedId == item.getId()) {
                    holder.secondRow.setBackgroundResource(ColorIds.selectedBackground);
                } else {
                    holder.secondRow.setBackgroundResource(ColorIds.normalBackground);
                }
                holder.titleView.setText(item.getName());
            }
        };

        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Dropping a note where it started changes nothing and sends no save. A drag from
                // 0 to 2 removes index 0 and then inserts at index 2 of the shortened list.
                if (from != to) {
                    KitchenNote item = (KitchenNote) adapter.getItem(from);
                    adapter.removeItem(from);
                    adapter.insertItem(item, to);
                    adapter.reload();
                }
            }
        });
        // Restores the highlight after a rebuild or a restore.
        if (chosenItemId != -1) {
            adapter.setSelectedId(chosenItemId);
        }
        listView.setAdapter(adapter);
    }

}
