/*
 * Shows modifier groups in a list where the user can pick a group and drag rows up or down to
 * reorder them. The groups come from the host activity's ModifierLoader: onActivityCreated either
 * requests them with loadGroups or shows a list restored from saved state, and onGroupsLoaded
 * stores the result and calls populateGroups. The fragment field, the adapter and the drag
 * callback all work on one list object, so swaps made while dragging appear in the rows and in the
 * sequences saved when the drag ends. The selected group id and the list are kept across
 * recreation in the saved-state bundle. onAttach must run before onCreateView, because the list
 * layout is set up with the activity.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.ModifierLoader;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrModifierActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import com.dormevo.ixvovex.ColorIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierGroupFragment extends BaseFragment2 {

	/**
	 * Set in onAttach. It supplies the presenter and the dual-pane flag, and it receives
	 * showModifiers calls.
	 */
	private MgrModifierActivity activity;

	private ModifierLoader presenter;

	private RecyclerView recyclerView;

	private ModifierGroupAdapter adapter;

	/**
	 * Null until the groups load or are restored. It is the same instance the adapter and the drag
	 * callback mutate.
	 */
	private List<ModifierGroup> modifierGroups;

	private TextView emptyView;

	/**
	 * -1 highlights no row; it changes only when a group is picked in dual-pane mode.
	 */
	private long selectedGroupId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutResIds.fragmentModifierGroupList, container, false);

		recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);

		RecyclerLayouts.setupHorizontalList(recyclerView, activity);

		emptyView = (TextView) rootView.findViewById(ResourceIds.emptyView);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Can only run after onAttach has stored the activity, or this throws a
		// NullPointerException.
		presenter = activity.getPresenter();
		// After recreation the list restored in onCreate is shown without reloading. If no list
		// was saved, the groups are loaded again.
		if (savedInstanceState != null) {
			if (modifierGroups != null) {
				populateGroups();
			} else {
				presenter.loadGroups();
			}
		} else {
			presenter.loadGroups();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MgrModifierActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Keys must match the ones written in onSaveInstanceState; the restored list is shown
			// later by onActivityCreated.
			selectedGroupId = savedInstanceState.getLong("chooseItemId");
			modifierGroups = savedInstanceState.getParcelableArrayList("listData");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("chooseItemId", selectedGroupId);
		// The cast holds only while modifierGroups is null or an ArrayList; any other List type
		// returned by getData would throw ClassCastException here.
		outState.putParcelableArrayList("listData", (ArrayList<ModifierGroup>) modifierGroups);
	}

	public void onGroupsLoaded(ApiResponse<List<ModifierGroup>> resultData) {
		// Replaces the list reference; populateGroups then builds a new adapter, so rows never
		// point at the previous list.
		modifierGroups = resultData.getData();
		populateGroups();
	}

	/**
	 * Requires modifierGroups to be non-null and the views from onCreateView to exist. It toggles
	 * the empty view, builds a fresh adapter and attaches a drag helper.
	 */
	public void populateGroups() {

		if (!modifierGroups.isEmpty()) {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}

		adapter = new ModifierGroupAdapter(modifierGroups);
		adapter.setOnItemClickListener(new ModifierGroupAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				selectGroup(position);
			}
		});
		recyclerView.setAdapter(adapter);

		// Drag is allowed only UP or DOWN, and the swipe flags are 0, so swiping is off and
		// onSwiped never has work to do.
		ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP
				| ItemTouchHelper.DOWN, 0) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
				int from = dragged.getBindingAdapterPosition();
				int to = target.getBindingAdapterPosition();
				// Swapping the shared list before notifyItemMoved keeps data positions and row
				// positions in step during each step of a drag.
				if (from != to) {
					Collections.swap(modifierGroups, from, to);
					adapter.notifyItemMoved(from, to);
					return true;
				}
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

			@Override
			public void clearView(RecyclerView rv, RecyclerView.ViewHolder vh) {
				super.clearView(rv, vh);
				// Sequences run downward from the list size. For three groups, the top gets 3, the
				// middle 2 and the bottom 1. Each is written to the group and into a map keyed by
				// the id as a string.
				int n = modifierGroups.size();
				Map<String, Integer> seqMap = new HashMap<>();
				for (int i = 0; i < modifierGroups.size(); i++) {
					String id = String.valueOf(modifierGroups.get(i).getId());
					int seq = n - i;
					seqMap.put(id, seq);
					modifierGroups.get(i).setSequence(seq);
				}
				// The whole order is sent once the dragged row is released, not on every
				// intermediate move.
				presenter.saveSettings(true, seqMap);
			}
		});
		touchHelper.attachToRecyclerView(recyclerView);
	}

	private void selectGroup(int index) {
		ModifierGroup group = modifierGroups.get(index);
		// In dual pane the chosen row stays highlighted, so every row is rebound to repaint
		// backgrounds. In single pane only showModifiers runs.
		if (activity.isDualPane()) {
			selectedGroupId = group.getId();
			adapter.notifyDataSetChanged();
		}
		activity.showModifiers(group);
	}

	/**
	 * Binds rows straight from the list it was given, which is the fragment's own instance, so
	 * fragment-side swaps show without copying.
	 */
	class ModifierGroupAdapter extends RecyclerView.Adapter<ModifierGroupAdapter.ViewHolder> {

		private final List<ModifierGroup> groups;

		private OnItemClickListener itemClickListener;

		ModifierGroupAdapter(List<ModifierGroup> groups) {
			this.groups = groups;
		}

		@Override
		public int getItemCount() {
			return groups.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(LayoutResIds.itemModifierGroup, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			ModifierGroup group = groups.get(position);

			holder.nameView.setText(group.getName());

			// A row is highlighted when its id equals selectedGroupId; with the default -1, only a
			// group whose id is -1 would match.
			if (selectedGroupId == group.getId()) {
				holder.backgroundView.setBackgroundResource(ColorIds.bgSelected);
			} else {
				holder.backgroundView.setBackgroundResource(ColorIds.bgNormal);
			}
			// The listener is reset on every bind, and the position is read at click time rather
			// than captured here, so moved rows report their current index.
			holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, v));
		}

		private void dispatchItemClick(ViewHolder holder, View view) {
			if (itemClickListener != null) {
				// NO_POSITION comes back for a holder no longer bound to an item; such clicks are
				// dropped.
				int pos = holder.getBindingAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					itemClickListener.onItemClick(pos);
				}
			}
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.itemClickListener = listener;
		}

		public static class ViewHolder extends RecyclerView.ViewHolder {
			final TextView nameView;
			final View backgroundView;

			ViewHolder(View itemView) {
				super(itemView);
				nameView = (TextView) itemView.findViewById(ResourceIds.tvName);
				backgroundView = itemView.findViewById(ResourceIds.itemBackground);
			}
		}

		public interface OnItemClickListener {
			void onItemClick(int position);
		}
	}
}
