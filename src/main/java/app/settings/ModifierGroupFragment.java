/*
 * Shows modifier groups in a list. Tapping a group opens its detail in the host activity and, on
 * the root screen, highlights it. Dragging a row up or down reorders the groups and saves new
 * sequence numbers. Groups come from the host's ModifierLoader through onGroupsLoaded, or from
 * saved state after recreation, and refreshView then rebuilds the adapter and drag helper. The
 * fragment, the adapter and the drag callback all work on the same groups list, so a swap made in
 * one is seen by the others. The host must be a MgrModifierActivity, which onAttach casts it to.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrModifierActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.presenter.ModifierLoader;
import com.dormevo.ixvovex.ColorRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ModifierGroupFragment extends BaseFragment {
    private TextView emptyView;
    private RecyclerView recyclerView;
    private List<ModifierGroup> groups;
    private ModifierGroupAdapter groupAdapter;
    private MgrModifierActivity activity;
    private ModifierLoader sortPresenter;

    /**
     * Id of the highlighted group, -1 until a group is chosen on the root screen; it survives
     * recreation under CHOOSE_ITEM_ID.
     */
    private long chosenId = -1;
    private static final String CHOOSE_ITEM_ID = "chooseItemId";

    /**
     * Receives an adapter position from the click listener. The detail opens in every case, but
     * the highlight changes only on the root screen, and notifyDataSetChanged rebinds all rows so
     * the old highlight is cleared.
     */
    public void onGroupSelected(final int index) {

        ModifierGroup group = groups.get(index);

        if (activity.isRootScreen()) {
            chosenId = group.getId();
            groupAdapter.notifyDataSetChanged();
        }
        activity.showModifierGroupDetail(group);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // activity was set in onAttach, which runs before this, so the presenter can be fetched
        // here.
        sortPresenter = activity.getPresenter();
        // After recreation, the groups restored in onCreate are redrawn without reloading. If none
        // were restored, the groups are loaded again.
        if (bundle != null && groups != null) {
            refreshView();
        } else {
            sortPresenter.loadModifierGroups();
        }
    }

    @Override
    public void onAttach(@NotNull Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrModifierActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            chosenId = savedInstanceState.getLong(CHOOSE_ITEM_ID);
            // Restored here so that onActivityCreated can redraw the list without loading it
            // again.
            groups = savedInstanceState.getParcelableArrayList("listData");
        }
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutIds2.fragmentModifierGroup, viewGroup, false);

        recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        emptyView = view.findViewById(ResourceIds.emptyView);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(CHOOSE_ITEM_ID, chosenId);
        // The cast needs groups to be an ArrayList at runtime. A null list is saved as null,
        // onCreate restores null, and onActivityCreated then loads the groups again.
        outState.putParcelableArrayList("listData", (ArrayList<ModifierGroup>) groups);
    }

    public void onGroupsLoaded(ApiResponse<List<ModifierGroup>> response) {
        groups = response.getData();
        refreshView();
    }

    /**
     * Needs a non-null groups list and the views from onCreateView. Each call builds a fresh
     * adapter and a fresh drag helper around the current list.
     */
    public void refreshView() {
        if (!groups.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        groupAdapter = new ModifierGroupAdapter(groups);
        groupAdapter.setClickListener(new app.ui.IndexSelectionListener2(this));
        recyclerView.setAdapter(groupAdapter);

        // The swipe directions are 0, so only vertical drags are handled and onSwiped has nothing
        // to do.
        ItemTouchHelper dragger = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP |
                ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(@NotNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                // Swapping in groups reorders the data that the adapter reads, and notifyItemMoved
                // animates the row. Returning true tells the helper that the move took effect.
                int from = viewHolder.getAdapterPosition();
                int movedTo = viewHolder1.getAdapterPosition();
                if (from != movedTo) {
                    Collections.swap(groups, from, movedTo);
                    groupAdapter.notifyItemMoved(from, movedTo);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
                // clearView runs once when a dragged row is released, so the order is saved once
                // per drag rather than once per step.
                super.clearView(recyclerView, viewHolder);
                // The first group gets the highest sequence number
                int i = groups.size();
                // For three groups, positions 0, 1 and 2 get sequences 3, 2 and 1. The map is
                // keyed by each group id turned into a string.
                Map<String, Integer> map = new HashMap<>();
                for (int j = 0; j < groups.size(); j++) {
                    map.put(groups.get(j).getId() + "", i - j);
                    (groups.get(j)).setSequence(i - j);
                }
                // The sequence of every group is sent, not only the groups that moved.
                sortPresenter.saveSettings(true, map);
            }
        });
        dragger.attachToRecyclerView(recyclerView);
    }

    /**
     * Shares the fragment's list instance, so swaps made by the drag callback show here without
     * copying.
     */
    public class ModifierGroupAdapter extends RecyclerView.Adapter<ModifierGroupAdapter.GroupViewHolder> {
        private final List<ModifierGroup> groupList;
        private OnGroupClickListener clickListener;

        ModifierGroupAdapter(List<ModifierGroup> groups) {
            this.groupList = groups;
        }

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutIds2.listItemModifierGroup, viewGroup, false);
            return new GroupViewHolder(v);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder viewHolder, int i) {
            ModifierGroup group = groupList.get(i);
            viewHolder.titleView.setText(group.getName());

            // Compared with the fragment's chosenId, so a rebind after a selection picks up the
            // new colour.
            if (chosenId == group.getId()) {
                viewHolder.colorView.setBackgroundResource(ColorRes.bgSelected);
            } else {
                viewHolder.colorView.setBackgroundResource(ColorRes.bgNormal);
            }

            // The position is read when the click happens rather than taken from i, because rows
            // can move after they are bound.
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(viewHolder, v));
        }

        @Override
        public int getItemCount() {
            return groupList.size();
        }

        public void setClickListener(final OnGroupClickListener listener) {
            this.clickListener = listener;
        }

        private void onItemClicked(@NotNull GroupViewHolder viewHolder, View v) {
            if (clickListener != null) {
                int index = viewHolder.getAdapterPosition();
                // NO_POSITION means the row no longer has an adapter position, and such clicks are
                // dropped.
                if (index != RecyclerView.NO_POSITION) {
                    clickListener.onClick(index);
                }
            }
        }

        public interface OnGroupClickListener {
            void onClick(int index);
        }

        public static class GroupViewHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final View colorView;

            GroupViewHolder(View v) {
                super(v);
                titleView = v.findViewById(ResourceIds.tvGroupName);
                colorView = v.findViewById(ResourceIds.layoutBackground);
            }
        }
    }
}
