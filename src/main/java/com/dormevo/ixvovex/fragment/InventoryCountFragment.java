/*
 * Shows the items of one category at one location as stock-count rows, and saves the rows flagged
 * as updated as an inventory operation. reloadItems stores the list from buildItemList in
 * adjustItems, which the adapter, the click dialog, canShowMenuItem and getUpdatedItems then
 * share. Clicking a row opens a quantity dialog for that row, and its result refreshes the total,
 * the rows and the options menu. Choosing save keeps only the rows whose isUpdate is true and asks
 * for confirmation through ConfirmCallback3; the static save method then hands the rows to
 * saveInventory, which builds the operation header and passes it to the presenter.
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
import app.dialog2.CheckQtyDialog;
import resources.ResourceIds;
import app.ui.ConfirmCallback3;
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

public class InventoryCountFragment extends BaseInventoryFragment {

	/**
	 * Rows for the current category and location. It stays null until the first reload, which
	 * canShowMenuItem checks for.
	 */
	private List<InventorySIOperationItem> adjustItems;

    /**
     * Assigns the field first, because the adapter and the click listener read adjustItems rather
     * than a local list. With rows, a fresh adapter and the total are shown; with none, the empty
     * view replaces the list. The menu is invalidated either way.
     */
    @Override
	protected void reloadItems() {
        adjustItems = buildItemList();
		if (!adjustItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
			final ItemAdapter adapter = new ItemAdapter(activity);
			adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog gets the row object at the clicked position, so whatever it
                    // changes is what the adapter and getUpdatedItems later see.
                    CheckQtyDialog dialog = new CheckQtyDialog(context, adjustItems.get(position));
                    dialog.setListener(new ActionDialog.ResultListener<InventorySIOperationItem>() {
                        @Override
                        public void onResult(InventorySIOperationItem item) {
                            // Total, all rows and the menu are refreshed after each dialog result,
                            // since canShowMenuItem depends on the rows' update flags.
                            showTotal(adjustItems);
                            adapter.notifyDataSetChanged();
                            activity.invalidateOptionsMenu();
                        }
                    });
                    dialog.show();
                }
            });
			recyclerView.setAdapter(adapter);
            showTotal(adjustItems);
		} else {
            emptyView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
		}
        this.activity.invalidateOptionsMenu();
	}

	// Entry point for the confirm callback to store the updated items
	public static void save(InventoryCountFragment f, List<InventorySIOperationItem> items) {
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
		// Save with flagged rows opens a confirmation and consumes the event. With none, it shows
		// a toast and then falls through to the superclass.
		if (item.getItemId() == ViewIds.menuSave) {
            final List<InventorySIOperationItem> items = getUpdatedItems();
            if (!items.isEmpty()) {
                ConfirmDialog.show(activity, activity.getTitle(), ResourceIds.confirmSave, new ConfirmCallback3(InventoryCountFragment.this, items));
                return true;
            } else {
                Toast.makeText(activity, ResourceIds.msgNoChange, Toast.LENGTH_LONG).show();
            }
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean canShowMenuItem() {
		// True once any row reports isUpdate. It is false before the first reload or when no row
		// is flagged; only the flag is checked, not the counted quantity itself.
		if (adjustItems != null) {
			for (InventorySIOperationItem item : adjustItems) {
				if (item.isUpdate()) {
					return true;
				}
			}
		}
		return false;
	}

	private List<InventorySIOperationItem> buildItemList() {
        // Returns a new list and leaves adjustItems untouched; reloadItems does the assignment.
        List<InventorySIOperationItem> items = new ArrayList<>();
		for (Category category : categories) {
			// Only a category whose id equals categoryId contributes, and within it only items at
			// locationId. No match yields an empty list, and reloadItems then shows the empty
			// view.
			if (category.getId() == categoryId) {
				for (Item item : category.getItemList()) {
					if (item.getLocationId() == locationId) {
                        InventorySIOperationItem operationItem = new InventorySIOperationItem();
                        operationItem.setItem(item);
                        operationItem.setItemName(item.getName());
                        // Counted and row quantities start at zero, price is the item's selling
                        // price, cost is its current cost, and amount starts at 0.00.
                        operationItem.setCheckQty(0F);
                        operationItem.setQty(0F);
						operationItem.setPrice(item.getPrice());
						operationItem.setCost(item.getCost());
						operationItem.setAmount(0.00);
                        items.add(operationItem);
					}
				}
			}
		}

        return items;
	}

    private List<InventorySIOperationItem> getUpdatedItems() {
        // Filters a copy by the update flag, so adjustItems and the adapter keep every row. Three
        // rows with only the second flagged yield a one-row list.
        List<InventorySIOperationItem> items = new ArrayList<>(adjustItems);
        Iterator<InventorySIOperationItem> i = items.iterator();
        while (i.hasNext()) {
            InventorySIOperationItem item = i.next();
            if (!item.isUpdate()) {
                i.remove();
            }
        }
        return items;
    }

    private void saveInventory(List<InventorySIOperationItem> items) {
        // The remark is the search field's trimmed text. The operation is sent with type 6 and the
        // current user's account as operator.
        String remark = searchEdit.getText().toString().trim();
        InventorySIOP siop = new InventorySIOP();
        siop.setRemark(remark);
        siop.setOperationType(6);
        siop.setOperator(user.getAccount());
        presenter.saveOperation(siop, items);
    }

    /**
     * Binds rows straight from the adjustItems field, so after a reload it shows the newly
     * assigned list.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<ItemAdapter.ItemViewHolder> {
        ItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(InventoryCountFragment.this.context).inflate(LayoutRes.adapterInventoryCount, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            InventorySIOperationItem inventorySIOperationItem = adjustItems.get(position);
            Item item = inventorySIOperationItem.getItem();
            holder.nameText.setText(item.getName());
            holder.amountText.setText(InventoryCountFragment.this.formatter.format(inventorySIOperationItem.getAmount()));
            // Shows the item's stock quantity and the row's counted quantity, each to two digits,
            // so the two can be compared on one row.
            holder.qtyText.setText(FormatUtils.formatNumberDigits(inventorySIOperationItem.getItem().getQty(), 2));
            holder.costText.setText(InventoryCountFragment.this.formatter.format(inventorySIOperationItem.getCost()));
            holder.checkQtyText.setText(FormatUtils.formatNumberDigits(inventorySIOperationItem.getCheckQty(), 2));
        }

        @Override
        public int getItemCount() {
            return adjustItems.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            final TextView costText;
            final TextView nameText;
            final TextView amountText;
            final TextView checkQtyText;
            final TextView qtyText;

            ItemViewHolder(View view) {
                super(view);
                costText = (TextView) view.findViewById(ViewIds.tvCost);
                nameText = (TextView) view.findViewById(ViewIds.tvName);
                amountText = (TextView) view.findViewById(ViewIds.tvAmount);
                checkQtyText = (TextView) view.findViewById(ViewIds.tvCheckQty);
                qtyText = (TextView) view.findViewById(ViewIds.tvQty);
            }
        }
    }
}
