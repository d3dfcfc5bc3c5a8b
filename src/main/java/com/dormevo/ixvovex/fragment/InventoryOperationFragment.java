/*
 * Builds one count row for each item of the selected category whose location matches, shows the
 * rows in a RecyclerView, and lets the user edit a row in a CheckQtyDialog. Each refreshList call
 * rebuilds the rows from scratch with zeroed counts, so earlier edits are dropped. After each edit
 * the totals, the list and the host menu are refreshed. Rows flagged as updated decide canEdit and
 * are the rows the menu callback collects for saving. The menu provider is registered in
 * onActivityCreated and bound to the view lifecycle.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.IsMntCountActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.NumberUtils;

import app.adapter.BaseRecyclerAdapter;

import dialog.BaseDialog;
import app.dialog2.CheckQtyDialog;

/**
 * Lists the items of the selected category and location for an inventory count.
 */
public class InventoryOperationFragment extends InventoryBaseFragment {


	/**
	 * Null until refreshList first runs. canEdit checks for null, but getUpdatedItems expects a
	 * refresh to have happened already.
	 */
	private List<InventorySIOperationItem> items;

	static List<InventorySIOperationItem> getUpdatedItemsOf(InventoryOperationFragment fragment) {
		return fragment.getUpdatedItems();
	}

	/**
	 * Matches categories by id and items by location id. If several categories share the id, items
	 * from each are added, and no match gives an empty list. Price and cost come from the item,
	 * while check quantity, quantity and amount start at zero.
	 */
	private List<InventorySIOperationItem> createItems() {
		List<InventorySIOperationItem> itemList = new ArrayList<>();
		for (Category category : categories) {
			if (category.getId() == categoryId) {
				for (Item item : category.getItemList()) {
					if (item.getLocationId() == locationId) {
						InventorySIOperationItem i = new InventorySIOperationItem();
						i.setItem(item);
						i.setItemName(item.getName());
						i.setCheckQty(0);
						i.setQty(0);
						i.setPrice(item.getPrice());
						i.setCost(item.getCost());
						i.setAmount(0);
						itemList.add(i);
					}
				}
			}
		}
		return itemList;
	}

	private List<InventorySIOperationItem> getUpdatedItems() {
		// Filters a copy so the adapter's list keeps every row. For example, five rows with two
		// flagged as updated return a two-element list.
		List<InventorySIOperationItem> updatedItems = new ArrayList<>(items);
		for (Iterator<InventorySIOperationItem> iterator = updatedItems.iterator(); iterator.hasNext(); ) {
			InventorySIOperationItem i = iterator.next();
			if (!i.isUpdate()) {
				iterator.remove();
			}
		}
		return updatedItems;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The provider is bound to the view lifecycle owner at RESUMED, so its menu shows only
		// while resumed and is removed when the view is destroyed.
		super.onActivityCreated(savedInstanceState);
		//add menu to host activity
		requireActivity().addMenuProvider(new InventoryMenuCallback(this), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an IsMntCountActivity. Attaching to any other activity throws
		// ClassCastException.
		host = (IsMntCountActivity) context;
	}

	@Override
	public boolean canEdit() {
		// Returns on the first updated row. It is false before the first refresh or when nothing
		// has been changed.
		if (items != null) {
			for (InventorySIOperationItem i : items) {
				if (i.isUpdate()) {
					return true;
				}
			}
		}
		return false;
	}


	@Override
	protected void refreshList() {
		// Replacing the list discards any check quantities entered since the last refresh.
		items = createItems();
		if (!items.isEmpty()) {
			emptyText.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			itemList.setVisibility(View.VISIBLE);
			// A new adapter is made on each refresh. Its click listener indexes the current items
			// list by the tapped position.
			final InventoryItemAdapter adapter = new InventoryItemAdapter(host);
			adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					//edit the tapped item in a dialog
					CheckQtyDialog inputView = new CheckQtyDialog(context, items.get(position));
					// The result argument is not read. Totals and rows are redrawn from items, and
					// the menu is invalidated so canEdit is evaluated again.
					inputView.setOnResultListener(new BaseDialog.OnResultListener<InventorySIOperationItem>() {
						@Override
						public void onResult(InventorySIOperationItem result) {
							showTotal(items);
							adapter.notifyDataSetChanged();
							//refresh menu
							host.invalidateOptionsMenu();
						}
					});
					inputView.show();
				}
			});
			itemList.setAdapter(adapter);
			showTotal(items);
		} else {
			// With no matching items, the empty text replaces the list and no adapter is set.
			emptyText.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			itemList.setVisibility(View.GONE);
		}
		//refresh menu
		host.invalidateOptionsMenu();
	}

	private class InventoryItemAdapter extends BaseRecyclerAdapter<InventoryItemAdapter.InventoryItemViewHolder> {

		InventoryItemAdapter(Context context) {
			super(context);
		}

		@Override
		protected void onBindItem(InventoryItemViewHolder holder, int position) {
			// The stock quantity comes from the underlying Item, while check quantity, amount and
			// cost come from the count row.
			InventorySIOperationItem itemSI = items.get(position);
			Item item = itemSI.getItem();
			holder.nameView.setText(item.getName());
			holder.amountView.setText(InventoryOperationFragment.this.formatter.format(itemSI.getAmount()));
			holder.qtyView.setText(NumberUtils.formatNumber(itemSI.getItem().getQty(), 2));
			holder.costView.setText(InventoryOperationFragment.this.formatter.format(itemSI.getCost()));
			holder.checkQtyView.setText(NumberUtils.formatNumber(itemSI.getCheckQty(), 2));
		}

		@Override
		protected InventoryItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
			final View view = LayoutInflater.from(InventoryOperationFragment.this.context).inflate(LayoutIds2.adapterInventoryCount, parent, false);
			return new InventoryItemViewHolder(view);
		}

		@Override
		public int getItemCount() {
			// Reads the fragment's current list, which refreshList assigns before creating this
			// adapter.
			return items.size();
		}

		/**
		 * Holds the five text views, looked up once per inflated row.
		 */
		private static class InventoryItemViewHolder extends RecyclerView.ViewHolder {
			final TextView costView;
			final TextView nameView;
			final TextView amountView;
			final TextView checkQtyView;
			final TextView qtyView;

			InventoryItemViewHolder(View view) {
				super(view);
				costView = view.findViewById(ResourceIds.tvCost);
				nameView = view.findViewById(ResourceIds.tvName);
				amountView = view.findViewById(ResourceIds.tvAmount);
				checkQtyView = view.findViewById(ResourceIds.tvCheckQty);
				qtyView = view.findViewById(ResourceIds.tvQty);
			}
		}
	}
}
