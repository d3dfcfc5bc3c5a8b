/*
 * Shows the items of one category at one location as editable cost rows, and saves the rows whose
 * cost was changed as an inventory operation. reloadItems builds the row list with buildItemList,
 * which also stores it in adjustItems, so the adapter, the click dialog, canShowMenuItem and
 * getChangedItems all work on the same row objects. Clicking a row opens a cost editor, and its
 * result refreshes the total, the rows and the options menu. Choosing save drops unchanged rows
 * and asks for confirmation through ListConfirmCallback; the static save method then hands the
 * rows to saveInventory, which builds the operation header and passes it to the presenter.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.dialog2.ConfirmDialog;
import app.dialog2.ActionDialog;
import app.dialog2.CostEditDialog;
import resources.ResourceIds;
import app.ui.ListConfirmCallback;
import app.ui.helpers.FormatUtils;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InventoryCostAdjustFragment extends BaseInventoryFragment {

	/**
	 * Rows for the current category and location, replaced on every buildItemList call. It stays
	 * null until the first reload, which canShowMenuItem checks for.
	 */
	private List<InventorySIOperationItem> adjustItems;

    /**
     * With rows, this attaches a fresh adapter and shows the total. With no matching item, the
     * empty view replaces the list container. The menu is invalidated in both cases so it is
     * re-evaluated for the new row set.
     */
    @Override
	protected void reloadItems() {
        List<InventorySIOperationItem> items = buildItemList();
		if (!items.isEmpty()) {
            emptyView.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
			final ItemAdapter adapter = new ItemAdapter(activity);
			adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // items is the same list object as adjustItems, so the dialog edits the very
                    // row the adapter shows at this position.
                    CostEditDialog dialog = new CostEditDialog(context, items.get(position));
                    dialog.setListener(new ActionDialog.ResultListener<InventorySIOperationItem>() {
                        @Override
                        public void onResult(InventorySIOperationItem item) {
                            // Total, every row and the options menu are refreshed after an edit,
                            // since one changed cost can alter both the total and whether there is
                            // anything to save.
                            showTotal(items);
                            adapter.notifyDataSetChanged();
                            activity.invalidateOptionsMenu();
                        }
                    });
                    dialog.show();
                }
            });
			recyclerView.setAdapter(adapter);
            showTotal(items);
		} else {
            emptyView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
		}
        this.activity.invalidateOptionsMenu();
	}

	// Entry point for the confirm callback to store the changed items
	public static void save(InventoryCostAdjustFragment f, List<InventorySIOperationItem> items) {
	    // Delegates to the private saveInventory, so the outside callback needs no access to it.
	    f.saveInventory(items);
    }

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host context is kept as a BaseActivity; a host of any other type makes this cast
		// throw ClassCastException.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save with changes opens a confirmation and consumes the event. With no changed row it
		// only shows a toast and then falls through to the superclass, like any other menu item.
		if (item.getItemId() == ViewIds.menuSave) {
            final List<InventorySIOperationItem> items = getChangedItems();
            if (!items.isEmpty()) {
                ConfirmDialog.show(activity, activity.getTitle(), ResourceIds.confirmSave, new ListConfirmCallback(InventoryCostAdjustFragment.this, items));
                return true;
            } else {
                Toast.makeText(activity, ResourceIds.msgNoChange, Toast.LENGTH_LONG).show();
            }
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean canShowMenuItem() {
		// True once any row's cost differs from its item's stored cost. It is false before the
		// first reload, or while every cost is unchanged.
		if (adjustItems != null) {
			for (InventorySIOperationItem item : adjustItems) {
				if (item.getItem().getCost() != item.getCost()) {
					return true;
				}
			}
		}
		return false;
	}

	private List<InventorySIOperationItem> buildItemList() {
        // A new list is assigned on each call, so rows from an earlier category or location are
        // dropped rather than merged.
        adjustItems = new ArrayList<>();
		for (Category category : categories) {
			// Only a category whose id equals categoryId contributes, and within it only items at
			// locationId. If none match, the result is empty and reloadItems shows the empty view.
			if (category.getId() == categoryId) {
				for (Item item : category.getItemList()) {
					if (item.getLocationId() == locationId) {
                        InventorySIOperationItem operationItem = new InventorySIOperationItem();
                        operationItem.setItem(item);
                        operationItem.setItemName(item.getName());
                        // Quantities start at zero, and both price and cost start at the item's
                        // current cost, so a row counts as changed only after its cost is edited.
                        operationItem.setCheckQty(0F);
                        operationItem.setQty(0F);
						operationItem.setPrice(item.getCost());
						operationItem.setCost(item.getCost());
						// Amount is the cost difference times the item's quantity. At build time
						// the two costs are equal, so for cost 5 and quantity 10 it is (5 - 5) *
						// 10 = 0.
						operationItem.setAmount((operationItem.getCost()
								- operationItem.getItem().getCost()) * operationItem.getItem().getQty());
                        adjustItems.add(operationItem);
					}
				}
			}
		}

        return adjustItems;
	}

    private List<InventorySIOperationItem> getChangedItems() {
        // Filters a copy, so adjustItems and the adapter keep every row. A row edited to cost 4
        // against an item cost of 5 stays; one left at 5 is removed.
        List<InventorySIOperationItem> items = new ArrayList<>(adjustItems);
        Iterator<InventorySIOperationItem> i = items.iterator();
        while (i.hasNext()) {
            InventorySIOperationItem option = i.next();
            if (option.getItem().getCost() == option.getCost()) {
                i.remove();
            }
        }
        return items;
    }

    private void saveInventory(List<InventorySIOperationItem> items) {
        // The remark is the search field's trimmed text. The operation is sent with type 8 and the
        // current user's account as operator.
        String remark = searchEdit.getText().toString().trim();
        InventorySIOP adjustWithCost = new InventorySIOP();
        adjustWithCost.setRemark(remark);
        adjustWithCost.setOperationType(8);
        adjustWithCost.setOperator(user.getAccount());
        presenter.saveOperation(adjustWithCost, items);
    }

	/**
	 * Binds rows straight from the adjustItems field rather than from a list handed to it, so it
	 * always shows whatever list the field currently holds.
	 */
	class ItemAdapter extends BaseRecyclerAdapter<ItemAdapter.ItemViewHolder> {

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(InventoryCostAdjustFragment.this.context).inflate(LayoutRes.adapterInventoryAdjustCost, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            InventorySIOperationItem inventorySIOperationItem = adjustItems.get(position);
            Item item = inventorySIOperationItem.getItem();
            holder.nameText.setText(item.getName());
            // The quantity column shows the item's stock quantity to two digits, while the cost
            // column shows the row's edited cost in the new-cost view.
            holder.amountText.setText(InventoryCostAdjustFragment.this.formatter.format(inventorySIOperationItem.getAmount()));
            holder.qtyText.setText(FormatUtils.formatNumberDigits(inventorySIOperationItem.getItem().getQty(), 2));
            holder.costText.setText(InventoryCostAdjustFragment.this.formatter.format(inventorySIOperationItem.getCost()));
        }

        @Override
        public int getItemCount() {
            return adjustItems.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            final TextView costText;
            final TextView nameText;
            final TextView amountText;
            final TextView qtyText;

            ItemViewHolder(View view) {
                super(view);
                costText = (TextView) view.findViewById(ViewIds.tvNewCost);
                nameText = (TextView) view.findViewById(ViewIds.tvName);
                amountText = (TextView) view.findViewById(ViewIds.tvAmount);
                qtyText = (TextView) view.findViewById(ViewIds.tvQty);
            }
        }
    }

}
