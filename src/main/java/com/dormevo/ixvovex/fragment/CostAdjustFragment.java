/*
 * Lists the items of one category at one location so their unit costs can be edited, and saves the
 * edited ones as one inventory operation. refreshList builds a row per matching item into the
 * shared items list, which the adapter, the click listener and the save path all read. Tapping a
 * row opens a cost editor, and when it reports back the total, the rows and the host menu are
 * refreshed. Save keeps only rows whose cost now differs from the item's stored cost and, after a
 * confirmation dialog, hands them to the loader.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.IsMntAdjustCostActivity;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.util.NumberUtils;
import dialog.ButtonDialog;
import app.dialog2.CostEditDialog;
import dialog.BaseDialog;
import com.dormevo.ixvovex.StringIds;

public class CostAdjustFragment extends InventoryBaseFragment {

  /**
   * Rows built by buildItems. The adapter reads this field directly, and canEdit and
   * filterChangedItems compare each row's cost with its item's cost. It stays null until
   * refreshList first runs.
   */
  private List<InventorySIOperationItem> items;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Because of this cast, the fragment only works inside IsMntAdjustCostActivity; any other host
    // throws ClassCastException here.
    host = (IsMntAdjustCostActivity) context;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The provider is active only while the view lifecycle is RESUMED, and it is removed when the
    // lifecycle falls below that or the view is destroyed.
    requireActivity()
        .addMenuProvider(
            new CostAdjustMenuCallback(this), getViewLifecycleOwner(), Lifecycle.State.RESUMED);
  }

  @Override
  public boolean canEdit() {
    // True as soon as one row's edited cost differs from its item's stored cost. A null or empty
    // list gives false.
    if (items != null) {
      for (InventorySIOperationItem item : items) {
        if (item.getItem().getCost() != item.getCost()) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected void refreshList() {
    // buildItems also assigns the items field, so this local and the field are the same list that
    // the adapter and listener share.
    final List<InventorySIOperationItem> items = buildItems();
    if (!items.isEmpty()) {
      emptyText.setVisibility(View.GONE);
      listLayout.setVisibility(View.VISIBLE);
      itemList.setVisibility(View.VISIBLE);

      // A new adapter and listener are made on every refresh, so both point at the newly built
      // list.
      CostAdjustAdapter costAdapter = new CostAdjustAdapter(host);
      costAdapter.setOnItemClickListener(new CostAdjustItemClickListener(this, items, costAdapter));

      itemList.setAdapter(costAdapter);
      showTotal(items);

    } else {
      emptyText.setVisibility(View.VISIBLE);
      listLayout.setVisibility(View.GONE);
      itemList.setVisibility(View.GONE);
    }

    host.invalidateOptionsMenu();
  }

  static class CostAdjustMenuCallback implements MenuProvider {

    final CostAdjustFragment fragment;

    CostAdjustMenuCallback(CostAdjustFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
      final int menuId = menuItem.getItemId();
      // Only the save item is handled. Any other id returns false, and so does a save with no
      // changed rows, which shows a toast instead.
      if (menuId == ViewIds.menuSave) {
        // The changed rows are captured now, so the save uses the list as it stood when the menu
        // item was chosen.
        final List<InventorySIOperationItem> changedItems = fragment.filterChangedItems();
        if (!changedItems.isEmpty()) {

          Activity activity = fragment.host;
          // saveAdjustment runs from the dialog's listener rather than here, so nothing is written
          // unless that listener fires.
          ButtonDialog.showTextWithListener(
              activity,
              activity.getTitle(),
              StringIds.msgConfirmSave,
              () -> saveAdjustment(changedItems)
          );
          return true;
        } else {
          Toast.makeText(fragment.host, StringIds.msgNoChange, Toast.LENGTH_LONG).show();
        }
      }
      return false;
    }

    private void saveAdjustment(List<InventorySIOperationItem> items) {
      // The search box text becomes the operation remark. trim drops surrounding blanks, so a box
      // holding only spaces gives an empty remark.
      String remark = fragment.searchText.getText().toString().trim();

      InventorySIOP iop = new InventorySIOP();
      iop.setRemark(remark);
      // The header is tagged with operation type 8 and the signed-in user's account before the
      // loader stores it with its rows.
      iop.setOperationType(8);
      iop.setOperator(fragment.user.getAccount());

      fragment.loader.saveOperation(iop, items);
    }

  }

  // Keeps only the items whose cost was edited
  private List<InventorySIOperationItem> filterChangedItems() {
    // Works on a copy so the shown list keeps every row. items must already be built, because the
    // ArrayList copy constructor throws on null. For example, a row at 5.0 against an item cost of
    // 5.0 is dropped, and a row at 5.5 against 5.0 is kept.
    final List<InventorySIOperationItem> changedItems = new ArrayList<>(items);
    Iterator<InventorySIOperationItem> iterator = changedItems.iterator();
    while (iterator.hasNext()) {
      InventorySIOperationItem item = iterator.next();
      if (item.getItem().getCost() == item.getCost()) {
        iterator.remove();
      }
    }
    return changedItems;
  }

  private List<InventorySIOperationItem> buildItems() {
    // Rebuilds the shared list from scratch, keeping only items of the selected category whose
    // location equals locationId.
    items = new ArrayList<>();
    for (Category category : categories) {
      if (category.getId() == categoryId) {
        for (Item item : category.getItemList()) {
          if (item.getLocationId() == locationId) {

            InventorySIOperationItem inventorySIOperationItem = new InventorySIOperationItem();
            inventorySIOperationItem.setItem(item);
            inventorySIOperationItem.setItemName(item.getName());
            inventorySIOperationItem.setCheckQty(0);
            inventorySIOperationItem.setQty(0);
            // Price and cost both start at the item's current cost and both quantities start at
            // zero, so every new row counts as unchanged.
            inventorySIOperationItem.setPrice(item.getCost());
            inventorySIOperationItem.setCost(item.getCost());
            // Amount is the cost change times stock quantity. At build time cost equals item cost,
            // so it starts at 0; for example, (5.0 - 5.0) * 12 = 0.
            inventorySIOperationItem.setAmount(
                (inventorySIOperationItem.getCost() - inventorySIOperationItem.getItem().getCost())
                    * inventorySIOperationItem.getItem().getQty());
            items.add(inventorySIOperationItem);
          }
        }
      }
    }

    return items;
  }

  /**
   * Holds the same list and adapter that the refresh created, so it can redraw them after an edit.
   */
  private static class CostAdjustItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    final List<InventorySIOperationItem> items;
    final CostAdjustFragment fragment;
    final CostAdjustAdapter adapter;

    CostAdjustItemClickListener(
        CostAdjustFragment fragment,
        List<InventorySIOperationItem> items,
        CostAdjustAdapter adapter
    ){
      this.fragment = fragment;
      this.items = items;
      this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int pos) {
      CostEditDialog costEditDialog =
              new CostEditDialog(fragment.context, items.get(pos));
      costEditDialog.setOnItemsSelectedListener(new CostAdjustDialogListener(this));
      costEditDialog.show();
    }

    /**
     * Ignores the item passed back and refreshes everything: the total from the whole list, all
     * rows, and the host menu.
     */
    private static class CostAdjustDialogListener
        implements BaseDialog.OnItemsSelectedListener<InventorySIOperationItem> {
      final CostAdjustItemClickListener owner;

      CostAdjustDialogListener(CostAdjustItemClickListener owner){
        this.owner = owner;
      }

      @Override
      public void onItemsSelected(InventorySIOperationItem item) {
        owner.fragment.showTotal(owner.items);
        owner.adapter.notifyDataSetChanged();
        owner.fragment.host.invalidateOptionsMenu();
      }
    }
  }

  /**
   * As an inner class it reads the fragment's items field at bind time, so it shows whatever list
   * buildItems last assigned.
   */
  class CostAdjustAdapter extends BaseRecyclerAdapter<CostAdjustAdapter.CostAdjustViewHolder> {

    public CostAdjustAdapter(Context context) {
      super(context);
    }

    @NonNull
    @Override
    protected CostAdjustViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
      View view = LayoutInflater.from(CostAdjustFragment.this.context)
          .inflate(LayoutIds.itemCostAdjust, parent, false);
      return new CostAdjustViewHolder(view);
    }

    @Override
    protected void onBindItem(@NonNull CostAdjustViewHolder holder, int i) {
      InventorySIOperationItem inventorySIOperationItem = items.get(i);
      Item item = inventorySIOperationItem.getItem();

      holder.nameText.setText(item.getName());
      holder.amountText.setText(formatter.format(inventorySIOperationItem.getAmount()));
      // Stock quantity comes from the underlying item and is formatted to 2 decimal places. Cost
      // and amount use the fragment's formatter.
      holder.qtyText.setText(NumberUtils.formatNumber(inventorySIOperationItem.getItem().getQty(), 2));

      holder.costText.setText(formatter.format(inventorySIOperationItem.getCost()));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    static class CostAdjustViewHolder extends RecyclerView.ViewHolder {

      final TextView nameText;
      final TextView costText;
      final TextView amountText;
      final TextView qtyText;

      CostAdjustViewHolder(@NonNull View itemView) {
        super(itemView);

        costText = itemView.findViewById(ViewIds.tvCost);
        nameText = itemView.findViewById(ViewIds.tvName);
        amountText = itemView.findViewById(ViewIds.tvAmount);
        qtyText = itemView.findViewById(ViewIds.tvQty);
      }
    }
  }


}
